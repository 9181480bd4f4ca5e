/*
 * A scroll view that remembers its latest vertical offset, so InfoDisplayActivity can save it in
 * instance state and restore it after recreation.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class RestoreScrollView extends ScrollView {

    private int lastY = 0;
    
    public RestoreScrollView(Context context, AttributeSet properties) {
        super(context, properties);
    }

    public int getLastY() {
        return lastY;
    }

    @Override
    protected void onScrollChanged(int l, int t, int old_l, int old_t) {
        super.onScrollChanged(l, t, old_l, old_t);
        // t is the new top offset in pixels after the scroll.
        this.lastY = t;
    }
}
