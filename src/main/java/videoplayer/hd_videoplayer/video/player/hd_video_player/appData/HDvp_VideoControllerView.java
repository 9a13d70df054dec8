/*
 * Builder collects the activity, the player callbacks and the options, then build creates the view
 * and lays it over the given container at full size. The constructor inflates the layout, routes
 * the buttons to onClick and sets up a GestureDetector whose down, tap and scroll events drive the
 * panel, seeking, brightness and volume. The controller reads position, duration and playing state
 * from MediaPlayerControlListener and sends playback changes to it. While attached,
 * progressUpdater refreshes the seek bar, times and play label once a second. The lock flag blocks
 * every button but the lock button, and blocks scroll gestures, while taps still toggle the
 * controls.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import videoplayer.hd_videoplayer.video.player.hd_video_player.R;

/**
 * The player's controls, laid over the video: title, play/pause, seek bar, next/previous, lock,
 * rotation, screen size, zoom, audio track and back, plus seek, volume and brightness gestures.
 */
public class HDvp_VideoControllerView extends FrameLayout implements VideoGestureListener, View.OnClickListener {
    /**
     * One horizontal scroll event moves playback by one second, forward or back.
     */
    private static final int SEEK_STEP_MS = 1000;
    /**
     * The seek bar counts in thousandths of the duration: in a 120000 ms video, progress 250
     * stands for 30000 ms.
     */
    private static final int PROGRESS_MAX = 1000;
    /**
     * The constructor applies a saved brightness only when it differs from this value, which lies
     * outside the 0 to 1 range of a window brightness.
     */
    private static final float UNSET_BRIGHTNESS = 101;

    private final Activity activity;
    private final MediaPlayerControlListener listener;
    private final boolean canControlVolume;
    private final boolean canSeekVideo;
    private final AudioManager audioManager;
    private final GestureDetector gestureDetector;
    private final View panel;
    private final Button lockButton;
    private final Button playButton;
    private final Button rotLockButton;
    private final Button sizeButton;
    private final Button audioButton;
    private final TextView titleView;
    private final TextView infoView;
    private final TextView currentTimeView;
    private final TextView endTimeView;
    private final SeekBar seekBar;
    /**
     * Flipped only by the lock button; while true, onClick ignores the other buttons and onScroll
     * handles nothing.
     */
    private boolean locked;
    private boolean rotationLocked;
    /**
     * Index into HDvp_ResizeSurfaceView.SCREEN_SIZES of the mode picked last; it starts at 0, so
     * the first press picks index 1, Stretch.
     */
    private int screenSizeIndex;
    /**
     * Null between gestures; onDown resets it and the first scroll of each gesture fixes it.
     */
    private Boolean scrollHorizontal;
    /**
     * Where the current touch went down: downX picks the brightness or volume side, and downY is
     * the base of the vertical distance.
     */
    private float downX;
    private float downY;
    /**
     * Levels at touch-down, so each vertical scroll event sets an absolute level from the total
     * distance instead of adding up steps.
     */
    private int startVolume;
    private float startBrightness;

    /**
     * Hides the info text; showInfo reposts it, so the text stays 1.5 s after the latest message.
     */
    private final Runnable hideInfo = new Runnable() {
        @Override
        public void run() {
            infoView.setVisibility(GONE);
        }
    };

    /**
     * Reposts itself every second, from attach until onDetachedFromWindow removes it.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, 1000);
        }
    };

    /**
     * The controller changes playback only through these calls; positions and durations are in
     * milliseconds.
     */
    public interface MediaPlayerControlListener {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        boolean isComplete();

        int getBufferPercentage();

        boolean isLandscape();

        void toggleRotateScreen();

        void exit();

        void changeScreenSize(String scaleType);

        void zoomVideo(String type);

        void onRotLockBtnClick(boolean locked);
    }

