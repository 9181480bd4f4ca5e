/*
 * Grid layout manager whose span lookup gives every item a size of one span, so each item fills
 * exactly one grid column while span indices come from the default GridLayoutManager computation.
 */
package app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class SpanGridLayoutManager extends GridLayoutManager {

    public SpanGridLayoutManager(final Context context, final int spanCount, final int orientation, final boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanIndex(final int position, final int spanCount) {
                return super.getSpanIndex(position, spanCount);
            }

            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
    }


}
