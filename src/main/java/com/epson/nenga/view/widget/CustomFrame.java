/*
 * A FrameLayout that, once setScaleRatio has been called, fills an inset rectangle with the frame
 * background color before drawing its children. Each inset is a fixed length multiplied by the
 * ratio. The wider inset of 70 goes on the right edge in landscape and on the bottom edge in
 * portrait.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import res.Colors;

/**
 * A view for customized frame.
 */
public class CustomFrame extends FrameLayout
{
    private float scaleRatio = 1;
    private Paint paint;
    /**
     * Stays false until setScaleRatio is called. Until then onDraw adds nothing.
     */
    private boolean _config = false;

    public CustomFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initPaint();
        // A FrameLayout skips onDraw unless told otherwise, and onDraw shades the printable area.
        setWillNotDraw(false);
    }

    private float scale(float length)
    {
        return length * scaleRatio;
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), Colors.frameBackground));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int l, t, r, b;

        if (_config)
        {
            if (getWidth() > getHeight())
            {
                l = 42;
                t = 36;
                r = 70;
                b = 36;
            }
            else
            {
                l = 36;
                t = 42;
                r = 36;
                b = 70;
            }

            // Each edge is truncated to whole pixels. Example: a ratio of 1.5 in a 600×400
            // landscape frame clips to 63, 54, 495 and 346.
            canvas.clipRect((float) (int) scale(l), (float) (int) scale(t), (float) (int) (getWidth() - scale(r)),
                    (float) (int) (getHeight() - scale(b)));
            canvas.drawPaint(paint);
        }
        super.onDraw(canvas);
    }

    public void setScaleRatio(float ratio)
    {
        _config = true;
        scaleRatio = ratio;
        // Redraws so that the new insets take effect.
        invalidate();
    }
}
