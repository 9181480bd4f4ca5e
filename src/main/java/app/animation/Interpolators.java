/*
 * Shared time interpolators and linear interpolation helpers. The field names do not match the
 * interpolators they hold: for example, ANTICIPATE holds a FastOutSlowInInterpolator and BOUNCE
 * holds a LinearOutSlowInInterpolator.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class Interpolators {
    public static final TimeInterpolator LINEAR        = new LinearInterpolator();
    public static final TimeInterpolator ANTICIPATE    = new FastOutSlowInInterpolator();
    public static final TimeInterpolator OVERSHOOT     = new FastOutLinearInInterpolator();
    public static final TimeInterpolator BOUNCE        = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator DECELERATE    = new DecelerateInterpolator();

    /**
     * A fraction outside 0..1 extrapolates. For example, lerp(10, 20, 1.5) gives 25.
     */
    public static float lerp(float start, float end, float fraction) {
        return ((end - start) * fraction) + start;
    }

    /**
     * Holds start until startFraction, then end from endFraction on, and remaps the span between
     * them to 0..1. Example: start 0, end 100, fractions 0.2 to 0.6, fraction 0.4 gives (0.4 -
     * 0.2) / 0.4 = 0.5, which yields 50.
     */
    public static float clampedLerp(float start, float end, float startFraction, float endFraction, float fraction) {
        if (fraction <= startFraction) {
            return start;
        } else {
            return fraction >= endFraction ? end : lerp(start, end, (fraction - startFraction) / (endFraction - startFraction));
        }
    }

    /**
     * Rounds the offset rather than the sum. For example, 0 to 10 at 0.25 gives round(2.5) = 3.
     */
    public static int lerpInt(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }
}
