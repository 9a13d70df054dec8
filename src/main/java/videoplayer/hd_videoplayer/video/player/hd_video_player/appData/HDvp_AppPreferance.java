/*
 * Stores one brightness float in the private "videoplayer" preferences file and can wipe that
 * file. Each method opens the file through getPreferanse, and writes use apply, which saves in the
 * background.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import android.content.Context;
import android.content.SharedPreferences;

public class HDvp_AppPreferance {

    public static SharedPreferences getPreferanse(Context context) {
        return context.getSharedPreferences("videoplayer", Context.MODE_PRIVATE);
    }

    public static void setBrightness(Context context, float brightnessAgain) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putFloat("brightness11", brightnessAgain);
        editor.apply();
    }

    public static float getBrightness(Context context){
        // 101 is returned when nothing has been saved, including after resetAllData.
        return getPreferanse(context).getFloat("brightness11", 101);

    }

    public static void resetAllData(Context context) {
        SharedPreferences.Editor allPrefUpdate = getPreferanse(context).edit();
        // clear removes every key in this file, not just brightness.
        allPrefUpdate.clear();
        allPrefUpdate.apply();

    }
}
