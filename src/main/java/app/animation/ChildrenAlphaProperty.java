/*
 * Animatable float property that sets one alpha value on every direct child of a ViewGroup. The
 * last value set is kept in a view tag, so reading the property returns it, or 1.0 if nothing has
 * been set yet.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

public class ChildrenAlphaProperty extends Property {
    public static final Property CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String propertyName) {
        super(Float.class, propertyName);
    }

    public Float getChildrenAlpha(ViewGroup group) {
        Float alpha = (Float) group.getTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag);
        return alpha != null ? alpha : 1.0F;
    }

    /**
     * Only children present at the time of the call get the alpha. Views added later keep their
     * own alpha until the next set.
     */
    public void setChildrenAlpha(ViewGroup group, Float alpha) {
        float value = alpha.floatValue();
        group.setTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag, alpha);

        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            group.getChildAt(i).setAlpha(value);
        }
    }

    @Override
    public Object get(final Object target) {
        return getChildrenAlpha((ViewGroup) target);
    }

    @Override
    public void set(final Object target, final Object value) {
        setChildrenAlpha((ViewGroup) target, (Float) value);
    }
}
