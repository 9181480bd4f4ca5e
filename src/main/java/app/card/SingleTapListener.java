/*
 * Callback receiving the tapped view and event on a single tap.
 */
package app.card;

import android.view.MotionEvent;
import android.view.View;

public interface SingleTapListener {
    void onViewSingleTap(View view, MotionEvent motionEvent);
}
