/*
 * Two small factories that build a configured animation object and return it without starting it.
 */
package app.glyph;

import android.animation.ValueAnimator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class AnimationsKt {

    // Utility function to create a TranslateAnimation
    public static Animation createTranslateAnimation(int duration, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, boolean fillAfter) {
        // The float constructor treats all four deltas as absolute pixel offsets. fillAfter keeps
        // the view at its end position once the animation finishes.
        TranslateAnimation translate = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translate.setDuration(duration);
        translate.setFillAfter(fillAfter);
        return translate;
    }

    // Utility function to create a ValueAnimator
    public static ValueAnimator createValueAnimator(int duration, float fromValue, float toValue, ValueAnimator.AnimatorUpdateListener updateListener) {
        // Only returned, not started: the caller must call start().
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromValue, toValue);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(updateListener);
        return valueAnimator;
    }
}
