/*
 * Preview View that draws a dot-like stroke at its centre using the current Pen's color and size.
 * When the pen's white-inside flag is 1, a half-width white stroke is drawn on top of it. The
 * paints start from the cached pen, and applyConfig replaces the pen and scales stroke widths by
 * the preview-to-drawable factor. Nothing is drawn until setSize has created the backing bitmap
 * and the path.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.epson.nenga.model.BaseObject;
import com.epson.nenga.model.Pen;

public class PaintPreview extends View implements ConfigurableView {
  private Path path;
  private Pen pen;
  private Paint strokePaint;
  private Paint whiteInsidePaint;
  private Paint bitmapPaint;
  private Bitmap bitmap;

  public boolean needsRedraw;

  public PaintPreview(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PaintPreview(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  /**
   * Creates a blank ARGB bitmap. The path is a segment about 0.0014 px long at the centre, so the
   * round caps render it as a dot the width of the stroke. For example, width 200 and height 100
   * give a segment from (99.999, 49.999) to (100, 50).
   */
  private void resetCanvas(int width, int height) {
    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // Integer division rounds odd sizes down, so a width of 201 centres at 100.
    int half_width = width / 2;
    int half_height = height / 2;
    path.reset();
    path.moveTo(half_width - 0.001f, half_height - 0.001f);
    path.lineTo(half_width, half_height);
  }

  private void initPaints() {
    pen = new Pen();
    pen.initFromCache(getContext());

    path = new Path();

    strokePaint = new Paint();
    strokePaint.setColor(pen.getColor());
    strokePaint.setAntiAlias(true);
    strokePaint.setStrokeWidth(pen.getSize());
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeJoin(Paint.Join.ROUND);
    strokePaint.setStrokeCap(Paint.Cap.ROUND);

    whiteInsidePaint = new Paint();
    whiteInsidePaint.setColor(Color.WHITE);
    whiteInsidePaint.setAntiAlias(true);
    whiteInsidePaint.setStrokeWidth(pen.getSize() / 2);
    whiteInsidePaint.setStyle(Paint.Style.STROKE);
    whiteInsidePaint.setStrokeJoin(Paint.Join.ROUND);
    whiteInsidePaint.setStrokeCap(Paint.Cap.ROUND);

    bitmapPaint = new Paint(Paint.DITHER_FLAG);
  }

  @Override
  public void applyConfig(BaseObject base, float scalePreviewToDrawable, String additionalString, boolean switchVisibility) {
    if (base == null) {
      return;
    }
    pen = (Pen) base;
    strokePaint.setColor(pen.getColor());
    // Stroke widths scale with the factor. For example, pen size 10 with a factor of 0.5 gives a 5
    // px stroke and a 2.5 px white core.
    strokePaint.setStrokeWidth(pen.getSize() * scalePreviewToDrawable);
    whiteInsidePaint.setColor(Color.WHITE);
    whiteInsidePaint.setStrokeWidth(pen.getSize() * scalePreviewToDrawable / 2);
    invalidate();
  }

  public void setSize(int width, int height) {
    resetCanvas(width, height);
  }

  @Override
  public BaseObject getConfig() {
    return pen;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // onDraw skips drawing while bitmap is null, that is, until setSize has been called.
    if (bitmap != null) {
      canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
      canvas.drawPath(path, strokePaint);
      // The white core is drawn only when the flag equals 1, after the coloured stroke so it sits
      // on top.
      if (pen.isWhiteInside() == 1) {
        canvas.drawPath(path, whiteInsidePaint);
      }
    }
  }
}
