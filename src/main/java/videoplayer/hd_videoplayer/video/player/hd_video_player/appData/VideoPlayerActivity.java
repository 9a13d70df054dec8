/*
 * Plays a video full screen, either one entry of a serializable list passed in a "video_info"
 * bundle or a single URI taken from the intent data. Once the surface exists, setupMediaPlayer
 * builds a MediaPlayer and prepares it on the calling thread. onPrepared then starts playback,
 * picks the orientation from the video's shape, may offer to resume a saved position, and passes
 * the audio track count to the controller. HDvp_VideoControllerView calls back into this activity
 * through its listener interface for playback, seeking, rotation, zoom and scaling, and completion
 * moves on through the list. Positions are stored per video ID in HDvp_Preferance when switching
 * entries or leaving with back.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import videoplayer.hd_videoplayer.video.player.hd_video_player.R;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.videoModel;

public class VideoPlayerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, HDvp_VideoControllerView.MediaPlayerControlListener {

    /**
     * Request code used by the permission request and checked by both result callbacks before they
     * register the call listener.
     */
    private static final int PERMISSION_REQUEST_PHONE = 101;

    // Local Variables
    HDvp_VideoControllerView controllerView;

    // Video Local Variables
    private Uri mVideoUri;
    /**
     * Path and title of the current list entry; getFromIntent and loadVideo turn the path into a
     * content URI.
     */
    private String mVideoPath, mVideoTitle;

    public HDvp_ResizeSurfaceView surfaceView;

    /**
     * Set in onCompletion, cleared in onPrepared and start(), and reported to the controller
     * through isComplete.
     */
    private boolean mIsComplete;

    /**
     * Video dimensions recorded in onPrepared; they stay 0 until then, and onConfigurationChanged
     * and onVideoSizeChanged skip resizing while either is 0.
     */
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Scale mode handed to adjustSize and zoomVideo; it starts as "Fit Screen" and the controller
     * replaces it through changeScreenSize.
     */
    private String mScreenSize = "Fit Screen";

    /**
     * Position of the playing entry in HDvpVideos; the navigation methods briefly set it to -1 or
     * to size while wrapping.
     */
    private int videoIndex;

    /**
     * Starts empty, so list navigation returns at once for a video that came only as intent data;
     * getFromIntent replaces it with the deserialized list.
     */
    private List<videoModel> HDvpVideos = new ArrayList<>();

    public View mContentView;
    /**
     * Loading indicator, shown while a player is set up and hidden again in onPrepared.
     */
    private View mLoadingView;
    MediaPlayer mediaPlayer;
    /**
     * Held as a field so the item click handler in trackListVideo can dismiss the dialog it
     * belongs to.
     */
    AlertDialog trackDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        // The intent is read before the views are bound; binding registers the surface callback,
        // and surfaceCreated runs the first setupMediaPlayer.
        getFromIntent();
        initVideoView();
        // Passing false lets the sensor decide the orientation until onPrepared knows the video's
        // shape.
        onRotLockBtnClick(false);
        // Without the phone permission, the call listener is registered later, from
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_PHONE);
        } else {
            onPermissionGranted();
        }
    }

    private void getFromIntent() {
        // Without this bundle the intent's data URI is played and HDvpVideos stays empty.
        Bundle intentExtras = getIntent().getBundleExtra("video_info");
        if (intentExtras != null) {
            HDvpVideos = (List<videoModel>) intentExtras.getSerializable("video_list");
            videoIndex = intentExtras.getInt("video_index");
            mVideoPath = HDvpVideos.get(videoIndex).getData();
            mVideoTitle = HDvpVideos.get(videoIndex).getTitle();
            // A null or empty path finishes the activity and builds no URI.
            if (mVideoPath == null || mVideoPath.equals("")) {
                finish();
            } else {
                mVideoUri = HDvp_ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));
            }
        } else {
            mVideoUri = getIntent().getData();
        }
    }

    private void loadVideo() {
        // Marks this entry's ID as played, then refreshes path, title and URI and builds a new
        // player; the navigation methods call it after moving videoIndex.
        HDvp_Preferance.setIsPlayVideo(this, true, HDvpVideos.get(videoIndex).get_ID() + "");
        mVideoPath = HDvpVideos.get(videoIndex).getData();
        mVideoTitle = HDvpVideos.get(videoIndex).getTitle();
        mVideoUri = HDvp_ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));
        controllerView.setVideoTitle(mVideoTitle);
        setupMediaPlayer();
    }

    /**
     * Releases the player and nulls the field, so the null checks in the getters, pause() and
     * seekTo see that no player exists.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            try {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(0.75f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupMediaPlayer() {
        // The old player is released first, so the activity holds one MediaPlayer at a time.
        resetPlayer();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // The controller is built on the first setup and bound to the surface and its container;
        // later setups only reset its state.
        if (controllerView == null) {
            controllerView = new HDvp_VideoControllerView.Builder(VideoPlayerActivity.this, this)
                    .withVideoTitle(mVideoTitle)
                    .withVideoSurfaceView(surfaceView)
                    .canControlVolume(true)
                    .canSeekVideo(true)
                    .build(findViewById(R.id.videoSurfaceContainer));
        } else {
            controllerView.resetMediaController();
        }

        mLoadingView.setVisibility(View.VISIBLE);

        // Any failure in setDataSource or prepare shows a toast and finishes the activity.
        try {
            mediaPlayer.setDataSource(this, mVideoUri);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(VideoPlayerActivity.this);
        } catch (Throwable e) {
            e.printStackTrace();
            mediaPlayer.setDisplay(this.surfaceView.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        }
        // The display is attached to the surface holder after preparation.
        mediaPlayer.setDisplay(this.surfaceView.getHolder());
    }

    @Override
    public void changeScreenSize(String scaleType) {
        // The mode is stored first so later rotations and zooms reuse it, then the surface is
        // rescaled from the device size and the video size.
        mScreenSize = scaleType;
        surfaceView.adjustSize(HDvp_ScreenUtil.getDeviceWidth(this),
                HDvp_ScreenUtil.getDeviceHeight(this),
                mVideoWidth,
                mVideoHeight,
                mScreenSize);
    }

    @Override
    public void exit() {
        resetPlayer();
        finish();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isComplete() {
        return mIsComplete;
    }

    @Override
    public boolean isLandscape() {
        // Compares the requested orientation, so only the fixed landscape value set by
        // toggleRotateScreen matches; the sensor landscape value set in onPrepared does not.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void loadNextVideo() {
        // A video handed in as intent data has no list to move on in.
        if (HDvpVideos.isEmpty()) {
            return;
        }
        // The current entry's position is saved under its ID before switching, so onPrepared can
        // offer it for resume later.
        if (HDvpVideos != null && videoIndex >= 0 && videoIndex < HDvpVideos.size())
            HDvp_Preferance.setVideoLastPlayTrack(this, mediaPlayer.getCurrentPosition(), HDvpVideos.get(videoIndex).get_ID() + "");

        // For example, with 3 entries at index 1 the index moves to 2 and that entry loads; at
        // index 2 the else branch wraps around.
        if (videoIndex + 1 < HDvpVideos.size()) {
            videoIndex++;
            try {
                // An entry with no data path is skipped by advancing one more place before
                // loading, wrapping to the first entry past the end.
                if (HDvpVideos.get(videoIndex).getData() == null) {
                    videoIndex = (videoIndex + 1) % HDvpVideos.size();
                    loadVideo();
                } else
                    loadVideo();
            } catch (Exception e) {
                // If loading throws, the following entry is tried once, wrapping by modulo: with 3
                // entries, a failure at index 2 gives (2 + 1) % 3 = 0.
                videoIndex = (videoIndex + 1) % HDvpVideos.size();
                loadVideo();
                e.printStackTrace();
            }
        } else {
            // At the end of a non-empty list the index is set to -1 so that the recursive call
            // sees -1 + 1 = 0 and wraps to the first video; the range check above skips saving a
            // position for index -1.
            videoIndex = -1;
            loadNextVideo();
        }
    }

    public void loadPreviousVideo() {
        if (HDvpVideos.isEmpty()) {
            return;
        }
        // As in loadNextVideo, the outgoing entry's position is saved under its ID, and the range
        // check skips the temporary index size.
        if (HDvpVideos != null && videoIndex >= 0 && videoIndex < HDvpVideos.size())
            HDvp_Preferance.setVideoLastPlayTrack(this, mediaPlayer.getCurrentPosition(), HDvpVideos.get(videoIndex).get_ID() + "");
        // For example, with 4 entries at index 2 the index moves to 1 and that entry loads.
        if (videoIndex - 1 >= 0) {
            videoIndex--;
            try {
                // An entry with no data path is skipped by stepping back one more place before
                // loading, wrapping to the last entry before the start.
                if (HDvpVideos.get(videoIndex).getData() == null) {
                    videoIndex = (videoIndex + HDvpVideos.size() - 1) % HDvpVideos.size();
                    loadVideo();
                } else
                    loadVideo();
            } catch (Exception e) {
                // A failed load steps back once more, wrapping: with 4 entries, a failure at index
                // 0 gives (0 + 4 - 1) % 4 = 3.
                videoIndex = (videoIndex + HDvpVideos.size() - 1) % HDvpVideos.size();
                loadVideo();
                e.printStackTrace();
            }
        } else {
            // Going back from the first video wraps to the last one: from index size the call
            // below steps back to size - 1, skipping it as above when it has no data path.
            videoIndex = HDvpVideos.size();
            loadPreviousVideo();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with this request code and RESULT_OK also registers the call listener.
        if (resultCode == RESULT_OK && requestCode == PERMISSION_REQUEST_PHONE) {
            onPermissionGranted();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the controller is locked or not yet built.
        if (controllerView == null || controllerView.isLocked()) {
            return;
        }
        if (HDvpVideos != null && videoIndex >= 0 && videoIndex < HDvpVideos.size())
            HDvp_Preferance.setVideoLastPlayTrack(this, mediaPlayer.getCurrentPosition(), HDvpVideos.get(videoIndex).get_ID() + "");
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        // Nulling the controller makes a following surfaceDestroyed release the player instead of
        // pausing it.
        controllerView = null;
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The flag is set and the controller reset before moving on; with a list this plays the
        // next entry, wrapping to the first after the last.
        mIsComplete = true;
        controllerView.resetMediaController();
        loadNextVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation the surface is refit from the device size and the surface's own current
        // size, but only once the video size is known.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            surfaceView.adjustSize(HDvp_ScreenUtil.getDeviceWidth(this),
                    HDvp_ScreenUtil.getDeviceHeight(this),
                    surfaceView.getWidth(),
                    surfaceView.getHeight(),
                    mScreenSize);
        }
    }

    @Override
    public void onDestroy() {
        // However the activity ends, its player is released.
        resetPlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // Playback pauses only when the device stops being interactive: isInteractive from API 20
        // (KITKAT_WATCH) on, isScreenOn before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!powerManager.isInteractive()) {
                mediaPlayer.pause();
            }
        } else {
            if (!powerManager.isScreenOn()) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mLoadingView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        mIsComplete = false;
        mVideoHeight = mediaPlayer.getVideoHeight();
        mVideoWidth = mediaPlayer.getVideoWidth();
        // Wider-than-tall videos request sensor landscape, and all others, squares included, fixed
        // portrait; for example, 1920x1080 gives landscape and 720x1280 portrait.
        if (mVideoWidth > mVideoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.mediaPlayer.start();
        controllerView.togglePausePlay();
        // The completion listener is attached here, after start, and it is what drives the move to
        // the next entry.
        this.mediaPlayer.setOnCompletionListener(this);

        // A saved position is looked up only for a video from a list with at least one entry.
        if (HDvpVideos != null && HDvpVideos.size() > 0) {
            long lastTrack = HDvp_Preferance.getVideoLastPlayTrack(this, HDvpVideos.get(videoIndex).get_ID() + "");
            // 1000 * 60 * 30 ms is 1,800,000 ms, 30 minutes. A saved position of -1 or 0 counts as
            // none, and the dialog is skipped while the AlwaseStartTrack preference is true.
            if (lastTrack != -1 && lastTrack != 0 && this.mediaPlayer.getDuration() >= (1000 * 60 * 30) && !HDvp_Preferance.getAlwaseStartTrack(this)) {    // Minimum duration for session dialog to be triggered.
                controllerView.customePushEvent();
                startOverDialog(lastTrack);
            }
        }

        // Only audio tracks are counted, and the controller receives that count.
        int audioTrackSize = 0;
        for (MediaPlayer.TrackInfo trackInfo : this.mediaPlayer.getTrackInfo())
            if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) audioTrackSize++;
        controllerView.customeMultiTrackVisiblity(audioTrackSize);

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_PHONE:
                // On denial, a dialog explains the permission; Allow asks again only if the
                // permission is still missing, and Cancel just closes it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted();
                    return;
                } else {
                    // permission not granted
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permission Denied");
                    builder.setMessage("We need 'Phone' permission for automatically video play and pause when you make phone calls. If you deny this then the video is never paused during calls.")
                            .setCancelable(false)
                            .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (ContextCompat.checkSelfPermission(VideoPlayerActivity.this,
                                            Manifest.permission.READ_PHONE_STATE)
                                            != PackageManager.PERMISSION_GRANTED) {

                                        ActivityCompat.requestPermissions(VideoPlayerActivity.this,
                                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                                PERMISSION_REQUEST_PHONE);
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * Pauses playback while a call rings or is taken.
     */
    public void onPermissionGranted() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Any state other than idle, ringing or off-hook, pauses playback; nothing here resumes it
        // when the call ends.
        telephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                if (state != TelephonyManager.CALL_STATE_IDLE) {
                    pause();
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A player still running when the activity resumes is paused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mediaPlayer, final int width, final int height) {
        // Acts only after onPrepared has recorded the dimensions; it refits to the content view in
        // "Fit Screen" mode whatever mScreenSize holds, then passes the video size to the surface.
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            this.surfaceView.adjustSize(this.mContentView.getWidth(),
                    this.mContentView.getHeight(),
                    this.mediaPlayer.getVideoWidth(),
                    this.mediaPlayer.getVideoHeight(),
                    "Fit Screen");
            this.surfaceView.saveMinMaxVideoSize(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves activity-level touches unconsumed; taps reach the controller
        // through the content view's click listener.
        return false;
    }

    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            // Clearing the flag lets the controller treat a replay after completion as a running
            // video.
            mediaPlayer.start();
            mIsComplete = false;
        }
    }

    private void initVideoView() {
        // The views are bound before any setupMediaPlayer call, since it reads surfaceView and
        // mLoadingView.
        surfaceView = findViewById(R.id.videoSurface);
        mContentView = findViewById(R.id.video_container);
        mLoadingView = findViewById(R.id.loading);

        // register surface view callback
        surfaceView.getHolder().addCallback(this);

        // toggle the controller on tap
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerView.toggleControllerView();
            }
        });
    }

    public void startOverDialog(long resumeProgress) {

        // add check box
        final CheckBox checkBox = new CheckBox(this);
        checkBox.setText("Use by default");
        checkBox.setTextColor(Color.WHITE);
        // Both the checked and unchecked states get the same tint.
        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        Color.parseColor("#cccccc"),
                        Color.parseColor("#cccccc")
                }
        ));

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    HDvp_Preferance.saveAlwaseStartTrack(VideoPlayerActivity.this, true);
                } else {
                    HDvp_Preferance.saveAlwaseStartTrack(VideoPlayerActivity.this, false);
                }
            }
        });
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams checkkboxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        checkkboxParams.weight = 1;
        checkkboxParams.gravity = Gravity.START;
        checkBox.setLayoutParams(checkkboxParams);
        linearLayout.setPadding(55, 10, 10, 10);

        linearLayout.addView(checkBox);

        // create dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        dialogBuilder.setView(linearLayout);
        // The title comes from the current list entry; onPrepared shows this dialog only when the
        // list has entries.
        dialogBuilder.setTitle(HDvpVideos.get(videoIndex).getTitle());
        dialogBuilder.setMessage("Do you wish to resume from where you stopped?");
        // RESUME seeks the controller to the saved position, while START OVER and cancelling both
        // call customePushEvent.
        dialogBuilder.setPositiveButton("RESUME", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                controllerView.customStartupSeek(resumeProgress);
            }
        });
        dialogBuilder.setNegativeButton("START OVER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                controllerView.customePushEvent();
            }
        });
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                controllerView.customePushEvent();
            }
        });
        dialogBuilder.show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The first surface creation builds the player; when a player already exists, the new
        // surface is attached to it and playback stays paused.
        if (mediaPlayer == null) {
            setupMediaPlayer();
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            this.mediaPlayer.pause();
        } else {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            this.mediaPlayer.start();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // After onBackPressed has nulled the controller the player is released; otherwise it is
        // only paused, so surfaceCreated can reattach it.
        if (controllerView == null) {
            resetPlayer();
        } else if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    @Override
    public void toggleRotateScreen() {
        // Switches between fixed portrait and fixed landscape, based on isLandscape.
        if (isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onRotLockBtnClick(boolean locked) {
        Log.e("===", "onRotLockBtnClick z: " + locked + "  && isLandScape: " + isLandscape());
        // Unlocked follows the sensor in every direction. Locked keeps one side and lets the
        // sensor flip within it; sensor landscape is chosen only after toggleRotateScreen
        // requested fixed landscape.
        if (!locked) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            if (isLandscape())
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    ArrayList<track> tracks = new ArrayList<>();

    /**
     * Pairs a track's index in getTrackInfo with the label shown in the audio selection dialog.
     */
    static class track {
        int trackID = -1;
        String trackName = "";
        final VideoPlayerActivity activity;

        track(VideoPlayerActivity activity) {
            this.activity = activity;
        }

        public int getTrackID() {
            return trackID;
        }

        public String getTrackName() {
            return trackName;
        }

        public void setTrackID(int trackID) {
            this.trackID = trackID;
        }

        public void setTrackName(String trackName) {
            this.trackName = trackName;
        }
    }

    public void trackListVideo() {
        int selectedTrack;
        // Below Lollipop the selected track is taken to be index 1.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            selectedTrack = mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        } else
            selectedTrack = 1;

        tracks.clear();

        // Stays -1, so that no item is preselected, when the selected index is not among the audio
        // tracks.
        int currentTracksIndex = -1;

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            controllerView.customePushEvent();
        }

        MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
        // i walks all tracks while j counts only audio ones; with tracks [video, audio, audio] and
        // track 2 selected, dialog item 1 is preselected and stores track ID 2.
        for (int i = 0, j = 0; i < trackInfo.length; i++) {
            if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                MediaPlayer.TrackInfo info = trackInfo[i];
                if (selectedTrack == i) {
                    currentTracksIndex = j;
                }
                j++;

                track audioTrack = new track(VideoPlayerActivity.this);
                audioTrack.setTrackID(i);
                audioTrack.setTrackName(mVideoTitle + " - " + info.getLanguage());

                tracks.add(audioTrack);
            }
        }

        CharSequence[] items = new CharSequence[tracks.size()];
        for (int i = 0; i < tracks.size(); i++) {
            items[i] = tracks.get(i).getTrackName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle("Select audio track");

        builder.setSingleChoiceItems(items, currentTracksIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // selectTrack receives the index from getTrackInfo, not the dialog position.
                mediaPlayer.selectTrack(tracks.get(which).getTrackID());
                controllerView.customeseek();
                trackDialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel calls customePushEvent only when playback is not running.
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    controllerView.customePushEvent();
                }
            }
        });

        trackDialog = builder.create();
        trackDialog.show();
    }

    @Override
    public void zoomVideo(String type) {
        // Zooms from the device size, the video size and the current scale mode, then shows the
        // surface's resulting zoom percentage in the controller.
        surfaceView.zoomVideo(HDvp_ScreenUtil.getDeviceWidth(this), HDvp_ScreenUtil.getDeviceHeight(this), mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), mScreenSize, type);
        controllerView.showInfo(surfaceView.getZoomPercentage() + "%");
    }

}
