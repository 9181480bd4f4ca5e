/*
 * Loads an animator resource and indexes each ObjectAnimator in it by property name, recording a
 * MotionTiming (start delay, duration, interpolator) and its PropertyValuesHolder array. Loading
 * goes from a styled attribute through fromResource to fromAnimators, which calls addTiming for
 * each child of a top-level AnimatorSet or for the single animator. Callers then query timings by
 * property name. Equality and hashing look only at the timings, not at the stored values.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.collection.SimpleArrayMap;

import com.google.android.material.animation.MotionTiming;

public class PropertyAnimations {

    /**
     * Maps a property name to its MotionTiming. A later animator with the same property name
     * replaces the earlier entry.
     */
    private final SimpleArrayMap timings = new SimpleArrayMap();
    private final SimpleArrayMap valuesByProperty = new SimpleArrayMap();

    /**
     * Any animator that is not an ObjectAnimator throws here. When reached through fromResource,
     * that exception is caught there and the whole load yields null.
     */
    private static void addTiming(PropertyAnimations propertyAnimations, Animator animator) {
        if (!(animator instanceof ObjectAnimator)) {
            throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
        }

        final ObjectAnimator objectAnimator = (ObjectAnimator) animator;
        propertyAnimations.putValues(objectAnimator.getPropertyName(), objectAnimator.getValues());

        final MotionTiming timing = new MotionTiming(animator.getStartDelay(), animator.getDuration(), animator.getInterpolator());
        propertyAnimations.putTiming(((ObjectAnimator) animator).getPropertyName(), timing);
    }

    /**
     * Returns null when the attribute is absent or resolves to resource id 0. Otherwise the result
     * is whatever fromResource gives.
     */
    public static PropertyAnimations fromTypedArray(final Context context,
            final TypedArray styledAttributes,
            final int resId) {
        if (styledAttributes.hasValue(resId)) {
            final int templateResId = styledAttributes.getResourceId(resId, 0);
            if (templateResId != 0) {
                return fromResource(context, templateResId);
            }
        }
        return null;
    }

    /**
     * Only the direct children of a top-level set are read, through getChildAnimations. Any
     * exception during inflation or indexing is logged with the id in hex, and null is returned.
     */
    public static PropertyAnimations fromResource(final Context context, final int animatorResId) {
        try {
            final Animator animator = AnimatorInflater.loadAnimator(context, animatorResId);
            if (animator instanceof AnimatorSet) {
                return fromAnimators(((AnimatorSet) animator).getChildAnimations());
            }
            if (animator != null) {
                final ArrayList<Animator> animators = new ArrayList<>();
                animators.add(animator);
                return fromAnimators(animators);
            }
        } catch (final Exception e) {
            Log.w(PropertyAnimations.class.getSimpleName(), new StringBuilder().append("Can't load animation resource ID #0x").append(Integer.toHexString(animatorResId)).toString(), e);
        }
        return null;
    }

    private static PropertyAnimations fromAnimators(final List animators) {
        final PropertyAnimations propertyAnimations = new PropertyAnimations();
        final int numAnimations = animators.size();
        for (int i = 0; i < numAnimations; i++) {
            addTiming(propertyAnimations, (Animator) animators.get(i));
        }
        return propertyAnimations;
    }

    /**
     * Throws IllegalArgumentException for a name with no recorded timing, so callers should check
     * hasTiming first.
     */
    public MotionTiming getTiming(final String propertyName) {
        if (!hasTiming(propertyName)) {
            throw new IllegalArgumentException();
        }
        return (MotionTiming) timings.get(propertyName);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof PropertyAnimations)) {
            return false;
        }

        final PropertyAnimations that = (PropertyAnimations) o;
        // The stored PropertyValuesHolder arrays do not take part in equality, matching hashCode.
        return timings.equals(that.timings);
    }

    public boolean hasTiming(final String propertyName) {
        return timings.get(propertyName) != null;
    }

    public void putValues(String str, PropertyValuesHolder[] values) {
        this.valuesByProperty.put(str, values);
    }

    public void putTiming(String str, MotionTiming timing) {
        this.timings.put(str, timing);
    }

    @Override
    public int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public String toString() {
        return "\n" + getClass().getName() +
                "{" +
                Integer.toHexString(System.identityHashCode(this)) +
                " timings: " + timings +
                "}\n";
    }
}
