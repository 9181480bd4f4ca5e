package ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/** View helpers shared by the print screens. */
public class ViewUtils {
    /** Gives a view a pressed look: dimmed while a finger is down on it. Clicks still reach it. */
    @SuppressLint("ClickableViewAccessibility")
    public static void makeTouchable(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                    break;
                default:
                    break;
            }
            return false;
        });
    }
}
