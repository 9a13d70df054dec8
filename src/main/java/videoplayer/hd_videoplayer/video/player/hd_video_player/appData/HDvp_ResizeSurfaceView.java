package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.HDvp_Size;

/**
 * The video's surface, sized to the screen by one of the screen-size modes and zoomed in steps.
 */
public class HDvp_ResizeSurfaceView extends SurfaceView {
    /**
     * These texts are both shown on the size button and matched in sizeFor, so renaming one
     * changes both.
     */
    public static final String FIT_SCREEN = "Fit Screen";
    public static final String STRETCH = "Stretch";
    public static final String CROP = "Crop";
    public static final String ORIGINAL = "100%";
    /**
     * The size button cycles through modes in this order.
     */
    public static final String[] SCREEN_SIZES = {FIT_SCREEN, STRETCH, CROP, ORIGINAL};
    public static final String ZOOM_IN = "ZoomIn";
    public static final String ZOOM_OUT = "ZoomOut";
    /**
     * Zoom moves in steps of 10 percent of the mode's size; 100 is the mode's size unzoomed.
     */
    private static final int ZOOM_STEP = 10;

    /**
     * Zooming keeps the picture between half and three times the video's own size.
     */
    private final HDvp_Size minSize = new HDvp_Size();
    /**
     * Width stays 0 until saveMinMaxVideoSize runs, and zoomVideo reads 0 as no bounds yet.
     */
    private final HDvp_Size maxSize = new HDvp_Size();
    private int zoomPercentage = 100;

    public HDvp_ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size a video takes on the device in the given mode: "Fit Screen" shows all of it,
     * "Crop" fills the screen, "Stretch" fills it ignoring the video's shape, "100%" is the
     * video's own size.
     */
    static HDvp_Size sizeFor(int deviceWidth, int deviceHeight, int videoWidth, int videoHeight, String mode) {
        HDvp_Size size = new HDvp_Size();
        if (STRETCH.equals(mode)) {
            size.width = deviceWidth;
            size.height = deviceHeight;
            return size;
        }
        // A 1920x1080 video on a 1080x2340 screen gives scales 0.5625 and about 2.17. Fit takes
        // the smaller, giving 1080x608; Crop takes the larger, giving 4160x2340. Any other mode,
        // null included, acts as Fit Screen.
        float widthScale = (float) deviceWidth / videoWidth;
        float heightScale = (float) deviceHeight / videoHeight;
        float scale = CROP.equals(mode) ? Math.max(widthScale, heightScale)
                : ORIGINAL.equals(mode) ? 1 : Math.min(widthScale, heightScale);
        size.width = Math.round(videoWidth * scale);
        size.height = Math.round(videoHeight * scale);
        return size;
    }

    public void adjustSize(int deviceWidth, int deviceHeight, int videoWidth, int videoHeight, String mode) {
        // A zero or negative video size would make the scales infinite; such a call leaves the
        // view as it is.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        // A new mode or size starts again from 100 percent, so the next zoom steps from the new
        // size.
        zoomPercentage = 100;
        applySize(sizeFor(deviceWidth, deviceHeight, videoWidth, videoHeight, mode));
    }

    public void saveMinMaxVideoSize(int width, int height) {
        // A 1280x720 video allows 640x360 up to 3840x2160; the halving rounds down.
        minSize.width = width / 2;
        minSize.height = height / 2;
        maxSize.width = width * 3;
        maxSize.height = height * 3;
    }

    /**
     * Grows (ZOOM_IN) or shrinks (ZOOM_OUT) the picture by one step of the mode's size; a step
     * past the bounds of saveMinMaxVideoSize, once they are known, is not taken.
     */
    public void zoomVideo(int deviceWidth, int deviceHeight, int videoWidth, int videoHeight, String mode, String type) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        // Each step is taken from the mode's size, not from the current layout, so steps don't
        // compound: 110, then 120 percent of the same base.
        int percentage = zoomPercentage + (ZOOM_IN.equals(type) ? ZOOM_STEP : -ZOOM_STEP);
        HDvp_Size size = sizeFor(deviceWidth, deviceHeight, videoWidth, videoHeight, mode);
        // Multiplying before dividing keeps the fraction: 1080 * 110 / 100 = 1188.
        size.width = size.width * percentage / 100;
        size.height = size.height * percentage / 100;
        // A step back to 100 percent is always taken. Any other step that would go past either
        // bound on either axis is refused, leaving zoomPercentage unchanged.
        if (percentage != 100 && maxSize.width > 0 && (size.width < minSize.width || size.height < minSize.height
                || size.width > maxSize.width || size.height > maxSize.height)) {
            return;
        }
        zoomPercentage = percentage;
        applySize(size);
    }

    public int getZoomPercentage() {
        return zoomPercentage;
    }

    private void applySize(HDvp_Size size) {
        // Needs layout params, so the view must already sit in a layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = size.width;
        params.height = size.height;
        setLayoutParams(params);
    }
}