    /**
     * Options left unset keep their defaults: empty title, no volume control and no seeking.
     */
    public static class Builder {
        private final Activity activity;
        private final MediaPlayerControlListener listener;
        private String title = "";
        private boolean canControlVolume;
        private boolean canSeekVideo;

        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The controller lays itself over the surface's container, so it keeps no hold of the
         * surface itself.
         */
        public Builder withVideoSurfaceView(SurfaceView surfaceView) {
            return this;
        }

        public Builder canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
            return this;
        }

        public Builder canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
            return this;
        }

        /**
         * Lays the controller over the given container.
         */
        public HDvp_VideoControllerView build(FrameLayout anchor) {
            // The constructor copies the builder's fields, so options set after build have no
            // effect on this view.
            HDvp_VideoControllerView controllerView = new HDvp_VideoControllerView(this);
            // MATCH_PARENT both ways makes the overlay cover the whole container, so gestures work
            // anywhere over the video.
            anchor.addView(controllerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return controllerView;
        }
    }

    /**
     * Private: views are made only through Builder.build, which also attaches them.
     */
    private HDvp_VideoControllerView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        listener = builder.listener;
        canControlVolume = builder.canControlVolume;
        canSeekVideo = builder.canSeekVideo;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Inflates into this view itself, so the findViewById lookups below search the inflated
        // layout.
        LayoutInflater.from(activity).inflate(R.layout.hdvp_video_controller, this);
        panel = findViewById(R.id.controller_panel);
        lockButton = findViewById(R.id.controller_lock);
        playButton = findViewById(R.id.controller_play);
        rotLockButton = findViewById(R.id.controller_rot_lock);
        sizeButton = findViewById(R.id.controller_size);
        audioButton = findViewById(R.id.controller_audio);
        titleView = findViewById(R.id.controller_title);
        infoView = findViewById(R.id.controller_info);
        currentTimeView = findViewById(R.id.controller_time_current);
        endTimeView = findViewById(R.id.controller_time_end);
        seekBar = findViewById(R.id.controller_seek);
        // Every listed button shares one listener, and onClick tells them apart by id.
        int[] buttons = {R.id.controller_back, R.id.controller_audio, R.id.controller_rotate, R.id.controller_rot_lock,
                R.id.controller_size, R.id.controller_zoom_out, R.id.controller_zoom_in, R.id.controller_prev,
                R.id.controller_play, R.id.controller_next, R.id.controller_lock};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // setProgress in updateProgress also fires this callback; fromUser keeps those
                // updates from seeking the player back.
                if (fromUser && canSeekVideo) {
                    // The long cast keeps duration × progress out of int overflow: a 3-hour video
                    // of 10800000 ms times 1000 is far past 2147483647.
                    listener.seekTo((int) ((long) listener.getDuration() * progress / PROGRESS_MAX));
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                downX = e.getX();
                downY = e.getY();
                // Each gesture chooses its direction afresh.
                scrollHorizontal = null;
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                startBrightness = activity.getWindow().getAttributes().screenBrightness;
                // A negative screenBrightness means the window follows the system setting, so 0.5
                // is taken as the starting level.
                if (startBrightness < 0) {
                    startBrightness = 0.5f;
                }
                // Returning true claims the gesture; without it the detector would get no later
                // events to report scrolls and taps.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onSingleTap();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Locked: scrolls do nothing, though a tap still toggles the controls.
                if (locked) {
                    return false;
                }
                // The first move decides the direction for the rest of the gesture.
                if (scrollHorizontal == null) {
                    // A tie goes vertical, since equal distances make the comparison false.
                    scrollHorizontal = Math.abs(distanceX) > Math.abs(distanceY);
                }
                if (scrollHorizontal) {
                    // distanceX is the previous x minus the current one, so a negative value means
                    // the finger moved right, taken as forward.
                    onHorizontalScroll(distanceX < 0);
                } else {
                    // Passes the total upward travel since touch-down as a part of the view's
                    // height: 300 px up on a 1200 px view gives 0.25.
                    onVerticalScroll((downY - e2.getY()) / getHeight(), getWidth());
                }
                return true;
            }
        });
        setVideoTitle(builder.title);
        float brightness = HDvp_AppPreferance.getBrightness(activity);
        // Brightness saved by an earlier vertical scroll is applied to this window again when the
        // controller is built.
        if (brightness != UNSET_BRIGHTNESS) {
            setWindowBrightness(brightness);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector handles every touch on the overlay, and its result tells the parent whether
        // the touch was used.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the once-a-second refresh each time the view is attached.
        post(progressUpdater);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the refresh loop so it no longer reposts once the view is detached.
        removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }

    /**
     * While locked only the lock button answers.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.controller_lock) {
            // Locking hides the panel but keeps the lock button, so there is always a way to
            // unlock.
            locked = !locked;
            lockButton.setText(locked ? "Unlock" : "Lock");
            panel.setVisibility(locked ? GONE : VISIBLE);
        } else if (locked) {
            return;
        } else if (id == R.id.controller_back) {
            listener.exit();
        } else if (id == R.id.controller_play) {
            customePushEvent();
        } else if (id == R.id.controller_next) {
            ((VideoPlayerActivity) activity).loadNextVideo();
        } else if (id == R.id.controller_prev) {
            ((VideoPlayerActivity) activity).loadPreviousVideo();
        } else if (id == R.id.controller_audio) {
            ((VideoPlayerActivity) activity).trackListVideo();
        } else if (id == R.id.controller_rotate) {
            listener.toggleRotateScreen();
        } else if (id == R.id.controller_rot_lock) {
            rotationLocked = !rotationLocked;
            rotLockButton.setText(rotationLocked ? "Rotation: locked" : "Rotation: auto");
            listener.onRotLockBtnClick(rotationLocked);
        } else if (id == R.id.controller_size) {
            // Wraps around the four modes: from index 3, 100%, the next press goes back to 0, Fit
            // Screen.
            screenSizeIndex = (screenSizeIndex + 1) % HDvp_ResizeSurfaceView.SCREEN_SIZES.length;
            String screenSize = HDvp_ResizeSurfaceView.SCREEN_SIZES[screenSizeIndex];
            sizeButton.setText(screenSize);
            listener.changeScreenSize(screenSize);
            showInfo(screenSize);
        } else if (id == R.id.controller_zoom_in) {
            listener.zoomVideo(HDvp_ResizeSurfaceView.ZOOM_IN);
        } else if (id == R.id.controller_zoom_out) {
            listener.zoomVideo(HDvp_ResizeSurfaceView.ZOOM_OUT);
        }
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Clears the finished video's progress before the next one starts.
     */
    public void resetMediaController() {
        seekBar.setProgress(0);
        currentTimeView.setText("");
        endTimeView.setText("");
        playButton.setText("Play");
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Shows on the play button what a press would do now.
     */
    public void togglePausePlay() {
        // The label comes from the listener's state, not a flag of its own, so it matches playback
        // however that was started or paused.
        playButton.setText(listener.isPlaying() ? "Pause" : "Play");
    }

    /**
     * The play/pause press: pauses a playing video, resumes a paused one.
     */
    public void customePushEvent() {
        if (listener.isPlaying()) {
            listener.pause();
        } else {
            listener.start();
        }
        // Called after start or pause, so the label assumes isPlaying already reports the new
        // state.
        togglePausePlay();
    }

    public void customeMultiTrackVisiblity(int audioTrackCount) {
        // The audio-track button shows only for two or more tracks.
        audioButton.setVisibility(audioTrackCount > 1 ? VISIBLE : GONE);
    }

    /**
     * Resumes playback at the given position in milliseconds.
     */
    public void customStartupSeek(long position) {
        // Seeking comes before start so playback begins at the saved place; progress and label
        // update now instead of at the next tick.
        listener.seekTo((int) position);
        listener.start();
        togglePausePlay();
        updateProgress();
    }

    /**
     * Seeks to where playback stands, so a newly chosen audio track takes over there, and plays.
     */
    public void customeseek() {
        listener.seekTo(listener.getCurrentPosition());
        if (!listener.isPlaying()) {
            listener.start();
        }
        togglePausePlay();
    }

    /**
     * Shows the controls when hidden and hides them when shown; while locked only the lock
     * button shows.
     */
    public void toggleControllerView() {
        // The lock button's visibility stands for whether the controls are shown, since it is the
        // one control shown both locked and unlocked.
        boolean show = lockButton.getVisibility() != VISIBLE;
        lockButton.setVisibility(show ? VISIBLE : GONE);
        // While locked, showing the controls still leaves the panel hidden.
        panel.setVisibility(show && !locked ? VISIBLE : GONE);
    }

    public void showInfo(String info) {
        infoView.setText(info);
        infoView.setVisibility(VISIBLE);
        // Dropping the pending hide restarts the 1.5 s count, so a message that replaces another
        // is not hidden early.
        removeCallbacks(hideInfo);
        postDelayed(hideInfo, 1500);
    }

    @Override
    public void onHorizontalScroll(boolean forward) {
        if (!canSeekVideo) {
            return;
        }
        int position = listener.getCurrentPosition() + (forward ? SEEK_STEP_MS : -SEEK_STEP_MS);
        // Clamped to 0..duration: at 500 ms a backward step gives -500, which becomes 0.
        position = Math.max(0, Math.min(position, listener.getDuration()));
        listener.seekTo(position);
        updateProgress();
        // The new position shows as time text, 01:05 at 65000 ms.
        showInfo(HDvp_TheUtility.parseTimeFromMilliseconds(String.valueOf(position)));
    }

    /**
     * A scroll on the left half sets the brightness, on the right half the volume; percent is the
     * part of the view's height scrolled up since the touch went down.
     */
    @Override
    public void onVerticalScroll(float percent, int width) {
        // The side is chosen by where the touch went down, not where the finger is now.
        if (downX < width / 2f) {
            // Kept between 0.01 and 1: from 0.5, a scroll up a quarter of the height gives 0.75,
            // shown as 75%.
            float brightness = Math.max(0.01f, Math.min(1f, startBrightness + percent));
            setWindowBrightness(brightness);
            // Saved so the next controller built applies it in its constructor.
            HDvp_AppPreferance.setBrightness(activity, brightness);
            showInfo("Brightness " + Math.round(brightness * 100) + "%");
        } else if (canControlVolume) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales the part scrolled by the stream's maximum: with max 15 and a start of 5, a
            // 0.2 scroll adds 3 for volume 8, kept within 0..max.
            int volume = Math.max(0, Math.min(maxVolume, startVolume + Math.round(percent * maxVolume)));
            // Flags 0: the volume changes without the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            showInfo("Volume " + volume);
        }
    }

    @Override
    public void onSingleTap() {
        toggleControllerView();
    }

    /**
     * Changes this window's brightness only, not the system setting; it takes effect through
     * setAttributes.
     */
    private void setWindowBrightness(float brightness) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        activity.getWindow().setAttributes(attributes);
    }

    private void updateProgress() {
        int duration = listener.getDuration();
        int position = listener.getCurrentPosition();
        // With a duration of 0 or less the seek bar stays as it is, avoiding division by zero; the
        // times still update.
        if (duration > 0) {
            // The long cast matters: 1000 × position passes int range beyond 2147483 ms, about 35
            // minutes.
            seekBar.setProgress((int) ((long) PROGRESS_MAX * position / duration));
        }
        currentTimeView.setText(HDvp_TheUtility.parseTimeFromMilliseconds(String.valueOf(position)));
        endTimeView.setText(HDvp_TheUtility.parseTimeFromMilliseconds(String.valueOf(duration)));
        // Each tick also sets the play label to match the player.
        togglePausePlay();
    }
}
