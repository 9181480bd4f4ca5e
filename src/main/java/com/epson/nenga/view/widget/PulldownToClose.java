/*
 * LinearLayout that the user can drag downward and that reports, on release, whether it was pulled
 * past the pulldown_close_offset dimension. Dragging works only while a listener is set and does
 * not ignore the touch point. A downward move of more than 30 px starts a drag, after which the
 * view's Y follows the finger, clamped at 0. Releasing above the offset snaps the view back to 0.
 * Touches are consumed while the view is offset.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.epson.nenga.model.Point;

import app.res2.DimenRes;

public class PulldownToClose extends LinearLayout {

  private int closeOffset;
  boolean dragging;

  private float touchStartY = -1;
  private PulldownListener listener;

  public PulldownToClose(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadCloseOffset();
  }

  private void loadCloseOffset() {
    closeOffset = getResources().getDimensionPixelOffset(DimenRes.pulldown_close_offset);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    PulldownListener l = listener;
    // Pulling only works while a listener is set and accepts the touch point
    if (l == null || l.shouldIgnoreTouch(new Point(event.getX(), event.getY()))) {
      return super.dispatchTouchEvent(event);
    }
    // Seeds the start point when no DOWN was recorded, for example after a DOWN that the listener
    // ignored.
    if (touchStartY == -1) {
      touchStartY = event.getRawY();
    }

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchStartY = event.getRawY();
        dragging = false;
        break;

      case MotionEvent.ACTION_MOVE:
        float delta = event.getRawY() - touchStartY;
        // Once the finger is more than 30 px below the start, the drag begins and stays on until
        // the next DOWN.
        if (delta > 30) {
          dragging = true;
        }
        // The start is reset on each move, so delta is incremental. For example, Y=40 with a 12 px
        // downward move gives 52, and Y=40 with a 60 px upward move gives -20, clamped to 0.
        if (dragging && (getY() > 0 || delta > 0)) {
          touchStartY = event.getRawY();
          int offset = (int) (getY() + delta / 1.0f);
          setY(offset >= 0 ? offset : 0);
        }
        break;

      // UP, CANCEL and every other action end the gesture and report the close decision.
      default:
        touchStartY = -1;
        boolean close = getY() > closeOffset;
        if (!close) {
          setY(0);
        }
        PulldownListener l2 = listener;
        if (l2 != null) {
          l2.onPulldownFinished(close);
        }
    }

    // While the view is pulled down, the event is consumed and not passed on to the children.
    if (getY() > 0) {
      return true;
    }
    return super.dispatchTouchEvent(event);
  }

  public void setOnPulldownListener(PulldownListener pulldownListener) {
    listener = pulldownListener;
  }

  public interface PulldownListener {
    boolean shouldIgnoreTouch(Point point);
    void onPulldownFinished(boolean shouldClose);
  }
}
