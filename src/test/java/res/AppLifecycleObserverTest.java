/*
 * Feeds lifecycle events straight to an AppLifecycleObserver and reads TopMenuActivity's static
 * popupPending flag after each step.
 */
package res;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.epson.nenga.view.activity.TopMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Coming back from the background makes the top menu's news popup pending; starting does not. */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleObserverTest {

    @Test
    public void returnFromBackgroundMakesPopupPending() {
        AppLifecycleObserver observer = new AppLifecycleObserver();
        observer.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START);
        // Resetting the flag after the first start keeps the checks below independent of what that
        // start did.
        TopMenuActivity.popupPending = false;
        // A second start with no stop in between leaves the flag unset; only ON_STOP followed by
        // ON_START sets it.
        observer.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START);
        assertFalse(TopMenuActivity.popupPending);
        observer.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_STOP);
        observer.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START);
        assertTrue(TopMenuActivity.popupPending);
    }
}
