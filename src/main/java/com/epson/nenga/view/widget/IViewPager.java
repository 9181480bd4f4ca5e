package com.epson.nenga.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Chức năng viewPager kéo được bị huỷ bỏ.
 * 
 */
public class IViewPager extends ViewPager
{

    private boolean pagingEnabled = false;

    public IViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * While paging is disabled, both methods return false, so swipes reach the children. Pages can
     * still be changed through setCurrentItem.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (pagingEnabled)
        {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (pagingEnabled)
        {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * <strong>Lưu ý!</strong><br>
     * Mặc định không thể sử dụng chức năng kéo ViewPager.
     */
    public void setPagingEnabled(boolean enabled)
    {
        this.pagingEnabled = enabled;
    }
}
