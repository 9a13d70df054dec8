/*
 * Keeps per-video playback state and a few app-wide values in the private "VIDEOPLAYERS"
 * preferences file. Per-video keys append the path to a prefix: for example, "lptrack" plus
 * "/a.mp4" gives "lptrack/a.mp4", so each path has its own entry. Every setter writes through
 * apply, and each getter supplies a default when the key is absent.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import android.content.Context;
import android.content.SharedPreferences;

public class HDvp_Preferance {

    public static SharedPreferences getPreferanse(Context context) {
        return context.getSharedPreferences("VIDEOPLAYERS", Context.MODE_PRIVATE);
    }

    /**
     * isPlay is a boxed Boolean, and putBoolean unboxes it, so a null value throws
     * NullPointerException.
     */
    public static void setIsPlayVideo(Context context, Boolean isPlay, String path) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putBoolean("isplay" + path, isPlay);
        editor.apply();
    }

    public static boolean getIsPalayVideo(Context context, String path) {
        return getPreferanse(context).getBoolean("isplay" + path, false);
    }

    public static void setVideoLastPlayTrack(Context context, long trackNoLast, String path) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putLong("lptrack" + path, trackNoLast);
        editor.apply();
    }

    public static long getVideoLastPlayTrack(Context context, String path) {
        // -1 means no position has been saved for this path.
        return getPreferanse(context).getLong("lptrack" + path, -1);
    }

    public static void saveAlwaseStartTrack(Context context, boolean alwaseStartTrack) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putBoolean("AlwaseStartTrack", alwaseStartTrack);
        editor.apply();
    }

    public static boolean getAlwaseStartTrack(Context context) {
        return getPreferanse(context).getBoolean("AlwaseStartTrack", false);
    }

    public static void saveAdsClickCount(Context context, int adscps) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putInt("adsclickecountvideo", adscps);
        editor.apply();
    }

    public static int getAdsClickCount(Context context) {
        // Returns 0 until a count is saved; the value is stored exactly as passed and is not
        // incremented here.
        return getPreferanse(context).getInt("adsclickecountvideo", 0);
    }
}
