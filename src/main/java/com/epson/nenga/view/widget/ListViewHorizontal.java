/*
 * A HorizontalScrollView that builds a view for every adapter item at once inside a horizontal
 * LinearLayout, with no recycling. Each child's tag holds its position, and the shared click
 * listener reads the tag back to report the position and adapter item.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ListViewHorizontal extends HorizontalScrollView
{
    private LinearLayout container;
    private Adapter adapter;
    private OnItemClickListener itemClickListener;

    public ListViewHorizontal(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initContainer(context);
    }

    private void initContainer(Context context)
    {
        LayoutParams params;
        container = new LinearLayout(context);
        // A content width of wrap_content lets the row grow wider than the scroll view, which is
        // what makes it scroll.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void setAdapter(Adapter adapter)
    {
        this.adapter = adapter;
        // The row is rebuilt from scratch on every call. A null adapter leaves it empty, and later
        // changes in the adapter's data show only after setAdapter is called again.
        container.removeAllViews();
        if (this.adapter != null)
        {
            for (int i = 0; i < this.adapter.getCount(); i++)
            {
                View view;

                // No view is reused and no parent is passed, so each item view is created fresh.
                view = this.adapter.getView(i, null, null);
                view.setTag(i);
                view.setOnClickListener(clickListener);
                container.addView(view);
            }

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            int pos;

            if (itemClickListener != null)
            {
                // The tag holds an Integer and is read back through its string form. Nothing
                // happens when no item listener is set.
                pos = Integer.parseInt(v.getTag().toString());
                itemClickListener.onItemClick(pos, adapter.getItem(pos));
            }
        }
    };

    public interface OnItemClickListener
    {
        public void onItemClick(int position, Object object);
    }
}
