/*
 * An ImageView that the user moves, scales and rotates by touch, and that reads its placement from
 * and writes it to an Image model. onTouch passes every event first to a two-finger detector and a
 * tap detector, then tracks one active pointer itself so that a single finger drags the view,
 * except while a two-finger gesture is running. ScaleListener turns each two-finger step into a
 * TransformParams, and applyTransform applies it: it moves the pivot without shifting the picture,
 * translates, clamps the scale and normalizes the rotation. getConfig folds the translation into x
 * and y and saves the pivot, and a later applyConfig turns those back into layout margins with
 * zero translation. onDraw adds an optional highlight rectangle and a gray frame over the bitmap.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;

import app.card.TwoFingerGestureDetector;
import app.glyph.ImageUtils;
import res.Dimens;

import com.epson.nenga.model.BaseObject;
import com.epson.nenga.model.Image;
import com.epson.nenga.model.Vector2D;

/**
 * can rotate and resize
 * 
 */
public class CollageView extends ImageView implements View.OnTouchListener, ConfigurableView
{
    private Paint borderPaint;
    private Paint framePaint;

    /**
     * Each flag turns one two-finger component into a no-op. moveEnabled also gates single-finger
     * dragging in onTouch, and onScale sets it back to true whenever the clamped scale is anything
     * other than exactly 1.
     */
    public boolean rotateEnabled = true, moveEnabled = true, scaleEnabled = true;
    /**
     * Bounds that applyTransform clamps the scale to. For example, a scale of 8 multiplied by a
     * step factor of 1.5 gives 12, which is stored as 10.
     */
    public float minScale = 0.5f, maxScale = 10;

    private TwoFingerGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;
    /**
     * A value of -1 means no pointer is tracked. findPointerIndex then finds nothing, so
     * ACTION_MOVE does nothing until the next ACTION_DOWN.
     */
    private int activePointerId = -1;
    /**
     * Touch coordinates are in the view's own space, so once the view has followed the finger, the
     * point under it comes back to lastX and lastY. For that reason ACTION_MOVE does not update
     * them: x - lastX is already the new offset on each event.
     */
    private float lastX;
    private float lastY;

    public boolean touchEnabled = true;
    private OnDoubleTouchListener doubleTouchListener;
    private OnResetPreviewListener resetListener;

    public boolean showBorder = true;
    /**
     * Reused on each draw so that onDraw does not allocate.
     */
    private Path path;
    private float density;

    /**
     * Pivot that applyConfig restores. It is filled by getConfig or by setMpiotX and setMpiotY,
     * not by the gestures themselves.
     */
    private float pivotX = 0;
    private float pivotY = 0;
    private Image image;
    /**
     * String form of the Uri last passed to setImagePath, copied into each Image that getConfig
     * returns.
     */
    private String imagePath;

    public boolean highlighted = false;

