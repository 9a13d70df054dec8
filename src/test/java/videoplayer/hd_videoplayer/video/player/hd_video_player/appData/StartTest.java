/*
 * Starts MainActivity under Robolectric and checks what a launch produces: both list fragments
 * with their lists, the activity opened by the folders button, and an app-open ad load whose
 * failure is logged under the AppOpenManager tag. DeviceStandIn.setUp runs before each test, and
 * StartApp.idle lets posted start-up work finish before the checks.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.device.DeviceStandIn;
import stubs.device.StartApp;
import videoplayer.hd_videoplayer.video.player.hd_video_player.R;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.fragment.AllVideos;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.fragment.FolderFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        DeviceStandIn.setUp();
    }

    @Test
    public void launcherShowsBothListsAndOpensTheFolderGrid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.folder_fragment) instanceof FolderFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.all_videos_fragment) instanceof AllVideos);
        assertNotNull(main.findViewById(R.id.folderList));
        assertNotNull(main.findViewById(R.id.allVideoList));

        // Clicking open_folders starts VideoFolderActivity, and StartApp.nextStartedActivity
        // returns the intent it used.
        main.findViewById(R.id.open_folders).performClick();
        Intent started = StartApp.nextStartedActivity();
        assertEquals(VideoFolderActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void processStartRequestsAnAppOpenAd() {
        // The log history is cleared first so only this launch's entries are searched. The ad load
        // fails here, and the failure is recorded as a debug message.
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        StartApp.idle();
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream()
                .anyMatch(log -> log.type == Log.DEBUG && log.msg.startsWith("App-open ad failed to load")));
    }
}
