package res;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.epson.nenga.view.activity.TopMenuActivity;

/**
 * Watches the whole app (ProcessLifecycleOwner): when it comes back to the foreground after having
 * been in the background, the top menu's general news popup becomes pending.
 */
public class AppLifecycleObserver implements LifecycleEventObserver {
    private static boolean wentToBackground = false;

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            wentToBackground = true;
        } else if (event == Lifecycle.Event.ON_START && wentToBackground) {
            wentToBackground = false;
            TopMenuActivity.popupPending = true;
        }
    }
}
