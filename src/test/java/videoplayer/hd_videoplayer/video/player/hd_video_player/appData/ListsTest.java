/*
 * Robolectric tests of the list screens: the folder list and all-videos list in MainActivity, the
 * folder grid in VideoFolderActivity and one folder's videos in VideoListActivity. Each test adds
 * video files under a temporary folder with Videos, starts an activity, calls StartApp.idle and
 * compares the rows StartApp.rows gives as text, with ad slots as a fixed marker. Taps are checked
 * through the next started Intent and its extras. One test holds background tasks in a list and
 * runs them one by one, to order refreshes against loads.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.device.DeviceStandIn;
import stubs.device.StartApp;
import videoplayer.hd_videoplayer.video.player.hd_video_player.R;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.fragment.AllVideos;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.fragment.FolderFragment;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.videoModel;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Row text of an ad slot that got no ad; with no network the slot reads "[ad slot, collapsed]"
     * instead.
     */
    private static final String AD = "[ad slot, no ad served]";

    /**
     * A fresh folder for each test, removed after it, so files from one test do not reach another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private File root;

    @Before
    public void setUp() throws Exception {
        DeviceStandIn.setUp();
        root = storage.getRoot();
    }

    private MainActivity launch() {
        // Robolectric's setup takes the activity through create, start and resume; StartApp.idle
        // follows before any rows are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.idle();
        return main;
    }

    @Test
    public void folderListNamesCountsAndAdSlots() throws Exception {
        // A folder named 0 shows as Internal Storage; other folders show capitalised, b as B.
        Videos.add(new File(root, "0"), "a.mp4", 1000L, 1, 10);
        Videos.add(new File(root, "b"), "b.mp4", 1000L, 2, 10);
        Videos.add(new File(root, "camera"), "c.mp4", 1000L, 3, 10);
        // Created only on disk, not through Videos.add, yet with its upper-case extension it
        // counts toward Camera's 2 videos, while the text file does not.
        new File(root, "camera/unlisted.MP4").createNewFile();
        new File(root, "camera/notes.txt").createNewFile();
        Videos.add(new File(root, "d"), "d.mp4", 1000L, 4, 10);
        Videos.add(new File(root, "e"), "e.mp4", 1000L, 5, 10);

        List<String> rows = StartApp.rows(launch().findViewById(R.id.folderList));

        // Five folders give one ad slot, at position 3, after the third folder.
        assertEquals(Arrays.asList("Internal Storage | 1 Videos", "B | 1 Videos", "Camera | 2 Videos", AD,
                "D | 1 Videos", "E | 1 Videos"), rows);
    }

    @Test
    public void folderTapOpensItsVideosAndRefreshReloads() throws Exception {
        Videos.add(new File(root, "movies"), "a.mp4", 1000L, 1, 10);
        MainActivity main = launch();
        RecyclerView folders = main.findViewById(R.id.folderList);

        // The first row opens VideoListActivity with the folder's path in folder_path.
        StartApp.tapRow(folders, 0);
        Intent started = StartApp.nextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new File(root, "movies").getPath(), started.getStringExtra("folder_path"));

        Videos.add(new File(root, "new"), "b.mp4", 1000L, 2, 10);
        ((FolderFragment) main.getSupportFragmentManager().findFragmentById(R.id.folder_fragment)).onRefresh();
        StartApp.idle();
        // Two folders give no ad slot.
        assertEquals(Arrays.asList("Movies | 1 Videos", "New | 1 Videos"), StartApp.rows(folders));
    }

    /**
     * Runs queued work in order, idling after each task so what it posts reaches the screen first;
     * tasks queued meanwhile also run, until none is left.
     */
    private static void runAll(List<Runnable> background) {
        while (!background.isEmpty()) {
            background.remove(0).run();
            StartApp.idle();
        }
    }

    /**
     * Each list refreshed before its first load has ended, and tapped while it reloads: background
     * work waits here until the test runs it, as on a slow device.
     */
    @Test
    public void refreshesWhileTheListsLoad() throws Exception {
        Videos.add(new File(root, "movies"), "a.mp4", 1000L, 1, 10);
        List<Runnable> background = new ArrayList<>();
        // From here each AsyncTask goes into the list instead of running, so the test chooses when
        // each one runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FolderFragment folderFragment = (FolderFragment) main.getSupportFragmentManager().findFragmentById(R.id.folder_fragment);
        AllVideos allVideos = (AllVideos) main.getSupportFragmentManager().findFragmentById(R.id.all_videos_fragment);
        VideoFolderActivity grid = Robolectric.buildActivity(VideoFolderActivity.class).setup().get();
        // All three screens refresh before any of their first loads has run.
        folderFragment.onRefresh();
        allVideos.onRefresh();
        grid.onRefresh();
        runAll(background);
        RecyclerView folders = grid.findViewById(R.id.rv_folders);
        assertEquals(Arrays.asList("Movies | 1 Videos"), StartApp.rows(folders));

        // The grid shows at once what its refresh fetched, and a tap opens the folder it shows.
        Videos.add(new File(root, "new"), "b.mp4", 1000L, 2, 10);
        grid.onRefresh();
        // Idle alone is enough here: the grid's refresh shows New without running the queued
        // tasks.
        StartApp.idle();
        assertEquals(Arrays.asList("Movies | 1 Videos", "New | 1 Videos"), StartApp.rows(folders));
        StartApp.tapRow(folders, 1);
        // The tap opens the folder at row 1 as shown, new.
        assertEquals("new", StartApp.nextStartedActivity().getStringExtra("folder_name"));
        // Runs whatever is still queued before the next phase.
        runAll(background);

        RecyclerView folderList = main.findViewById(R.id.folderList);
        folderFragment.onRefresh();
        background.remove(0).run(); // the refresh's empty delete, whose end starts the reload
        StartApp.idle();
        // Runs the reload itself; its result is not yet on screen.
        background.remove(0).run();
        // The list on screen changes only when the reload delivers its result.
        assertEquals(0, folderList.getAdapter().getItemCount());
        StartApp.idle();
        // Idle delivers the reload: Movies and New.
        assertEquals(2, folderList.getAdapter().getItemCount());

        // A tap on all videos while they reload plays the row it hits.
        allVideos.onRefresh();
        // Only the first queued task runs, so all videos is still reloading when row 0 is tapped,
        // and the tap still plays a.
        background.remove(0).run();
        StartApp.idle();
        StartApp.tapRow(main.findViewById(R.id.allVideoList), 0);
        // The player gets the whole list under video_list in the video_info bundle.
        assertEquals("a", ((List<videoModel>) StartApp.nextStartedActivity().getBundleExtra("video_info").getSerializable("video_list")).get(0).getTitle());
    }

    @Test
    public void allVideosSortedByNameWithAdSlotsAndRefresh() throws Exception {
        // Durations in ms show in the row text: 3725000 as 01:02:05, 65000 as 01:05, 1000 as
        // 00:01.
        Videos.add(new File(root, "x"), "d.mp4", 3_725_000L, 1, 10);
        Videos.add(new File(root, "y"), "a.mp4", 65_000L, 2, 10);
        Videos.add(new File(root, "x"), "c.mp4", 1000L, 3, 10);
        Videos.add(new File(root, "y"), "b.mp4", 1000L, 4, 10);
        MainActivity main = launch();
        RecyclerView videos = main.findViewById(R.id.allVideoList);

        // Rows sort by title across folders, a to d, with an ad slot after the third video.
        assertEquals(Arrays.asList("a | 01:05 | 1280x720", "b | 00:01 | 1280x720", "c | 00:01 | 1280x720", AD,
                "d | 01:02:05 | 1280x720"), StartApp.rows(videos));

        Videos.add(new File(root, "y"), "e.mp4", 1000L, 5, 10);
        ((AllVideos) main.getSupportFragmentManager().findFragmentById(R.id.all_videos_fragment)).onRefresh();
        StartApp.idle();
        // After refresh, e is at position 5: a, b, c, the slot at 3, then d and e.
        assertEquals("e | 00:01 | 1280x720", StartApp.rows(videos).get(5));
    }

    @Test
    public void nativeAndBannerSlotsShowNoAdAndCollapseOffline() throws Exception {
        // Ten videos give ad slots at positions 3 and 10.
        Videos.addMany(new File(root, "x"), 10);
        RecyclerView videos = launch().findViewById(R.id.allVideoList);
        assertEquals(AD, StartApp.rows(videos).get(3));
        assertEquals(AD, StartApp.rows(videos).get(10));
        // The two slots use different view types.
        assertEquals(3, videos.getAdapter().getItemViewType(3));
        assertEquals(2, videos.getAdapter().getItemViewType(10));

        Context context = RuntimeEnvironment.getApplication();
        // Removing the active network makes both slots render collapsed, with no refresh.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("[ad slot, collapsed]", StartApp.rows(videos).get(3));
        assertEquals("[ad slot, collapsed]", StartApp.rows(videos).get(10));
    }

    @Test
    public void videoTapPlaysOnlyWhenWritingSettingsIsAllowed() throws Exception {
        Videos.addMany(new File(root, "x"), 5);
        MainActivity main = launch();
        RecyclerView videos = main.findViewById(R.id.allVideoList);
        // Scrolling first lays out row 4 so it can be tapped.
        videos.scrollToPosition(4);
        StartApp.idle();

        StartApp.tapRow(videos, 4);
        Intent played = StartApp.nextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), played.getComponent().getClassName());
        Bundle info = played.getBundleExtra("video_info");
        // video_index is the row position, ad slot included, so index 4 in the passed list is v3,
        // the same row.
        assertEquals(4, info.getInt("video_index"));
        assertEquals("v3", ((List<videoModel>) info.getSerializable("video_list")).get(4).getTitle());

        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        StartApp.tapRow(videos, 4);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, StartApp.nextStartedActivity().getAction());
        assertEquals("Please allow this permission after access video player", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderGridSwitchesColumnsOpensFoldersAndGoesBack() throws Exception {
        Videos.add(new File(root, "movies"), "a.mp4", 1000L, 1, 10);
        VideoFolderActivity grid = Robolectric.buildActivity(VideoFolderActivity.class).setup().get();
        StartApp.idle();
        RecyclerView folders = grid.findViewById(R.id.rv_folders);
        ImageView gridList = grid.findViewById(R.id.imgGridList);
        // The grid starts with three columns; each click on imgGridList switches between 3 and 1
        // and swaps its icon.
        assertEquals(3, ((GridLayoutManager) folders.getLayoutManager()).getSpanCount());

        gridList.performClick();
        assertEquals(1, ((GridLayoutManager) folders.getLayoutManager()).getSpanCount());
        assertEquals(R.drawable.icon_list, shadowOf(gridList.getDrawable()).getCreatedFromResId());
        gridList.performClick();
        assertEquals(3, ((GridLayoutManager) folders.getLayoutManager()).getSpanCount());
        assertEquals(R.drawable.icon_grid, shadowOf(gridList.getDrawable()).getCreatedFromResId());

        // Idle after the column changes so the rows are laid out again before the tap.
        StartApp.idle();
        StartApp.tapRow(folders, 0);
        assertEquals("movies", StartApp.nextStartedActivity().getStringExtra("folder_name"));

        Videos.add(new File(root, "new"), "b.mp4", 1000L, 2, 10);
        grid.onRefresh();
        StartApp.idle();
        assertEquals(Arrays.asList("Movies | 1 Videos", "New | 1 Videos"), StartApp.rows(folders));

        grid.findViewById(R.id.back1).performClick();
        // back1 finishes the activity.
        assertTrue(grid.isFinishing());
    }

    @Test
    public void folderVideosAreOnlyThoseDirectlyInsideWithAdSlots() throws Exception {
        File movies = new File(root, "movies");
        Videos.addMany(movies, 5);
        // A video one folder deeper, and one in movies2, whose path begins with movies, must both
        // stay out of the list.
        Videos.add(new File(movies, "sub"), "deep.mp4", 1000L, 1, 10);
        Videos.add(new File(root, "movies2"), "sibling.mp4", 1000L, 1, 10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("folder_path", movies.getPath()).putExtra("folder_name", "movies");
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        StartApp.idle();
        RecyclerView videos = list.findViewById(R.id.rv_videos);

        List<String> rows = StartApp.rows(videos);
        // Titles run v4 down to v0 with the slot after the third; only the part of each row before
        // " | " is compared.
        assertEquals(Arrays.asList("v4", "v3", "v2", AD, "v1", "v0"), rows.stream().map(row -> row.split(" \\| ")[0]).collect(java.util.stream.Collectors.toList()));

        StartApp.tapRow(videos, 4);
        // Tapping row 4 passes index 4, the slot counted.
        assertEquals(4, StartApp.nextStartedActivity().getBundleExtra("video_info").getInt("video_index"));
        list.findViewById(R.id.back2).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void withoutAFolderTheListShowsAllVideos() throws Exception {
        Videos.add(new File(root, "x"), "a.mp4", 1000L, 1, 10);
        Videos.add(new File(root, "y"), "b.mp4", 1000L, 2, 10);
        // The grid is opened and idled first; a list then started with no folder_path extra shows
        // the videos of both folders, b before a.
        Robolectric.buildActivity(VideoFolderActivity.class).setup();
        StartApp.idle();

        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        assertEquals(Arrays.asList("b | 00:01 | 1280x720", "a | 00:01 | 1280x720"), StartApp.rows(list.findViewById(R.id.rv_videos)));
    }
}
