/*
 * Adapts GestureDetector callbacks to the single-tap and double-tap listener interfaces, passing
 * along the view stored by the setters. Only onDoubleTap and onSingleTapConfirmed forward
 * anything; every boolean callback returns false and the rest do nothing. Because the class
 * implements OnDoubleTapListener, a GestureDetector built with it also delivers double-tap events
 * to it.
 */
package app.card;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TapGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    private DoubleTapListener doubleTapListener;

    private SingleTapListener singleTapListener;

    /**
     * Both setters share this field, so the view from the later setter call is the one passed to
     * both listeners.
     */
    private View view;

    public void setDoubleTapListener(View view, DoubleTapListener doubleTapListener) {
        this.view = view;
        this.doubleTapListener = doubleTapListener;
    }

    public void setSingleTapListener(View view, SingleTapListener singleTapListener) {
        this.view = view;
        this.singleTapListener = singleTapListener;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        if (this.doubleTapListener != null) {
            this.doubleTapListener.onViewDoubleTap(this.view, motionEvent);
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // GestureDetector calls this only when no second tap follows in time, so a double tap
        // never reaches the single-tap listener.
        if (this.singleTapListener != null) {
            this.singleTapListener.onViewSingleTap(this.view, motionEvent);
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }
}
