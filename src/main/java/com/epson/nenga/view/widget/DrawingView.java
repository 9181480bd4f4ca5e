/*
 * Freehand drawing surface: touch events build a smoothed Path, and each finished stroke is
 * painted into an off-screen bitmap and recorded with its pixel width. The stroke being drawn
 * lives only in currentPath and is what onDraw paints; it is committed to cacheBitmap when the
 * next touch goes down or when cropToContent runs. applyConfig sets the pen for later strokes,
 * while a pen captured per stroke keeps the live stroke's look. clearCanvas and restoreState swap
 * the recorded strokes and the bitmap, and a DrawingListener is handed the bitmap when a stroke
 * starts or the bitmap is replaced.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.epson.nenga.model.BaseObject;
import com.epson.nenga.model.Pen;

import java.util.ArrayList;

public class DrawingView extends View implements ConfigurableView {

    private Path currentPath;
    private Paint strokePaint;
    private Paint whitePaint;
    private Bitmap cacheBitmap;
    /**
     * Multiplier from pen size units to view pixels; it stays 0 until the first applyConfig call.
     */
    private float scaleRatio;
    /**
     * Pen used for strokes that have not captured their own pen yet.
     */
    private Pen defaultPen;
    /**
     * Pen captured for the live stroke; null means the next draw or commit falls back to
     * defaultPen.
     */
    private Pen currentPen;
    // Save committed paths and their stroke widths
    private ArrayList paths = new ArrayList();
    /**
     * Index-aligned with paths: entry i is the painted width of path i, in view pixels after
     * scaling.
     */
    private ArrayList strokeWidths = new ArrayList();
    // The strokes that clearCanvas took off; restoreState, the clear's undo, puts them back.
    private ArrayList clearedPaths = new ArrayList();
    private ArrayList clearedWidths = new ArrayList();

    private DrawingListener drawListener;

    public DrawingView(Context context) {
        this(context, null, 0);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        defaultPen = new Pen();
        defaultPen.initFromCache(getContext());

        currentPath = new Path();

        strokePaint = new Paint();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        strokePaint.setColor(defaultPen.getColor());

        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(defaultPen.getSize());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        setDrawingCacheEnabled(false);

        // Shares strokePaint's anti-aliasing, round joins and caps; drawn over a stroke at half
        // width it leaves a white core for pens whose isWhiteInside() is 1.
        whitePaint = new Paint(strokePaint);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStrokeWidth(defaultPen.getSize() / 2f);
    }  //end initPaints()

    //get cropped bitmap rect and offset coordinates (overlay path location)
    public Bitmap cropToContent(int[] strokeInfo) {
        // The live stroke is not in cacheBitmap yet, so it is committed first; otherwise the crop
        // would miss it.
        if (!currentPath.isEmpty()) {
            commitStroke();
            currentPath.reset();
        }

        //null if nothing has been drawn
        Bitmap cropBitmap = null;
        if (paths.size() > 0) {
            // Extra pixels added to each stroke width so anti-aliased edges are not cut off.
            final float offset = 4;

            float maxX = 0;
            float maxY = 0;
            // Starts far above any expected coordinate so the first path's bounds replace it.
            float minX = 100000;
            float minY = 100000;
            for (int i = 0; i < paths.size(); i++) {
                RectF rectF = new RectF();
                // Example: width 10 gives strokeSize 14 and a half of 7 (integer division), so
                // bounds left 50, top 30, right 120, bottom 80 grow to 43, 23, 127, 87.
                int strokeSize = (int) ((Float) strokeWidths.get(i) + offset);

                ((Path)paths.get(i)).computeBounds(rectF, true);
                float bottom = rectF.bottom;
                float right = rectF.right + strokeSize / 2;
                float top = rectF.top - strokeSize / 2;
                float left = rectF.left - strokeSize / 2;
                // The bottom padding is added here rather than on the line that reads
                // rectF.bottom.
                maxY = Math.max(maxY, bottom + strokeSize / 2);
                maxX = Math.max(maxX, right);
                minY = Math.min(minY, top);
                minX = Math.min(minX, left);
            }
            //srcWidth = max - clamped min
            float srcWidth = maxX - Math.max(minX, 0f);
            float srcHeight = maxY - Math.max(minY, 0f);

            float x = Math.max(minX, 0f);
            float y = Math.max(minY, 0f);
            // Trims the box so it does not run past the right or bottom edge of cacheBitmap.
            if (cacheBitmap.getWidth() < x + srcWidth) {
                srcWidth = cacheBitmap.getWidth() - x;
            }
            if (cacheBitmap.getHeight() < y + srcHeight) {
                srcHeight = cacheBitmap.getHeight() - y;
            }
            int dstWidth = (int)srcWidth;
            int dstHeight= (int)srcHeight;

            // createBitmap throws IllegalArgumentException if either size is 0 or less.
            cropBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(cropBitmap);

            int srcX = (int)x;
            int srcY = (int)y;
            Rect rectSrc = new Rect(srcX, srcY, (int)(x + srcWidth), (int)(y + srcHeight));
            Rect rectDst = new Rect(0, 0, dstWidth, dstHeight);

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            c.drawBitmap(cacheBitmap, rectSrc, rectDst, paint);

            // The caller's array gets the crop's top at index 0 and its left at index 1, so it
            // needs at least two slots.
            if (strokeInfo != null) {
                strokeInfo[0] = srcY;
                strokeInfo[1] = srcX;
            }
        }  //end if (paths.size() > 0)

        return cropBitmap;
    }

    //set pen attributes
    @Override
    public void applyConfig(BaseObject baseConfig, float scaleRatio, String mofpoid, boolean animationEnabled) {
        this.scaleRatio = scaleRatio;
        // A stroke in progress with no captured pen keeps the old pen, so the change does not
        // repaint it.
        if (currentPen == null && !currentPath.isEmpty()) {
            currentPen = new Pen(defaultPen);
        }

        Pen config = (Pen) baseConfig;
        defaultPen = new Pen(config);

        strokePaint.setColor(defaultPen.getColor());
        new StringBuilder().append("New pen color ").append(defaultPen.getColor());
        strokePaint.setStrokeWidth(this.scaleRatio * defaultPen.getSize());
        whitePaint.setStrokeWidth(this.scaleRatio * defaultPen.getSize() / 2f);
    }

    /**
     * Undo for clearCanvas: the saved strokes are appended back and the given bitmap becomes the
     * canvas.
     */
    public void restoreState(Bitmap cacheBitmap, Path currentPath, Pen currentPen) {
        paths.addAll(clearedPaths);
        strokeWidths.addAll(clearedWidths);
        this.currentPath = currentPath;
        this.currentPen = new Pen(currentPen);
        // Canvas drawing needs a mutable bitmap, so a mutable ARGB_8888 copy is kept for later
        // commits.
        this.cacheBitmap = cacheBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (drawListener != null) {
            drawListener.onBitmapUpdated(this.cacheBitmap);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the live stroke is painted here; committed strokes are in cacheBitmap, which
        // reaches the listener.
        drawCurrentStroke(canvas);
    }

    public Bitmap getCacheBitmap() {
        return cacheBitmap;
    }

    @Override
    protected void onSizeChanged(int widthMeasureSpec, int heightMeasureSpec,
                                 int oldw, int oldh) {
        super.onSizeChanged(widthMeasureSpec, heightMeasureSpec, oldw, oldh);
        // Each resize starts a blank bitmap of the new size; paths and strokeWidths are left as
        // they are.
        cacheBitmap = Bitmap.createBitmap(widthMeasureSpec, heightMeasureSpec,
                Bitmap.Config.ARGB_8888);
    }

    @Override
    public BaseObject getConfig() {
        return defaultPen;
    }

    /**
     * Pen that applies to the live stroke if one was captured, otherwise the default pen.
     */
    public Pen getPenInfo() {
        Pen pen = currentPen == null ? defaultPen : currentPen;
        return pen;
    }

    public Path getCurrentPath() {
        return currentPath;
    }

    /**
     * Replaces the live stroke and its pen, then redraws.
     */
    public void setPathAndPen(Path currentPath, Pen currentPen) {
        this.currentPath = currentPath;
        this.currentPen = new Pen(currentPen);

        invalidate();
    }

    private void drawCurrentStroke(Canvas canvas) {
        if (!currentPath.isEmpty()) {
            if (currentPen != null) {
                Paint tmpPaint = new Paint(strokePaint);
                tmpPaint.setStrokeWidth(scaleRatio * currentPen.getSize());
                tmpPaint.setColor(currentPen.getColor());
                canvas.drawPath(currentPath, tmpPaint);
                if (currentPen.isWhiteInside() == 1) {
                    Paint tmpPaintWhite = new Paint(whitePaint);
                    tmpPaintWhite.setStrokeWidth(scaleRatio * currentPen.getSize() / 2f);
                    canvas.drawPath(currentPath, tmpPaintWhite);
                }
            } else {
                // Capturing the default pen on first draw fixes this stroke's color and width
                // against later applyConfig calls.
                currentPen = new Pen(defaultPen);
                canvas.drawPath(currentPath, strokePaint);
                if (defaultPen.isWhiteInside() == 1) {
                    canvas.drawPath(currentPath, whitePaint);
                }
            }
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }  //end drawCurrentStroke()

    private void commitStroke() {
        // cacheBitmap must already exist, which onSizeChanged or restoreState provides.
        final Canvas canvas = new Canvas(cacheBitmap);
        float strokeSize = 0;
        if (currentPen != null) {
            Paint tmpPaint = new Paint(strokePaint);
            tmpPaint.setStrokeWidth(scaleRatio * currentPen.getSize());
            tmpPaint.setColor(currentPen.getColor());
            // Recorded for cropToContent's bounds padding.
            strokeSize = tmpPaint.getStrokeWidth();
            canvas.drawPath(currentPath, tmpPaint);
            if (currentPen.isWhiteInside() == 1) {
                Paint tmpPaintWhite = new Paint(whitePaint);
                tmpPaintWhite.setStrokeWidth(scaleRatio * currentPen.getSize() / 2f);
                canvas.drawPath(currentPath, tmpPaintWhite);
            }
        } else {
            canvas.drawPath(currentPath, strokePaint);
            strokeSize = strokePaint.getStrokeWidth();
            if (defaultPen.isWhiteInside() == 1) {
                canvas.drawPath(currentPath, whitePaint);
            }
        }

        // A new Path is stored because currentPath is reset and reused for the next stroke.
        paths.add(new Path(currentPath));
        strokeWidths.add(strokeSize);

        // The next stroke captures its own pen.
        currentPen = null;
    }  //end commitStroke()

    public void clearCanvas() {
        currentPath.reset();
        // Keeps the strokes for restoreState; a later clear overwrites them.
        clearedPaths = new ArrayList(paths);
        clearedWidths = new ArrayList(strokeWidths);
        paths.clear();
        strokeWidths.clear();
        //cacheBitmap改め
        cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        if (drawListener != null) {
            drawListener.onBitmapUpdated(cacheBitmap);
        }
        invalidate();
    }

    /**
     * Drops the live stroke without committing or recording it.
     */
    public void clearPath() {
        currentPath.reset();
        invalidate();
    }

    /**
     * Previous touch point, used as the curve's control point on each move.
     */
    float lastX, lastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean isSupported = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // The previous stroke is committed only now, when a new one begins.
                if (!currentPath.isEmpty()) {
                    commitStroke();
                    currentPath.reset();
                }
                currentPen = null;
                currentPath.moveTo(x, y);
                if (drawListener != null) {
                    // The offsets passed are always 0.
                    drawListener.onStrokeStarted(cacheBitmap, 0f, 0f);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isSupported = true;
                // Quadratic curve with the last point as control and the midpoint as end; from
                // (10,10) to (20,30) it ends at (15,20).
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
                invalidate();
                lastX = x;
                lastY = y;
                break;
            default:
                // Up, cancel and any other action finish the path with a straight line to the
                // touch point.
                currentPath.lineTo(x, y);
                invalidate();
                break;
        }

        return isSupported;
    }  //end onTouchEvent()

    public void setOnDrawListener(DrawingListener l) {
        drawListener = l;
    }

    public interface DrawingListener {
        void onStrokeStarted(Bitmap cacheBitmap, float x, float y);

        void onBitmapUpdated(Bitmap cacheBitmap);
    }

}  //end DrawingView
