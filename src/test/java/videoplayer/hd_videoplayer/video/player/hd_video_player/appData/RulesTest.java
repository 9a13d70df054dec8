package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubs.device.DeviceStandIn;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.VideoFolder;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.videoModel;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private HDvp_VideosAndFoldersUtility utility;
    /**
     * Only paths; no directory is made when they are assigned.
     */
    private File x;
    private File y;

    @Before
    public void setUp() {
        DeviceStandIn.setUp();
        utility = new HDvp_VideosAndFoldersUtility(context);
        x = new File(storage.getRoot(), "x");
        y = new File(storage.getRoot(), "y");
    }

    private static List<String> titles(List<videoModel> videos) {
        return videos.stream().map(videoModel::getTitle).collect(Collectors.toList());
    }

    @Test
    public void allVideosNewestFirstAndFolderTotals() {
        // Listing follows the fourth argument, highest first: c(3), b(2), a(1). b has no duration,
        // which shows as an empty string, and its 2048 bytes read as 2.0 KiB in binary units. a's
        // 65 000 ms shows as 01:05.
        Videos.add(x, "a.mp4", 65_000L, 1, 100);
        Videos.add(y, "b.mp4", null, 2, 2048);
        Videos.add(x, "c.mp4", 1000L, 3, 300);

        List<videoModel> videos = utility.fetchAllVideos();
        assertEquals(Arrays.asList("c", "b", "a"), titles(videos));
        assertEquals("", videos.get(1).getDuration());
        assertEquals("2.0 KiB", videos.get(1).getSizeReadable());
        assertEquals("01:05", videos.get(2).getDuration());

        // Folders add up their videos: x holds a and c, 100 + 300 = 400 bytes, and y holds b with
        // 2048 bytes.
        List<VideoFolder> folders = utility.fetchAllFolders();
        assertEquals(2, folders.size());
        assertEquals(x.getPath(), folders.get(0).getPath());
        assertEquals("x", folders.get(0).getName());
        assertEquals(2, folders.get(0).getTotalVideos());
        assertEquals(400, folders.get(0).getTotalSize());
        assertEquals(1, folders.get(1).getTotalVideos());
        assertEquals(2048, folders.get(1).getTotalSize());
    }

    @Test
    public void folderVideosAndDeletion() throws Exception {
        File a = Videos.add(x, "a.mp4", 1000L, 1, 10);
        Videos.add(x, "b.mp4", 1000L, 2, 10);
        File deep = Videos.add(new File(x, "sub"), "deep.mp4", 1000L, 3, 10);
        Videos.add(new File(storage.getRoot(), "x2"), "sibling.mp4", 1000L, 4, 10);
        Videos.add(y, "c.mp4", 1000L, 5, 10);
        new File(y, "notes.txt").createNewFile();

        // Only direct children of x are listed. sub/deep.mp4 is left out, and so is x2, whose path
        // merely starts with x.
        assertEquals(Arrays.asList("b", "a"), titles(utility.fetchVideosByFolder(x.getPath())));

        // Deleting x's videos removes its direct files but keeps the sub folder, and the call
        // returns false in this setup. The remaining list is c, sibling, deep.
        assertFalse(utility.deleteVideosByFolder(x.getPath()));
        assertFalse(a.exists());
        assertTrue(deep.exists());
        assertEquals(Arrays.asList("c", "sibling", "deep"), titles(utility.fetchAllVideos()));

        utility.deleteFolders(Arrays.asList(new File(x, "sub").getPath(), y.getPath()));
        assertFalse(new File(x, "sub").exists());
        assertTrue(y.exists());
        assertEquals(Arrays.asList("sibling"), titles(utility.fetchAllVideos()));
        assertTrue(utility.deleteVideosByFolder(new File(storage.getRoot(), "x2").getPath()));
    }

    @Test
    public void durationsAndSizesAsText() {
        // 3 725 000 ms is 1 h 2 min 5 s and is shown with hours. 59 999 ms truncates to 59 s and
        // drops the hour field, and null gives an empty string. With true the byte count uses
        // 1000-based kB; with false it uses 1024-based units, so 1000 stays in bytes and 1536 ×
        // 1024 is 1.5 MiB.
        assertEquals("01:02:05", HDvp_TheUtility.parseTimeFromMilliseconds("3725000"));
        assertEquals("00:59", HDvp_TheUtility.parseTimeFromMilliseconds("59999"));
        assertEquals("", HDvp_TheUtility.parseTimeFromMilliseconds(null));
        assertEquals("999 B", HDvp_TheUtility.humanReadableByteCount(999, true));
        assertEquals("1.5 kB", HDvp_TheUtility.humanReadableByteCount(1500, true));
        assertEquals("1000 B", HDvp_TheUtility.humanReadableByteCount(1000, false));
        assertEquals("1.5 MiB", HDvp_TheUtility.humanReadableByteCount(1536 * 1024, false));
    }

    @Test
    public void screenSizeModesAndZoomBounds() {
        HDvp_ResizeSurfaceView surface = new HDvp_ResizeSurfaceView(context, null);
        surface.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        // For a 400x400 display and a 200x100 video, the four SCREEN_SIZES modes give, in order,
        // 400x200, 400x400, 800x400 and the native 200x100.
        int[][] expected = {{400, 200}, {400, 400}, {800, 400}, {200, 100}};
        for (int i = 0; i < expected.length; i++) {
            surface.adjustSize(400, 400, 200, 100, HDvp_ResizeSurfaceView.SCREEN_SIZES[i]);
            assertEquals(expected[i][0], surface.getLayoutParams().width);
            assertEquals(expected[i][1], surface.getLayoutParams().height);
        }

        // Zooming in stops at 150%, where the width is 600, one and a half times 400. Zooming out
        // stops at 30%. A fresh adjustSize puts the percentage back to 100.
        surface.saveMinMaxVideoSize(200, 100);
        surface.adjustSize(400, 400, 200, 100, HDvp_ResizeSurfaceView.FIT_SCREEN);
        for (int i = 0; i < 10; i++) {
            surface.zoomVideo(400, 400, 200, 100, HDvp_ResizeSurfaceView.FIT_SCREEN, HDvp_ResizeSurfaceView.ZOOM_IN);
        }
        assertEquals(150, surface.getZoomPercentage());
        assertEquals(600, surface.getLayoutParams().width);
        for (int i = 0; i < 20; i++) {
            surface.zoomVideo(400, 400, 200, 100, HDvp_ResizeSurfaceView.FIT_SCREEN, HDvp_ResizeSurfaceView.ZOOM_OUT);
        }
        assertEquals(30, surface.getZoomPercentage());
        surface.adjustSize(400, 400, 200, 100, HDvp_ResizeSurfaceView.FIT_SCREEN);
        assertEquals(100, surface.getZoomPercentage());
    }

    @Test
    public void preferencesKeepTheirDefaultsAndResetOnlyAppData() {
        // Unset values read as -1 for a saved position and 101 for brightness. A position of 0 is
        // stored and read back rather than treated as unset, and the play flag is kept per key.
        assertEquals(-1, HDvp_Preferance.getVideoLastPlayTrack(context, "7"));
        assertEquals(101, HDvp_AppPreferance.getBrightness(context), 0);
        HDvp_Preferance.setIsPlayVideo(context, true, "7");
        assertTrue(HDvp_Preferance.getIsPalayVideo(context, "7"));
        assertFalse(HDvp_Preferance.getIsPalayVideo(context, "8"));
        HDvp_Preferance.setVideoLastPlayTrack(context, 0, "7");
        assertEquals(0, HDvp_Preferance.getVideoLastPlayTrack(context, "7"));
        HDvp_Preferance.saveAdsClickCount(context, 3);
        assertEquals(3, HDvp_Preferance.getAdsClickCount(context));

        // resetAllData restores the HDvp_AppPreferance brightness default but leaves
        // HDvp_Preferance values, such as the play flag for key 7, in place.
        HDvp_AppPreferance.setBrightness(context, 0.4f);
        HDvp_AppPreferance.resetAllData(context);
        assertEquals(101, HDvp_AppPreferance.getBrightness(context), 0);
        assertTrue(HDvp_Preferance.getIsPalayVideo(context, "7"));
    }
}
