/*
 * A plain View that draws only a black hairline rectangle, inset by 1 pixel on the left and top
 * and by 2 pixels on the right and bottom.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FrameView extends View
{
    private Paint borderPaint;

    public FrameView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        initPaint(context);
    }

    public FrameView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context)
    {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStrokeWidth(0);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Example: for a width of 100, the left and right edges sit at x = 1 and x = 98.
        canvas.drawRect(1, 1,
                getWidth() - 2, getHeight() - 2, borderPaint);
    }
}
