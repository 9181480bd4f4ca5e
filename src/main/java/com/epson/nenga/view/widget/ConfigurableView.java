/*
 * Contract for editor views that take a scaled model object and hand back their present one.
 */
package com.epson.nenga.view.widget;

import com.epson.nenga.model.BaseObject;

public interface ConfigurableView {
    public void applyConfig(BaseObject scaledConfig, float scaleRatio, String mofpoid, boolean animationEnabled);

    public BaseObject getConfig();
}
