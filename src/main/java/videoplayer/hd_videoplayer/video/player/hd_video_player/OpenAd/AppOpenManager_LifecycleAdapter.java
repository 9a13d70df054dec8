/*
 * Passes lifecycle events from a LifecycleOwner to an AppOpenManager and acts only on ON_START,
 * where it calls the receiver's onStart. The lifecycle runtime calls callMethods for each event,
 * and the optional logger can veto a call.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.OpenAd;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager mReceiver;

    AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.mReceiver = receiver;
    }

    @Override
    @SuppressWarnings({"incomplete-switch", "UnknownNullness"})
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Returns at once for the catch-all pass, so the ON_START pass is the only one that
        // reaches onStart.
        if (onAny) return;
        if (event == Lifecycle.Event.ON_START) {
            // Without a logger, onStart is called directly; with one, it runs only if the logger
            // approves this name for call type 1.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.mReceiver.onStart();
                return;
            }
        }
    }
}
