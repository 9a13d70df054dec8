/*
 * Starts the app-open ad manager when the application object is created, before any activity.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player;

import android.app.Application;

import videoplayer.hd_videoplayer.video.player.hd_video_player.OpenAd.AppOpenManager;

public class HDvp_Application extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(this);
    }
}
