/*
 * Shows an app-open ad each time the app as a whole comes to the foreground. The constructor
 * registers one object for two things: per-activity callbacks, which keep currentActivity on the
 * activity last started or resumed, and the process lifecycle. At each process ON_START,
 * showAdIfAvailable either shows the stored ad over currentActivity and drops it, or starts a
 * load. The load's callback stores the ad, so it is shown at a later foregrounding.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.OpenAd;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import videoplayer.hd_videoplayer.video.player.hd_video_player.R;

/**
 * Shows an app-open ad whenever the app comes to the foreground, over the activity in front.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    private final Application myApplication;
    /**
     * Null until a load succeeds and again right after the ad is shown, so each loaded ad is shown
     * at most once.
     */
    private AppOpenAd appOpenAd;
    private Activity currentActivity;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner reports ON_START when the whole app enters the foreground, not on
        // each switch between its own activities, so moving inside the app shows no ad.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    public void showAdIfAvailable() {
        if (appOpenAd != null && currentActivity != null) {
            appOpenAd.show(currentActivity);
            appOpenAd = null;
        } else {
            // With no ad, or no activity to show it over, this foregrounding only requests one and
            // shows nothing now.
            fetchAd();
        }
    }

    public void fetchAd() {
        Log.d(LOG_TAG, "Requesting an app-open ad");
        // The load is asynchronous: this returns at once and the result arrives in one of the two
        // callbacks below.
        AppOpenAd.load(myApplication, myApplication.getString(R.string.admob_openAd_unit_id), new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure the stored ad is left as it was, and the next foregrounding
                        // without an ad requests again.
                        Log.d(LOG_TAG, "App-open ad failed to load: " + loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the target; destroying any other activity leaves it in
        // place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
