/*
 * Drives the video player screen under Robolectric. Each test puts fake videos into a temporary
 * folder through the Videos helper and opens them, either by tapping a row in VideoListActivity or
 * by handing an intent straight to VideoPlayerActivity. It then presses controller buttons,
 * dispatches touch gestures or fires system events, and checks titles, playback state,
 * orientation, surface size, dialogs and stored preferences. DeviceStandIn.setUp runs before every
 * test. Each helper that acts on the player idles the main looper afterwards, so posted work has
 * run before assertions read state. The fields activityController and player hold the player most
 * recently started by play.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import stubs.device.DeviceStandIn;
import stubs.device.StartApp;
import videoplayer.hd_videoplayer.video.player.hd_video_player.R;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.videoModel;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Length at which the resume prompt starts. A saved position offers resuming for a video of
     * exactly this length but not for one a second shorter, as
     * resumeDialogForLongVideosWithASavedPosition checks.
     */
    private static final int THIRTY_MINUTES = 30 * 60 * 1000;

    /**
     * Fresh root directory for each test, so videos added by one test do not show up in another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can drive later lifecycle steps, such as pausing, on the same player instance
     * that play created.
     */
    private ActivityController<VideoPlayerActivity> activityController;
    private VideoPlayerActivity player;

    @Before
    public void setUp() {
        DeviceStandIn.setUp();
    }

    /**
     * Taps the row at the position in the folder's video list and plays what it starts.
     */
    private void playFromFolder(File folder, int position) {
        // The list reads the folder from the folder_path extra. Positions count every listed row,
        // ad slots included, so in a four-video folder position 2 is v1.
        Intent intent = new Intent(context, VideoListActivity.class).putExtra("folder_path", folder.getPath());
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        StartApp.idle();
        StartApp.tapRow(list.findViewById(R.id.rv_videos), position);
        // The player is started from the exact intent the tapped row produced, so the extras the
        // list attaches reach it unchanged.
        play(StartApp.nextStartedActivity());
    }

    private void play(Intent intent) {
        // setup() takes the activity through create, start and resume. surfaceCreated is then
        // called directly so the player gets its surface holder, and idling afterwards lets the
        // posted start of playback run before the test looks at it.
        activityController = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        player = activityController.get();
        player.surfaceCreated(player.surfaceView.getHolder());
        StartApp.idle();
    }

    private String title() {
        return ((TextView) player.findViewById(R.id.controller_title)).getText().toString();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        StartApp.idle();
    }

    /**
     * Runs what is due now, without letting playback time pass.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one gesture to the controller view: down at the start point, a single move to the end
     * point 100 ms later, and up there at 150 ms, all sharing one down time. Equal start and end
     * points make a tap.
     */
    private void swipe(float fromX, float fromY, float toX, float toY) {
        View controller = player.controllerView;
        long now = SystemClock.uptimeMillis();
        controller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        controller.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        controller.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void nextAndPreviousSkipAdSlotsAndWrap() {
        File folder = storage.getRoot();
        Videos.addMany(folder, 4); // listed v3, v2, v1, [ad], v0
        // Position 2 is the third row, v1. Next skips the ad row to reach v0, and from the last
        // video wraps round to v3; prev walks the same path back.
        playFromFolder(folder, 2);
        assertEquals("v1", title());
        assertTrue(player.isPlaying());

        click(R.id.controller_next);
        assertEquals("v0", title());
        click(R.id.controller_next);
        assertEquals("v3", title());
        click(R.id.controller_prev);
        assertEquals("v0", title());
        click(R.id.controller_prev);
        assertEquals("v1", title());
        assertTrue(player.isPlaying());

        // An entry without a file is skipped at either end of a handed list.
        ArrayList<videoModel> list = new ArrayList<>(new HDvp_VideosAndFoldersUtility(context).fetchAllVideos().subList(0, 1));
        list.add(new videoModel());
        Bundle info = new Bundle();
        info.putSerializable("video_list", list);
        play(new Intent(context, VideoPlayerActivity.class).putExtra("video_info", info));
        // With the empty entry skipped, both next and prev land back on v3, the only playable
        // item, and playback continues.
        click(R.id.controller_next);
        assertEquals("v3", title());
        click(R.id.controller_prev);
        assertEquals("v3", title());
        assertTrue(player.isPlaying());
    }

    @Test
    public void controlsAnswerUnlessLocked() {
        Videos.addMany(storage.getRoot(), 2);
        // Two videos are listed as v1 then v0, so position 0 plays v1.
        playFromFolder(storage.getRoot(), 0);

        click(R.id.controller_play);
        assertFalse(player.isPlaying());
        assertEquals("Play", ((TextView) player.findViewById(R.id.controller_play)).getText());
        click(R.id.controller_play);
        assertTrue(player.isPlaying());

        // While locked, next, play and back are all ignored: the title stays v1, playback
        // continues and the activity does not finish.
        click(R.id.controller_lock);
        assertTrue(player.controllerView.isLocked());
        click(R.id.controller_next);
        click(R.id.controller_play);
        player.onBackPressed();
        assertEquals("v1", title());
        assertTrue(player.isPlaying());
        assertFalse(player.isFinishing());
        click(R.id.controller_lock);

        // Rotate toggles between fixed landscape and portrait, while rot_lock toggles between
        // sensor portrait and free sensor rotation.
        click(R.id.controller_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        click(R.id.controller_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        click(R.id.controller_rot_lock);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
        click(R.id.controller_rot_lock);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, player.getRequestedOrientation());

        click(R.id.controller_back);
        assertTrue(player.isFinishing());
    }

    @Test
    public void audioTrackDialogListsAndSelectsTheSoundTracks() {
        // dub.mp4 carries two audio tracks and mono.mp4 one. The audio button is hidden for the
        // single-track video and shown for dub.
        Videos.addMp4(storage.getRoot(), "dub.mp4", 1, "eng", "fra");
        Videos.addMp4(storage.getRoot(), "mono.mp4", 2, "eng"); // listed first
        playFromFolder(storage.getRoot(), 0);
        assertEquals(View.GONE, player.findViewById(R.id.controller_audio).getVisibility());

        playFromFolder(storage.getRoot(), 1);
        assertEquals(View.VISIBLE, player.findViewById(R.id.controller_audio).getVisibility());
        click(R.id.controller_audio);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"dub - eng", "dub - fra"}, shadowOf(dialog).getItems());
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Choosing the second dialog item selects player track index 2, not 1, so item positions
        // and track indices differ. Reopening the dialog marks item 1 as checked.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(2, player.mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO));

        click(R.id.controller_audio);
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void screenSizesAndZoom() {
        Videos.addMany(storage.getRoot(), 1); // listed as 1280x720
        playFromFolder(storage.getRoot(), 0);
        // A 1280x720 video makes the player request sensor landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        int deviceWidth = HDvp_ScreenUtil.getDeviceWidth(player);
        ViewGroup.LayoutParams surface = player.surfaceView.getLayoutParams();
        View zoomIn = player.findViewById(R.id.controller_zoom_in);
        assertTrue(zoomIn.getWidth() > 0 && zoomIn.getRight() <= deviceWidth);

        // Each size click moves to the next mode. One click from the start gives Stretch, filling
        // the device width and height, and two more give 100%, the video's own width of 1280.
        click(R.id.controller_size);
        assertEquals("Stretch", ((TextView) player.findViewById(R.id.controller_size)).getText());
        assertEquals(deviceWidth, surface.width);
        assertEquals(HDvp_ScreenUtil.getDeviceHeight(player), surface.height);
        click(R.id.controller_size);
        click(R.id.controller_size);
        assertEquals("100%", ((TextView) player.findViewById(R.id.controller_size)).getText());
        assertEquals(1280, surface.width);

        // Each zoom step is ten percent of the native size: 1280 × 1.1 = 1408, and the info label
        // shows 110%. Two zoom-outs then go 110 → 100 → 90.
        click(R.id.controller_zoom_in);
        assertEquals(1408, surface.width);
        assertEquals("110%", ((TextView) player.findViewById(R.id.controller_info)).getText());
        click(R.id.controller_zoom_out);
        click(R.id.controller_zoom_out);
        assertEquals("90%", ((TextView) player.findViewById(R.id.controller_info)).getText());
    }

    @Test
    public void gesturesSeekSetBrightnessAndVolumeAndToggleControls() {
        // The stored brightness is applied to the window when the player opens.
        HDvp_AppPreferance.setBrightness(context, 0.3f);
        Videos.addMany(storage.getRoot(), 1);
        playFromFolder(storage.getRoot(), 0);
        assertEquals(0.3f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        int width = player.controllerView.getWidth();
        int height = player.controllerView.getHeight();

        int position = player.getCurrentPosition();
        // A horizontal drag across a fifth of the width, at 30% of the height, seeks about one
        // second forward. settle runs the seek without letting playback time pass.
        swipe(width * 0.4f, height * 0.3f, width * 0.6f, height * 0.3f);
        settle();
        assertEquals(position + 1000, player.getCurrentPosition(), 100);

        // A vertical drag up 40% of the height on the left side (x at 40%) raises brightness by
        // 0.4, from 0.3 to 0.7, and saves the new value.
        swipe(width * 0.4f, height * 0.6f, width * 0.4f, height * 0.2f);
        assertEquals(0.7f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.7f, HDvp_AppPreferance.getBrightness(context), 0.001f);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // The same drag on the right side (x at 80%) changes music volume instead: starting from
        // zero, it reaches 40% of the maximum, rounded to a whole step.
        swipe(width * 0.8f, height * 0.6f, width * 0.8f, height * 0.2f);
        assertEquals(Math.round(0.4f * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A touch that does not move acts as a tap, and toggles the control panel off and back on.
        swipe(width * 0.5f, height * 0.3f, width * 0.5f, height * 0.3f);
        assertEquals(View.GONE, player.findViewById(R.id.controller_panel).getVisibility());
        swipe(width * 0.5f, height * 0.3f, width * 0.5f, height * 0.3f);
        assertEquals(View.VISIBLE, player.findViewById(R.id.controller_panel).getVisibility());
    }

    @Test
    public void resumeDialogForLongVideosWithASavedPosition() {
        // short.mp4 is one second under THIRTY_MINUTES and long.mp4 exactly that. Both get a saved
        // position of 600 000 ms, under the keys 1 and 2 that match the fourth argument given to
        // Videos.add.
        Videos.add(storage.getRoot(), "short.mp4", (long) THIRTY_MINUTES - 1000, 1, 10);
        Videos.add(storage.getRoot(), "long.mp4", (long) THIRTY_MINUTES, 2, 10); // listed first
        HDvp_Preferance.setVideoLastPlayTrack(context, 600_000, "1");
        HDvp_Preferance.setVideoLastPlayTrack(context, 600_000, "2");

        // Position 1 is short.mp4, since long.mp4 is listed first. No prompt appears despite its
        // saved position.
        playFromFolder(storage.getRoot(), 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // For long.mp4 the prompt is titled with the video name and playback waits. The positive
        // button resumes at the saved 600 000 ms and starts playing.
        playFromFolder(storage.getRoot(), 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("long", shadowOf(dialog).getTitle());
        assertFalse(player.isPlaying());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(600_000, player.getCurrentPosition(), 100);
        assertTrue(player.isPlaying());

        ((CheckBox) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setChecked(true);
        // The checkbox ticked above, the first child of the dialog's custom view, stores the
        // always-resume choice at once.
        assertTrue(HDvp_Preferance.getAlwaseStartTrack(context));
        // Clearing the recorded dialogs makes the null check below see only what the next player
        // shows.
        ShadowAlertDialog.reset();
        playFromFolder(storage.getRoot(), 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backSavesThePosition() {
        Videos.addMany(storage.getRoot(), 1);
        playFromFolder(storage.getRoot(), 0);
        // The seek runs under settle, so the position is 5000 when back is pressed. Back stores it
        // under the video's key 1 before finishing.
        player.seekTo(5000);
        settle();

        player.onBackPressed();
        assertEquals(5000, HDvp_Preferance.getVideoLastPlayTrack(context, "1"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoHandedInByAnotherAppPlaysAndEnds() {
        // No video was added for this uri, so its duration comes from
        // DeviceStandIn.UNLISTED_DURATION_MS.
        play(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(storage.getRoot(), "shared.mp4"))));
        assertTrue(player.isPlaying());
        assertEquals(DeviceStandIn.UNLISTED_DURATION_MS, player.getDuration());

        // With a single handed video, next and prev leave it playing. On completion the player
        // marks itself complete and stays open rather than finishing.
        click(R.id.controller_next);
        click(R.id.controller_prev);
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        StartApp.idle();
        assertTrue(player.isComplete());
        assertFalse(player.isFinishing());
    }

    @Test
    public void pausesWhenTheScreenGoesOff() {
        Videos.addMany(storage.getRoot(), 1);
        playFromFolder(storage.getRoot(), 0);
        // Pausing while the power manager reports the screen non-interactive stops playback.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        activityController.pause();
        assertFalse(player.isPlaying());
    }

    @Test
    public void pausesDuringCallsOnceThePhonePermissionIsGranted() {
        Videos.addMany(storage.getRoot(), 1);
        playFromFolder(storage.getRoot(), 0);
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        assertEquals(phone[0], shadowOf(player).getLastRequestedPermission().requestedPermissions[0]);

        // Denying the phone-state permission shows a Permission Denied dialog. Granting it, with
        // the permission also granted to the application, keeps playback running, and a ringing
        // call then pauses it.
        player.onRequestPermissionsResult(101, phone, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(phone);
        player.onRequestPermissionsResult(101, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(player.isPlaying());
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        StartApp.idle();
        assertFalse(player.isPlaying());
    }
}
