/*
 * Reads the display's current width and height in pixels from the context's resource display
 * metrics.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import android.content.Context;

public class HDvp_ScreenUtil {

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