    public CollageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        initPaints(context);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initGestures();
        initPaints(context);
    }

    /**
     * The order matters. The pivot moves first, so the scaling and rotation below turn about the
     * gesture's start focus without the picture jumping. The translation is mapped through the
     * matrix as it stands before this step's scale and rotation. Example: the view is at scale 2,
     * the step factor is 1.1 and the bounds are 0.5 to 10, so the new scale is 2.2. A rotation of
     * 170 plus a delta of 20 gives 190, which is stored as -170.
     */
    private static void applyTransform(View view, TransformParams transParams)
    {
        float viewScale, newScale;

        setPivotKeepPosition(view, transParams.pivotX, transParams.pivotY);
        translateView(view, transParams.deltaX, transParams.deltaY);

        viewScale = view.getScaleX() * transParams.deltaScale;
        newScale = Math.max(transParams.minimumScale, Math.min(transParams.maximumScale, viewScale));

        view.setScaleX(newScale);
        view.setScaleY(newScale);

        view.setRotation(normalizeAngle(view.getRotation() + transParams.deltaAngle));
    }

    /**
     * A single correction, so the result stays within -180 to 180 only when the input lies within
     * -540 to 540. Example: 200 becomes -160, and -190 becomes 170.
     */
    private static float normalizeAngle(float angle)
    {
        if (angle > 180)
            angle -= 360;
        else if (angle < -180)
            angle += 360;
        return angle;
    }

    /**
     * dx and dy are in the view's local units. mapVectors applies the matrix's scale and rotation
     * but not its translation, which turns them into parent offsets. Example: at scale 2 with no
     * rotation, (5, 0) adds 10 to translationX.
     */
    private static void translateView(View view, float dx, float dy)
    {
        float[] vecs = new float[] { dx, dy };

        view.getMatrix().mapVectors(vecs);
        view.setTranslationX(view.getTranslationX() + vecs[0]);
        view.setTranslationY(view.getTranslationY() + vecs[1]);
    }

    /**
     * Changing the pivot alters where a scaled or rotated view appears. The method maps the local
     * origin through the matrix before and after the change, then subtracts the drift from the
     * translation, so the picture stays where it was on screen. Nothing happens when the pivot is
     * already the requested one.
     */
    private static void setPivotKeepPosition(View view, float pivotX, float pivotY)
    {
        float pos_x0, pos_y0, pos_x1, pos_y1, dx, dy;
        float[] pos_v;

        if ((view.getPivotX() != pivotX) || (view.getPivotY() != pivotY))
        {
            pos_v = new float[] { 0, 0 };
            view.getMatrix().mapPoints(pos_v);
            pos_x0 = pos_v[0];
            pos_y0 = pos_v[1];

            view.setPivotX(pivotX);
            view.setPivotY(pivotY);

            pos_v = new float[] { 0, 0 };
            view.getMatrix().mapPoints(pos_v);
            pos_x1 = pos_v[0];
            pos_y1 = pos_v[1];

            dx = pos_x1 - pos_x0;
            dy = pos_y1 - pos_y0;

            view.setTranslationX(view.getTranslationX() - dx);
            view.setTranslationY(view.getTranslationY() - dy);
        }
    }

    private void initPaints(Context context)
    {
        // A stroke width of 0 draws a hairline, one pixel wide at any canvas scale.
        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(0);
        framePaint = new Paint();
        framePaint.setColor(Color.GRAY);
        framePaint.setStyle(Paint.Style.STROKE);
        density = context.getResources().getDisplayMetrics().density;
        path = new Path();
        // The frame's stroke width comes from a dimension resource, converted to whole pixels.
        int s = getResources().getDimensionPixelSize(Dimens.frameStrokeWidth);
        framePaint.setStrokeWidth(s);
    }

    private void initGestures()
    {
        TapListener t;

        scaleDetector = new TwoFingerGestureDetector(new ScaleListener());
        // One TapListener serves as both the gesture listener and the double-tap listener. The
        // view then registers itself as its own touch listener, so onTouch receives every event.
        gestureDetector = new GestureDetectorCompat(getContext(), t = new TapListener());
        gestureDetector.setOnDoubleTapListener(t);
        setOnTouchListener(this);
    }

    public interface OnDoubleTouchListener
    {
        public void onDoubleTouch(View view);
    }

    public interface OnResetPreviewListener
    {
        public void onResetPreview();
    }

    /**
     * Only a double tap has an effect. Every other callback returns false or does nothing, so the
     * detector consumes only double taps.
     */
    private class TapListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            if (doubleTouchListener != null)
                doubleTouchListener.onDoubleTouch(CollageView.this);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            return false;
        }
    }

    public void setOnDoubleTouchListener(OnDoubleTouchListener doubleTouchListener)
    {
        this.doubleTouchListener = doubleTouchListener;
    }

    /**
     * Move and rotation are measured against the focus point and focus vector captured in onBegin,
     * not against the previous event. The start focus is also the pivot for that step's scaling
     * and rotation.
     */
    private class ScaleListener extends TwoFingerGestureDetector.SimpleGestureListener
    {
        private Vector2D startVector = new Vector2D();
        private float startX, startY;

        @Override
        public boolean onScale(View view, TwoFingerGestureDetector detector)
        {
            TransformParams pParams;
            float viewScale, newScale;

            pParams = new TransformParams();
            // A disabled component contributes its neutral value: a factor of 1, an angle of 0 or
            // an offset of 0.
            pParams.deltaScale = scaleEnabled ? detector.getScaleFactor() : 1;
            pParams.deltaAngle = rotateEnabled ? Vector2D.getAngle(startVector, detector.getFocusVector()) : 0;
            pParams.deltaX = moveEnabled ? detector.getFocusX() - startX : 0;
            pParams.deltaY = moveEnabled ? detector.getFocusY() - startY : 0;
            pParams.pivotX = startX;
            pParams.pivotY = startY;
            pParams.minimumScale = minScale;
            pParams.maximumScale = maxScale;

            // This repeats the clamping that applyTransform will do, so that the resulting scale
            // can be checked first. Example: a scale of 0.8 with a factor of 1.25 gives 1.0, which
            // calls the reset listener. Any other result sets moveEnabled to true.
            viewScale = view.getScaleX() * pParams.deltaScale;
            newScale = Math.max(pParams.minimumScale, Math.min(pParams.maximumScale, viewScale));

            if (newScale == 1)
            {
                if (resetListener != null)
                    resetListener.onResetPreview();
            }
            else
            {
                moveEnabled = true;
            }

            applyTransform(view, pParams);

            return false;
        }

        @Override
        public boolean onBegin(View view, TwoFingerGestureDetector detector)
        {
            // Records the focus and vector at the start of the gesture as the reference for every
            // onScale that follows.
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            startVector.set(detector.getFocusVector());

            return true;
        }
    }

    /**
     * A null config is ignored, and any other value must be an Image. The translation is reset to
     * 0 because the position is carried in the margins instead. The stored pivot is reapplied, and
     * the layout params are sized to the image's width and height, centered, with the image's x
     * and y as the left and top margins. This requires a LinearLayout parent.
     */
    @Override
    public void applyConfig(BaseObject config, float screenRatio, String animation, boolean isSavedConfig)
    {
        if (config != null)
        {
            image = (Image) config;
            setRotation(image.getAngle());
            setScaleX(image.getScale());
            setScaleY(image.getScale());
            setTranslationX(0);
            setTranslationY(0);
            offsetLeftAndRight(0);
            offsetTopAndBottom(0);
            setPivotX(pivotX);
            setPivotY(pivotY);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) image.getWidth(), (int) image.getHeight());
            lp.gravity = Gravity.CENTER;
            lp.setMargins((int) image.getX(), (int) image.getY(), 0, 0);
            setLayoutParams(lp);
        }
    }

    @Override
    public BaseObject getConfig()
    {
        // A fresh Image is built on each call and also replaces the image field.
        image = new Image();
        image.setImagePath(imagePath);
        image.setAngle(getRotation());
        image.setScale(getScaleX());
        image.setWidth(getWidth());
        image.setHeight(getHeight());
        // The margin plus the translation gives the visible offset. Example: a left margin of 40
        // with a translation of 15 saves x as 55, and applyConfig later sets a margin of 55 with a
        // translation of 0.
        image.setX(((LinearLayout.LayoutParams) getLayoutParams()).leftMargin + getTranslationX());
        image.setY(((LinearLayout.LayoutParams) getLayoutParams()).topMargin + getTranslationY());
        // The current pivot is kept so that the next applyConfig restores it.
        pivotX = getPivotX();
        pivotY = getPivotY();
        return image;
    }

    /**
     * The values for one two-finger step. The delta fields are relative to the gesture start, and
     * the scale bounds are copied from minScale and maxScale.
     */
    private class TransformParams
    {
        public float deltaX;
        public float deltaY;
        public float deltaScale;
        public float deltaAngle;
        public float pivotX;
        public float pivotY;
        public float minimumScale;
        public float maximumScale;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion)
    {
        int action, pointerIndex;

        // When touch is disabled the event is left unconsumed and neither detector sees it.
        if (!touchEnabled)
            return false;

        // Both detectors receive the event before the moveEnabled check, so pinching and double
        // taps still work when dragging is off.
        scaleDetector.onTouchEvent(view, motion);
        gestureDetector.onTouchEvent(motion);

        if (!moveEnabled)
            return true;

        action = motion.getAction();

        switch (action & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                lastX = motion.getX();
                lastY = motion.getY();
                activePointerId = motion.getPointerId(0);
                break;

            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                // When the tracked finger lifts, the other of the first two pointers takes over
                // and its position becomes the new reference. This avoids a jump on the next move.
                if (motion.getPointerId(pointerIndex) == activePointerId)
                {
                    pointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastX = motion.getX(pointerIndex);
                    lastY = motion.getY(pointerIndex);
                    activePointerId = motion.getPointerId(pointerIndex);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float x, y;

                pointerIndex = motion.findPointerIndex(activePointerId);
                if (pointerIndex != -1)
                {
                    x = motion.getX(pointerIndex);
                    y = motion.getY(pointerIndex);
                    // Single-finger dragging is suspended while the two-finger detector reports a
                    // gesture in progress, so the two do not move the view twice.
                    if (!scaleDetector.isInProgress())
                        translateView(view, x - lastX, y - lastY);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }

        return true;
    }

    public void setImagePath(Uri path)
    {
        // The bitmap is loaded through ImageUtils with the flag set to true. The Uri string is
        // then kept for getConfig.
        Bitmap bitmap = ImageUtils.loadMediaBitmap(getContext(), path, true);

        imagePath = path.toString();

        setImageBitmap(bitmap);
    }

    public void setOnResetPreview(OnResetPreviewListener resetListener)
    {
        this.resetListener = resetListener;
    }

    public float getMaximumScale()
    {
        return maxScale;
    }

    public void setMaximumScale(float maxScale)
    {
        this.maxScale = maxScale;
    }

    public float getMinimumScale()
    {
        return minScale;
    }

    public void setMinimumScale(float minScale)
    {
        this.minScale = minScale;
    }

    /**
     * Returns the stored pivot that applyConfig will use, not the view's current pivot.
     */
    public float getMpiotX()
    {
        return pivotX;
    }

    public void setMpiotX(float pivotX)
    {
        this.pivotX = pivotX;
    }

    public float getMpiotY()
    {
        return pivotY;
    }

    public void setMpiotY(float pivotY)
    {
        this.pivotY = pivotY;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (highlighted)
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        if (showBorder)
        {
            // Vẽ khung viền
            path.reset();
            // The frame outline follows the view's edges as a closed rectangle, stroked with the
            // gray framePaint.
            path.moveTo(0, 0);
            path.lineTo(getWidth(), 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(0, getHeight());
            path.lineTo(0, 0);
            canvas.drawPath(path, framePaint);
        }
    }
}
