/*
 * Callback receiving the tapped view and event on a double tap.
 */
package app.card;

import android.view.MotionEvent;
import android.view.View;

public interface DoubleTapListener {
    void onViewDoubleTap(View view, MotionEvent motionEvent);
}
