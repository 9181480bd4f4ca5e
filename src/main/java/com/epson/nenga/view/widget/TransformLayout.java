/*
 * Wraps one editable card element (the controlView handed to setup) in a transform frame. An inner
 * content view mirrors the element's rotation, scale and translation, and four handle images sit
 * on its rotated corners. Drags and pinches on the content view, and drags on the rotate and scale
 * handles, compute a new position, scale or rotation. Each candidate is first tested against the
 * inset card area through rectanglesOverlap, polygonsOverlap and a rotated retest, and the shared
 * inBounds flag stores the result. Accepted changes are copied onto controlView and bracketed by
 * TransformCallback.recordConfigStart and recordConfigFinish. setContentBounds and landscape must
 * be set before setup, which reads them.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;

import com.epson.nenga.model.Point;
import com.epson.nenga.model.Vector2D;

import java.util.ArrayList;

import app.card.CardFileUtils;
import app.card.DoubleTapListener;
import app.card.TapGestureListener;
import app.card.TwoFingerGestureDetector;

import app.res2.DrawableRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;

/**
 * Serves as the touch listener for the content view and all four handles, and receives double taps
 * on the content view through onViewDoubleTap.
 */
public class TransformLayout extends LinearLayout implements View.OnTouchListener, DoubleTapListener {

    /**
     * Only a SenderView gets this base margin; setup gives every other element minInset instead.
     */
    public static int baseInset = 36;
    public static int minInset = 50;
    /**
     * Per-type scale limits that setup copies into minScale/maxScale according to the element
     * type.
     */
    public static float maxScaleImage = 8f;
    public static float minScaleImage = 0.5f;
    public static float maxScaleStamp = 2f;
    public static float minScaleStamp = 0.2f;
    public static float maxScaleShape = 5f;
    public static float minScaleShape = 0.33333334f;
    /**
     * Both limits are 1, so expandBoundingBox clamps every requested scale of a QR clip-art stamp
     * to exactly 1.
     */
    public static float stampAlignedMin = 1;
    public static float stampAlignedMax = 1;
    public static float maxScaleText = 2f;
    public static float minScaleText = 0.2f;
    /**
     * The active clamp range used by expandBoundingBox. The defaults 0.5 to 10 stay in force when
     * setup finds none of the recognized element types.
     */
    public float minScale = 0.5f;
    public float maxScale = 10f;
    /**
     * When true, setup swaps the larger margins from the bottom and top to the right and left; it
     * must be set before setup runs.
     */
    public boolean landscape;
    /**
     * Extra shift added to the content view's translation in setParamByView, on top of the element
     * translation and the area origin.
     */
    public float offsetX;
    public float offsetY;
    float densityScale;
    /**
     * Touch point recorded at ACTION_DOWN on a handle. It is not updated during the drag, so
     * rotation and scale are always measured from the press point.
     */
    Point lastPoint;
    /**
     * Content rotation at gesture start, truncated to whole degrees; onRotateTouch adds the swept
     * angle to it.
     */
    int baseRotation;
    /**
     * Previous swept angle in degrees, used only to choose 0 or 180 when the acos in onRotateTouch
     * gives NaN.
     */
    double lastAngle;
    float baseScale;
    private GestureDetectorCompat rotateDetector;
    /**
     * Center of the content view in this layout's coordinates, translation included. updateCenter
     * refreshes it and overlapsControl overwrites it.
     */
    private Point center;
    private View contentView;
    private View controlView;
    private ImageView rotateHandle, removeHandle, infoHandle, scaleHandle;
    private TransformCallback callback;
    private DoubleTapListener doubleTouchListener;
    private TwoFingerGestureDetector gestureDetector;
    /**
     * Set by setContentBounds. areaRight and areaBottom act as extents added to areaLeft/areaTop,
     * not as absolute edges.
     */
    private int areaLeft, areaRight, areaTop, areaBottom;
    private int insetLeft = minInset, insetRight = minInset, insetTop = minInset, insetBottom = minInset;
    private GestureDetectorCompat tapDetector, stampDetector, contentDetector;
    /**
     * Pointer that drives a content drag; -1 means no drag is being tracked.
     */
    private int activePointerId = -1;
    /**
     * Reference point shared by the handle handlers, which store raw screen coordinates, and the
     * content drag, which stores view-local coordinates. Each ACTION_DOWN overwrites it.
     */
    float lastRawX = -1;
    float lastRawY = -1;
    boolean allowMove = true;
    boolean allowScale = true;
    boolean showPush = true;
    boolean showScaleHandle = true;
    boolean showRemoveHandle = true;
    boolean showInfoHandle = true;
    /**
     * True from ACTION_DOWN until the first real movement sends recordConfigStart. UP/CANCEL call
     * recordConfigFinish only when it is false, so the two callbacks always come in pairs.
     */
    boolean needsRecordStart = false;
    /**
     * Result of the last bounds test. Once false, translateOnly and the rotate-handle MOVE do
     * nothing until the next ACTION_DOWN resets it.
     */
    boolean inBounds = true;
    /**
     * Plays the role of needsRecordStart for the scale handle: true on DOWN, cleared once
     * recordConfigStart has been sent.
     */
    private boolean scaleTouching = false;
    /**
     * Set once a content drag passes 20 px from its start point; it suppresses the single-tap
     * callback.
     */
    private boolean hasMoved = false;
    /**
     * Set by onViewDoubleTap. While it is set, onTouch stops passing the current gesture to
     * onContentTouch.
     */
    private boolean doubleTouching;

    public TransformLayout(Context context) {
        this(context, null, 0);
    }

    public TransformLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Places the four handles on the corners of the scaled content, rotated about its center:
     * rotate on flag 3, scale on 4, info on 1, remove on 2. It needs laid-out sizes, which is why
     * setParamByView defers it to a layout callback.
     */
    private void setControl() {
        float h = getRealH();
        float w = getRealW();
        float contentRotate = contentView.getRotation();
        updateCenter();
        placeHandle(rotateHandle, h, w, contentRotate, 3);
        placeHandle(scaleHandle, h, w, contentRotate, 4);
        placeHandle(infoHandle, h, w, contentRotate, 1);
        placeHandle(removeHandle, h, w, contentRotate, 2);
    }

    /**
     * With the default pivot, scale and rotation leave the center where it is, so only layout
     * position, translation and half the size count. Example: left 100, width 200, translationX 30
     * gives x 230.
     */
    private void updateCenter() {
        float w = contentView.getWidth();
        float h = contentView.getHeight();
        float offX = contentView.getTranslationX();
        float offY = contentView.getTranslationY();
        center = new Point(offX + contentView.getLeft() + w / 2f, offY + contentView.getTop() + h / 2f);
    }

    // Snaps the rotation to 0/90/180/270 degrees when it is within 5 degrees of it
    private float snapRotation(float proposedRotate) {
        // Accepts values within 5 degrees on either side of a right angle. For example 357 becomes
        // 0, 93 becomes 90, and 50 stays 50. Negative values no lower than 5 also snap to 0.
        float s = 5;
        if (proposedRotate >= (360 - s) || proposedRotate <= s) {
            proposedRotate = 0;
        } else if (proposedRotate >= (90 - s) && proposedRotate <= (90 + s)) {
            proposedRotate = 90;
        } else if (proposedRotate >= (180 - s) && proposedRotate <= (180 + s)) {
            proposedRotate = 180;
        } else if (proposedRotate >= (270 - s) && proposedRotate <= (270 + s)) {
            proposedRotate = 270;
        }
        return proposedRotate;
    }

    /**
     * Visual height before rotation: for example, a height of 100 at scaleY 1.5 gives 150.
     */
    private float getRealH() {
        return contentView.getHeight() * contentView.getScaleY();
    }

    private float getRealW() {
        return contentView.getWidth() * contentView.getScaleX();
    }

    /**
     * Applies a single wrap of 360 degrees toward the range -180 to 180. For example 270 becomes
     * -90 and -200 becomes 160.
     */
    private static float correctAngle(float angle) {
        if (angle > 180) {
            angle -= 360;
        } else if (angle < -180) {
            angle += 360;
        }
        return angle;
    }


    /**
     * r is the proposed absolute scale and rr a rotation to add. The clamped scale and combined
     * rotation are applied to the content and element only if the resulting rectangle still
     * touches the inset card area; otherwise nothing changes and inBounds stays false. Example:
     * with minScale 0.5, a request of 0.3 is tested and applied as 0.5.
     */
    private void expandBoundingBox(float r, float rr) {
        r = Math.max(this.minScale, Math.min(this.maxScale, r));
        float rotation1 = rr;
        Point origin = new Point(0, 0);
        // Card corners with insets applied: A top-left, B top-right, C bottom-left, D
        // bottom-right.
        Point cardA = new Point(areaLeft + insetLeft, areaTop + insetTop);
        Point cardB = new Point(areaLeft + areaRight - insetRight, areaTop + insetTop);
        Point cardC = new Point(areaLeft + insetLeft, areaTop + areaBottom - insetBottom);
        Point cardD = new Point(areaLeft + areaRight - insetRight, areaTop + areaBottom - insetBottom);
        updateCenter();
        float w = contentView.getWidth();
        float h = contentView.getHeight();
        w *= r;
        h *= r;
        // Content corners at the new scale around the current center, before rotation.
        Point leftTop = new Point(center.x - w / 2f, center.y + h / 2f);
        Point rightTop = new Point(center.x + w / 2f, center.y + h / 2f);
        Point leftBottom = new Point(center.x - w / 2f, center.y - h / 2f);
        Point rightbottom = new Point(center.x + w / 2f, center.y - h / 2f);

        Point resizeLeftTop = leftTop = rotatePoint(center, leftTop, contentView.getRotation() + rotation1);
        Point resizeRightTop = rightTop = rotatePoint(center, rightTop, contentView.getRotation() + rotation1);
        Point resizeLeftBottom = leftBottom = rotatePoint(center, leftBottom, contentView.getRotation() + rotation1);
        Point resizeRightBottom = rightbottom = rotatePoint(center, rightbottom, contentView.getRotation() + rotation1);


        // The order A, B, D, C traces the card's outline, so polygonsOverlap builds real edges
        // instead of diagonals.
        ArrayList<Point> rectangle = new ArrayList<>();
        rectangle.add(cardA);
        rectangle.add(cardB);
        rectangle.add(cardD);
        rectangle.add(cardC);

        ArrayList<Point> polygon2 = new ArrayList<>();
        polygon2.add(leftBottom);
        polygon2.add(rightbottom);
        polygon2.add(resizeLeftTop);
        polygon2.add(resizeRightTop);


        // First test: a content corner inside the card's axis-aligned box. Second test: any
        // content edge crossing a card edge.
        inBounds = rectanglesOverlap(rectangle, polygon2);
        if (!inBounds) {
            //edgesIntersect
            inBounds = polygonsOverlap(rectangle, polygon2);
        }

        //（逆回転）
        if (!inBounds) {
            // Third test: rotating everything by 90 minus the total rotation makes the content
            // rectangle axis-aligned. A card corner inside it then catches the case where the card
            // lies wholly inside the content.
            float beforeRotate = (90 - contentView.getRotation() - rotation1);
            cardA = rotatePoint(origin, cardA, beforeRotate);
            cardB = rotatePoint(origin, cardB, beforeRotate);
            cardC = rotatePoint(origin, cardC, beforeRotate);
            cardD = rotatePoint(origin, cardD, beforeRotate);

            resizeLeftTop = rotatePoint(origin, resizeLeftTop, beforeRotate);
            resizeRightTop = rotatePoint(origin, resizeRightTop, beforeRotate);
            resizeLeftBottom = rotatePoint(origin, resizeLeftBottom, beforeRotate);
            resizeRightBottom = rotatePoint(origin, resizeRightBottom, beforeRotate);


            rectangle = new ArrayList<Point>();
            rectangle.add(cardA);
            rectangle.add(cardB);
            rectangle.add(cardC);
            rectangle.add(cardD);

            polygon2 = new ArrayList<Point>();
            polygon2.add(resizeLeftTop);
            polygon2.add(resizeRightTop);
            polygon2.add(resizeLeftBottom);
            polygon2.add(resizeRightBottom);
            inBounds = rectanglesOverlap(polygon2, rectangle);
        }

        if (!inBounds) return;

        contentView.setScaleX(r);
        contentView.setScaleY(r);
        contentView.invalidate();
        // Example: a rotation of 350 plus 20 gives 370; correctAngle turns that into 10.
        float rot = correctAngle(contentView.getRotation() + rotation1) % 360;
        contentView.setRotation(rot);
        if (controlView != null) {
            controlView.setScaleX(r);
            controlView.setScaleY(r);
            controlView.setRotation(rot);
        }
    }


    /**
     * dx and dy are touch offsets in the content view's own coordinates. Its matrix maps them to a
     * parent-space delta that allows for rotation and scale; at 90 degrees and scale 1, (10, 0)
     * becomes (0, 10).
     */
    private void translateOnly(float dx, float dy) {
        float[] dest = new float[]{dx, dy};
        contentView.getMatrix().mapVectors(dest);
        dx = dest[0];
        dy = dest[1];

        // After a failed test, dragging stays frozen for the rest of the gesture.
        if (!inBounds) {
            return;
        }

        Point origin = new Point(0, 0);
        Point cardA = new Point(areaLeft + insetLeft, areaTop + insetTop);
        Point cardB = new Point(areaLeft + areaRight - insetRight, areaTop + insetTop);
        Point cardC = new Point(areaLeft + insetLeft, areaTop + areaBottom - insetBottom);
        Point cardD = new Point(areaLeft + areaRight - insetRight, areaTop + areaBottom - insetBottom);

        updateCenter();
        // The same three-stage test as expandBoundingBox, run on the rectangle moved to its new
        // center at the current scale and rotation.
        Point centerOffset = new Point(center.x + dx, center.y + dy);
        Point leftTop = new Point(centerOffset.x - getRealW() / 2f, centerOffset.y + getRealH() / 2f);
        Point rightTop = new Point(centerOffset.x + getRealW() / 2f, centerOffset.y + getRealH() / 2f);
        Point leftBottom = new Point(centerOffset.x - getRealW() / 2f, centerOffset.y - getRealH() / 2f);
        Point rightbottom = new Point(centerOffset.x + getRealW() / 2f, centerOffset.y - getRealH() / 2f);

        leftTop = rotatePoint(centerOffset, leftTop, contentView.getRotation());
        rightTop = rotatePoint(centerOffset, rightTop, contentView.getRotation());
        leftBottom = rotatePoint(centerOffset, leftBottom, contentView.getRotation());
        rightbottom = rotatePoint(centerOffset, rightbottom, contentView.getRotation());
        ArrayList<Point> rectangle = new ArrayList<>();
        rectangle.add(cardA);
        rectangle.add(cardB);
        rectangle.add(cardD);
        rectangle.add(cardC);
        ArrayList<Point> polygon2 = new ArrayList<>();
        polygon2.add(leftBottom);
        polygon2.add(rightbottom);
        polygon2.add(leftTop);
        polygon2.add(rightTop);
        inBounds = rectanglesOverlap(rectangle, polygon2);
        if (!inBounds) {
            //edgesIntersect
            inBounds = polygonsOverlap(rectangle, polygon2);
        }
        //			（逆回転）
        if (!inBounds) {
            float beforeRotate = (90 - contentView.getRotation());
            cardA = rotatePoint(origin, cardA, beforeRotate);
            cardB = rotatePoint(origin, cardB, beforeRotate);
            cardC = rotatePoint(origin, cardC, beforeRotate);
            cardD = rotatePoint(origin, cardD, beforeRotate);
            leftTop = rotatePoint(origin, leftTop, beforeRotate);
            rightTop = rotatePoint(origin, rightTop, beforeRotate);
            leftBottom = rotatePoint(origin, leftBottom, beforeRotate);
            rightbottom = rotatePoint(origin, rightbottom, beforeRotate);
            rectangle = new ArrayList<Point>();
            rectangle.add(cardA);
            rectangle.add(cardB);
            rectangle.add(cardC);
            rectangle.add(cardD);
            polygon2 = new ArrayList<Point>();
            polygon2.add(leftTop);
            polygon2.add(rightTop);
            polygon2.add(leftBottom);
            polygon2.add(rightbottom);
            inBounds = rectanglesOverlap(polygon2, rectangle);
        }
        if (!inBounds) return;
        contentView.setTranslationX(contentView.getTranslationX() + dx);
        contentView.setTranslationY(contentView.getTranslationY() + dy);
        if (controlView != null) {
            controlView.setTranslationX(controlView.getTranslationX() + dx);
            controlView.setTranslationY(controlView.getTranslationY() + dy);
        }
        // mapVectors rewrites dest in place, so each handle's mapping starts from the vector the
        // previous call left behind.
        rotateHandle.getMatrix().mapVectors(dest);
        rotateHandle.setTranslationX(rotateHandle.getTranslationX() + dest[0]);
        rotateHandle.setTranslationY(rotateHandle.getTranslationY() + dest[1]);

        infoHandle.getMatrix().mapVectors(dest);
        infoHandle.setTranslationX(infoHandle.getTranslationX() + dest[0]);
        infoHandle.setTranslationY(infoHandle.getTranslationY() + dest[1]);

        removeHandle.getMatrix().mapVectors(dest);
        removeHandle.setTranslationX(removeHandle.getTranslationX() + dest[0]);
        removeHandle.setTranslationY(removeHandle.getTranslationY() + dest[1]);

        scaleHandle.getMatrix().mapVectors(dest);
        scaleHandle.setTranslationX(scaleHandle.getTranslationX() + dest[0]);
        scaleHandle.setTranslationY(scaleHandle.getTranslationY() + dest[1]);
    }

    /**
     * The same three-stage test as expandBoundingBox, at the current scale and with rotate added
     * to the current rotation. It only refreshes center and returns the result.
     */
    private boolean isInBounds(float rotate) {
        Point origin = new Point(0, 0);
        Point cardA = new Point(areaLeft + insetLeft, areaTop + insetTop);
        Point cardB = new Point(areaLeft + areaRight - insetRight, areaTop + insetTop);
        Point cardC = new Point(areaLeft + insetLeft, areaTop + areaBottom - insetBottom);
        Point cardD = new Point(areaLeft + areaRight - insetRight, areaTop + areaBottom - insetBottom);
        updateCenter();
        Point leftTop = new Point(center.x - getRealW() / 2f, center.y + getRealH() / 2f);
        Point rightTop = new Point(center.x + getRealW() / 2f, center.y + getRealH() / 2f);
        Point leftBottom = new Point(center.x - getRealW() / 2f, center.y - getRealH() / 2f);
        Point rightbottom = new Point(center.x + getRealW() / 2f, center.y - getRealH() / 2f);

        leftTop = rotatePoint(center, leftTop, contentView.getRotation() + rotate);
        rightTop = rotatePoint(center, rightTop, contentView.getRotation() + rotate);
        leftBottom = rotatePoint(center, leftBottom, contentView.getRotation() + rotate);
        rightbottom = rotatePoint(center, rightbottom, contentView.getRotation() + rotate);
        ArrayList<Point> rect = new ArrayList<>();
        rect.add(cardA);
        rect.add(cardB);
        rect.add(cardD);
        rect.add(cardC);

        ArrayList<Point> polygon2 = new ArrayList<>();
        polygon2.add(leftBottom);
        polygon2.add(rightbottom);
        polygon2.add(leftTop);
        polygon2.add(rightTop);

        boolean inBounds = rectanglesOverlap(rect, polygon2);
        if (!inBounds) {
            //edgesIntersect
            inBounds = polygonsOverlap(rect, polygon2);
        }
        //（逆回転）
        if (!inBounds) {
            float beforeRotate = (90 - contentView.getRotation() - rotate);
            cardA = rotatePoint(origin, cardA, beforeRotate);
            cardB = rotatePoint(origin, cardB, beforeRotate);
            cardC = rotatePoint(origin, cardC, beforeRotate);
            cardD = rotatePoint(origin, cardD, beforeRotate);
            leftTop = rotatePoint(origin, leftTop, beforeRotate);
            rightTop = rotatePoint(origin, rightTop, beforeRotate);
            leftBottom = rotatePoint(origin, leftBottom, beforeRotate);
            rightbottom = rotatePoint(origin, rightbottom, beforeRotate);
            rect = new ArrayList<>();
            rect.add(cardA);
            rect.add(cardB);
            rect.add(cardC);
            rect.add(cardD);
            polygon2 = new ArrayList<>();
            polygon2.add(leftTop);
            polygon2.add(rightTop);
            polygon2.add(leftBottom);
            polygon2.add(rightbottom);
            inBounds = rectanglesOverlap(polygon2, rect);
        }
        return inBounds;
    }

    /**
     * The z component of the 2D cross product; its sign tells on which side v2 lies relative to
     * v1.
     */
    static double crossProduct(Vector2D v1, Vector2D v2) {
        return v1.x * v2.y - v1.y * v2.x;
    }

    /**
     * Solves p1 + t(p2-p1) = p3 + u(p4-p3) by Cramer's rule and reports a crossing when t and u
     * both lie in [0, 1]. Example: (0,0)-(2,2) against (0,2)-(2,0) gives a denominator of 8 and t
     * = u = 4/8 = 0.5, so the crossing is at (1,1).
     */
    public static boolean segmentsIntersect(Vector2D p1, Vector2D p2, Vector2D p3, Vector2D p4) {
        Vector2D p2_p1 = p2.minus(p1);
        Vector2D p3_p1 = p3.minus(p1);
        Vector2D p3_p4 = p3.minus(p4);

        double denominator = crossProduct(p2_p1, p3_p4);
        double t = crossProduct(p3_p1, p3_p4) / denominator;
        double u = crossProduct(p2_p1, p3_p1) / denominator;

        return !(t < 0 || u < 0 || t > 1 || u > 1);
    }

    /**
     * Finds the radius and the current angle of border around center, then rebuilds the point at
     * that angle plus degree. The angle comes from acos of |dx|/r, and the quadrant is chosen from
     * the coordinate signs. With y pointing down, a positive degree turns clockwise on screen, as
     * View rotation does. Example: (10,0) about the origin by 90 lands on (0,10), up to int
     * truncation.
     */
    private Point rotatePoint(Point center, Point border, float degree) {
        float r = distance(center, border);

        double radIn, rad, resultRad;

        radIn = degree * Math.PI / 180;

        rad = Math.acos(Math.abs(border.x - center.x) / r);

        if (border.y >= center.y && border.x <= center.x) {
            resultRad = Math.PI - rad;
        } else if (border.y <= center.y && border.x <= center.x) {
            resultRad = Math.PI + rad;
        } else if (border.y <= center.y) {
            resultRad = Math.PI * 2 - rad;
        } else {
            resultRad = rad;
        }

        int x2 = (int) (center.x + r * Math.cos(radIn + resultRad));
        int y2 = (int) (center.y + r * Math.sin(radIn + resultRad));

        return new Point(x2, y2);
    }

    /**
     * Euclidean distance truncated to two decimals; for example, (0,0) to (1,1) gives 1.41.
     */
    private float distance(Point start, Point dest) {
        return (int) (Math.sqrt(
                (float) (start.x - dest.x) * (start.x - dest.x) + (float) (start.y - dest.y) * (start.y - dest.y)) * 100) / 100f;
    }

    /**
     * Adds the handle's translation to its truncated local touch position. onRotateTouch and
     * onScaleTouch compare the result with center.
     */
    private Point eventPointOnView(View view, MotionEvent event) {
        return new Point(view.getTranslationX() + (int) event.getX(), view.getTranslationY() + (int) event.getY());
    }



    /**
     * Inflates the frame and wires every child to onTouch. stampDetector serves the remove handle,
     * tapDetector the info handle, and contentDetector single taps on the content. rotateDetector,
     * whose listener is also given this layout for double taps, and the two-finger gestureDetector
     * also receive content touches.
     */
    private void initViews() {
        View v = View.inflate(getContext(), ResourceIdTableThree.transformLayout, null);
        rotateHandle = (ImageView) v.findViewById(ResourceIdTable.rotateHandle);
        contentView = v.findViewById(ResourceIdTable.contentView);
        removeHandle = (ImageView) v.findViewById(ResourceIdTable.removeHandle);
        infoHandle = (ImageView) v.findViewById(ResourceIdTable.infoHandle);
        scaleHandle = (ImageView) v.findViewById(ResourceIdTable.scaleHandle);
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        gestureDetector = new TwoFingerGestureDetector(new ScaleHandler());
        RemoveTapListener rmTapListener = new RemoveTapListener();
        EditTapListener editTapListener = new EditTapListener();
        stampDetector = new GestureDetectorCompat(getContext(), rmTapListener);
        tapDetector = new GestureDetectorCompat(getContext(), editTapListener);
        contentDetector = new GestureDetectorCompat(getContext(), new SingleTapListener());
        TapGestureListener rotateTapListener = new TapGestureListener();
        rotateDetector = new GestureDetectorCompat(getContext(), rotateTapListener);
        rotateTapListener.setDoubleTapListener(this, this);
        rotateHandle.setOnTouchListener(this);
        contentView.setOnTouchListener(this);
        scaleHandle.setOnTouchListener(this);
        removeHandle.setOnTouchListener(this);
        infoHandle.setOnTouchListener(this);
    }

    private void setParamByView(View v) {
        // -1 is MATCH_PARENT in both directions. The cast on the next line requires the element's
        // layout params to be FrameLayout params.
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        float rotation = correctAngle(v.getRotation());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
        contentView.setLayoutParams(layoutParams);
        contentView.setRotation(rotation);
        contentView.setScaleX(v.getScaleX());
        contentView.setScaleY(v.getScaleY());

        // The content lives in this full-size layout, so the area origin and offsetX/offsetY are
        // added to the element's own translation.
        contentView.setTranslationX(v.getTranslationX() + areaLeft + offsetX);
        contentView.setTranslationY(v.getTranslationY() + areaTop + offsetY);

        // Handles get the raw element translation for now; setControl moves them onto the corners
        // after layout.
        rotateHandle.setTranslationX(v.getTranslationX());
        rotateHandle.setTranslationY(v.getTranslationY());

        infoHandle.setTranslationX(v.getTranslationX());
        infoHandle.setTranslationY(v.getTranslationY());

        removeHandle.setTranslationX(v.getTranslationX());
        removeHandle.setTranslationY(v.getTranslationY());

        scaleHandle.setTranslationX(v.getTranslationX());
        scaleHandle.setTranslationY(v.getTranslationY());

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes setControl run once, on the first layout pass
                // where the content has a size.
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                setControl();
            }
        });
    }

    /**
     * Shows the rotate handle only when setup enabled it and visible is true; it never hides the
     * handle.
     */
    private void setPushVisible(boolean visible) {
        if ((showPush && visible)) {
            rotateHandle.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds the axis-aligned box of the first list from its minimum and maximum x and y. Returns
     * true when any point of the second list lies in it, edges included: for box (0,0)-(10,10),
     * the point (10,5) counts. The first list must not be empty; an empty second list gives false.
     */
    public static boolean rectanglesOverlap(ArrayList<Point> rectangle1, ArrayList<Point> polygon2) {
        boolean overlap = false;

        float yBottom = rectangle1.get(0).getY();
        float yTop = rectangle1.get(0).getY();
        float xRight = rectangle1.get(0).getX();
        float xLeft = rectangle1.get(0).getX();
        for (Point point : rectangle1) {
            float x = point.x;
            if (x > xRight) {
                xRight = x;
            }
            if (x < xLeft) {
                xLeft = x;
            }
            float y = point.y;
            if (y > yTop) {
                yTop = y;
            }
            if (y < yBottom) {
                yBottom = y;
            }
        }
        for (Point point : polygon2) {
            if (point.getX() >= xLeft && point.getX() <= xRight
                    && point.getY() >= yBottom && point.getY() <= yTop) {
                overlap = true;
                break;
            }
        }
        return overlap;
    }

    /**
     * Uses the first four points of each list as a closed loop of edges 0-1, 1-2, 2-3, 3-0 in list
     * order. All 16 edge pairs are tested, returning true on the first crossing. Each list needs
     * at least four points.
     */
    public static boolean polygonsOverlap(ArrayList<Point> listPoint1, ArrayList<Point> listPoint2) {
        Vector2D point1 = new Vector2D(listPoint1.get(0));
        Vector2D point2 = new Vector2D(listPoint1.get(1));
        Vector2D point3 = new Vector2D(listPoint1.get(2));
        Vector2D point4 = new Vector2D(listPoint1.get(3));

        ArrayList<Vector2D> listPolygon1 = new ArrayList<>();
        listPolygon1.add(point1);
        listPolygon1.add(point2);

        listPolygon1.add(point2);
        listPolygon1.add(point3);

        listPolygon1.add(point3);
        listPolygon1.add(point4);

        listPolygon1.add(point4);
        listPolygon1.add(point1);

        point1 = new Vector2D(listPoint2.get(0));
        point2 = new Vector2D(listPoint2.get(1));
        point3 = new Vector2D(listPoint2.get(2));
        point4 = new Vector2D(listPoint2.get(3));

        ArrayList<Vector2D> listPolygon2 = new ArrayList<>();
        listPolygon2.add(point1);
        listPolygon2.add(point2);

        listPolygon2.add(point2);
        listPolygon2.add(point3);

        listPolygon2.add(point3);
        listPolygon2.add(point4);

        listPolygon2.add(point4);
        listPolygon2.add(point1);


        // Steps by 2 because each edge is stored as two consecutive endpoints.
        for (int i = 0; i < listPolygon1.size(); i = i + 2) {
            for (int h = 0; h < listPolygon2.size(); h = h + 2) {
                Vector2D p1 = listPolygon1.get(i);
                Vector2D p2 = listPolygon1.get(i + 1);
                Vector2D p3 = listPolygon2.get(h);
                Vector2D p4 = listPolygon2.get(h + 1);

                if (segmentsIntersect(p1, p2, p3, p4)) {
                    // 交差している場合の処理
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks a corner of a w by h box around center by flag: 1 is (-w/2,-h/2), 2 is (+w/2,-h/2), 3
     * is (+w/2,+h/2) and 4 is (-w/2,+h/2). The corner is rotated by deg, and the handle, if given,
     * is centered on it. A flag outside 1 to 4 leaves p null and rotatePoint then fails.
     */
    private Point placeHandle(View handle, float h, float w, float deg, int flag) {
        Point p = null;
        switch (flag) {
            case 4:
                p = new Point(center.x - w / 2f, center.y + h / 2f);
                break;
            case 3:
                p = new Point(center.x + w / 2f, center.y + h / 2f);
                break;
            case 2:
                p = new Point(center.x + w / 2f, center.y - h / 2f);
                break;
            case 1:
                p = new Point(center.x - w / 2f, center.y - h / 2f);
                break;
        }
        Point leftTop = rotatePoint(center, p, deg);
        if (handle != null) {
            handle.setTranslationX(leftTop.x - handle.getWidth() / 2f);
            handle.setTranslationY(leftTop.y - handle.getHeight() / 2f);
        }
        return leftTop;
    }

    /**
     * Rotates around the content center by the angle swept since the press. DOWN detaches the
     * content listener so content gestures cannot act during the handle drag; UP/CANCEL reattaches
     * it.
     */
    public void onRotateTouch(MotionEvent event) {
        final int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                inBounds = true;
                needsRecordStart = true;
                contentView.setOnTouchListener(null);
                updateCenter();
                lastPoint = eventPointOnView(rotateHandle, event);
                baseScale = contentView.getScaleX();
                baseRotation = (int) contentView.getRotation();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!inBounds) return;

                float currentX = event.getRawX();
                float currentY = event.getRawY();
                // Jitter filter: a move under 5 raw px on both axes is ignored. For example (3, 4)
                // is skipped and (6, 0) is processed.
                if (lastRawX != -1 && Math.abs(currentX - lastRawX) < 5 && Math.abs(currentY - lastRawY) < 5) {
                    //手ブレか
                } else {
                    if (needsRecordStart) {
                        // callback is used without a null check here, so setup must have run
                        // before handles receive touches.
                        callback.recordConfigStart(controlView);
                        needsRecordStart = false;
                    }
                    lastRawX = currentX;
                    lastRawY = currentY;
                    Point center = this.center;
                    Point oldPoint = lastPoint;
                    Point newPoint = eventPointOnView(rotateHandle, event);
                    float oldDistance = distance(center, oldPoint);
                    float newDistance = distance(center, newPoint);
                    // acos of the normalized dot product gives the unsigned angle between the
                    // press and current directions, from 0 to 180 degrees.
                    double angle = Math.acos(((oldPoint.x - center.x) * (newPoint.x - center.x)
                            + (oldPoint.y - center.y) * (newPoint.y - center.y)) / (oldDistance * newDistance));
                    double newAngle = (angle * 180) / (Math.PI);
                    // NaN comes from a zero distance, or from a ratio just past ±1 caused by the
                    // two-decimal truncation in distance. The last angle then decides between 180
                    // and 0.
                    if (Double.isNaN(newAngle)) {
                        if (lastAngle >= 90 && lastAngle <= 270) {
                            newAngle = 180;
                        } else {
                            newAngle = 0;
                        }
                    } else {
                        //left or right
                        if ((newPoint.y - center.y) * (oldPoint.x - center.x) < (oldPoint.y - center.y) * (newPoint.x - center.x)) {
                            newAngle = 360 - newAngle;
                        }
                    }
                    lastAngle = newAngle;
                    // Example: base 350 plus 30 gives 20 after % 360. A negative base such as -90
                    // plus 30 gives -60, which becomes 300 just below.
                    float rotation = (float) (baseRotation + newAngle) % 360;
                    // The assignment keeps the result in inBounds, so a failed check stops further
                    // MOVE handling until the next DOWN. The delta passed is the target rotation
                    // minus the current one.
                    if (inBounds = isInBounds(rotation - contentView.getRotation())) {
                        if (rotation < 0) {
                            rotation += 360;
                        }

                        rotation = snapRotation(rotation);
                        contentView.setRotation(rotation);
                        if (controlView != null) {
                            controlView.setRotation(rotation);
                        }
                        setControl();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!needsRecordStart) {
                    callback.recordConfigFinish(controlView);
                }
                contentView.setOnTouchListener(this);
                break;

        }

    }

    /**
     * Scales by the ratio of the current to the press distance from the center. Example: base 1,
     * pressed 100 px away and now 150 px away gives 1.5, which expandBoundingBox then clamps and
     * tests. Each step is checked on its own; there is no inBounds gate here.
     */
    public void onScaleTouch(MotionEvent event) {
        final int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                scaleTouching = true;
                contentView.setOnTouchListener(null);
                lastPoint = eventPointOnView(scaleHandle, event);
                baseScale = contentView.getScaleX();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                updateCenter();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getRawX();
                float currentY = event.getRawY();
                if (lastRawX != -1 && Math.abs(currentX - lastRawX) < 5 && Math.abs(currentY - lastRawY) < 5) {
                    //手ブレか
                } else {
                    if (scaleTouching) {
                        callback.recordConfigStart(controlView);
                        scaleTouching = false;
                    }
                    lastRawX = currentX;
                    lastRawY = currentY;


                    Point center = this.center;
                    Point oldPoint = lastPoint;
                    Point newPoint = eventPointOnView(scaleHandle, event);
                    float oldDistance = distance(center, oldPoint);
                    float newDistance = distance(center, newPoint);
                    float scale = (newDistance / oldDistance);
                    scale = baseScale * scale;
                    expandBoundingBox(scale, 0);
                    setControl();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!scaleTouching) {
                    callback.recordConfigFinish(controlView);
                }
                contentView.setOnTouchListener(this);
                break;
        }
    }

    /**
     * Stores the element, callback and density, shows handles as requested and picks the scale
     * range from the element type. It then computes the insets and copies the element's geometry.
     * Inset example: portrait, not a SenderView, density 2: left (36+50)*2 = 172 and bottom
     * (70+50)*2 = 240.
     */
    public void setup(View controlView, TransformCallback callback, boolean push, boolean scale, boolean remove, boolean info, float densityScale) {
        this.densityScale = densityScale;
        this.controlView = controlView;
        this.callback = callback;
        showPush = push;
        showInfoHandle = info;
        showRemoveHandle = remove;
        showScaleHandle = scale;
        rotateHandle.setVisibility(push ? VISIBLE : GONE);
        scaleHandle.setVisibility(showScaleHandle ? VISIBLE : GONE);
        infoHandle.setVisibility(showInfoHandle ? VISIBLE : GONE);
        removeHandle.setVisibility(showRemoveHandle ? VISIBLE : GONE);
        // An ObjectImageView whose type is neither image nor stamp keeps the range it already had.
        if (controlView instanceof ObjectImageView) {
            ObjectImageView givenview = (ObjectImageView) controlView;
            if (givenview.imageType == ObjectImageView.ImageType.TYPE_IMAGE) {
                minScale = minScaleImage;
                maxScale = maxScaleImage;
            } else if (givenview.imageType == ObjectImageView.ImageType.TYPE_STAMP) {
                minScale = minScaleStamp;
                maxScale = maxScaleStamp;
                if (CardFileUtils.isQrClipArtView(givenview)) {
                    minScale = stampAlignedMin;
                    maxScale = stampAlignedMax;
                }
            }
        } else if (controlView instanceof CardTextView) {
            minScale = minScaleShape;
            maxScale = maxScaleShape;
        } else if (controlView instanceof SenderView) {
            minScale = minScaleText;
            maxScale = maxScaleText;
        }
        int base = baseInset;
        float left = 36;
        float right = 36;
        float bottom = 70;
        float top = 42;
        if (landscape) {
            bottom = 36;
            right = 70;
            top = 36;
            left = 42;
        }
        if (!(controlView instanceof SenderView)) {
            base = minInset;
        }
        insetLeft = (int) ((left + base) * densityScale);
        insetRight = (int) ((right + base) * densityScale);
        insetBottom = (int) ((bottom + base) * densityScale);
        insetTop = (int) ((top + base) * densityScale);
        setParamByView(this.controlView);
    }

    /**
     * The parameters arrive as top, left, right, bottom. right and bottom are extents: with left
     * 20, right 600 and inset 100, the card's right edge is at 520.
     */
    public void setContentBounds(int top, int left, int right, int bottom) {
        areaLeft = left;
        areaTop = top;
        areaRight = right;
        areaBottom = bottom;
    }

    /**
     * Swaps in the info drawable and shows the info handle, even if setup hid it.
     */
    public void showInfoIcon() {
        infoHandle.setImageResource(DrawableRes.infoIcon);
        infoHandle.setVisibility(VISIBLE);
    }


    public View getControlView() {
        return controlView;
    }


    /**
     * Without a listener the tap is ignored. With one, doubleTouching is set, so onTouch stops
     * passing the rest of this gesture to onContentTouch.
     */
    @Override
    public void onViewDoubleTap(View v, MotionEvent event) {
        if (doubleTouchListener != null) {
            doubleTouching = true;
            doubleTouchListener.onViewDoubleTap(v, event);
        }
    }

    /**
     * Two-finger gestures on the content view. onScale multiplies the view's current scale by the
     * step factor: 1.2 times 1.1 asks expandBoundingBox for 1.32 with no extra rotation.
     * allowScale gates this handler only, not the scale handle.
     */
    private class ScaleHandler extends TwoFingerGestureDetector.SimpleGestureListener {

        private final Vector2D lastPosition = new Vector2D();

        @Override
        public boolean onScale(View v, TwoFingerGestureDetector detector) {
            if (allowScale) {
                float scaleFactor = detector.getScaleFactor();
                float scale = v.getScaleX() * scaleFactor;
                float rotation = 0;
                expandBoundingBox(scale, rotation);
                setControl();
                contentView.invalidate();
            }
            return false;
        }


        @Override
        public boolean onBegin(View v, TwoFingerGestureDetector detector) {
            // Fixes the rotation base and the center before the first scale step uses them.
            lastPosition.set(detector.getFocusVector());
            baseRotation = (int) contentView.getRotation();
            updateCenter();
            contentView.invalidate();
            return true;
        }

    }

    /**
     * Confirmed single taps on the remove handle report onRemoveClick. GestureDetector withholds
     * the confirmation when a second tap follows.
     */
    private class RemoveTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (callback != null) {
                callback.onRemoveClick(controlView);

            }
            return super.onSingleTapConfirmed(event);
        }
    }

    /**
     * Confirmed single taps on the info handle report onInfoClick, passing the handle as the
     * second view.
     */
    private class EditTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (callback != null) {
                callback.onInfoClick(controlView, infoHandle);
            }
            return super.onSingleTapConfirmed(event);
        }
    }

    /**
     * When false, onContentTouch returns at once, so content drags and their record callbacks
     * stop; pinch and handles still work.
     */
    public void setAllowMove(boolean allowMove) {
        this.allowMove = allowMove;
    }

    public void setAllowScale(boolean allowScale) {
        this.allowScale = allowScale;
    }

    public void setDoubleTouchListener(DoubleTapListener doubleTouchListener) {
        this.doubleTouchListener = doubleTouchListener;
    }

    /**
     * Tests whether a CardTextView element still touches the inset card area, using the same
     * three-stage test as expandBoundingBox. v must be a CardTextView or the casts fail. The
     * method replaces the shared center field.
     */
    public boolean overlapsControl(View v) {
        Point origin = new Point(0, 0);
        Point cardA = new Point(areaLeft + insetLeft, areaTop + insetTop);
        Point cardB = new Point(areaLeft + areaRight - insetRight, areaTop + insetTop);
        Point cardC = new Point(areaLeft + insetLeft, areaTop + areaBottom - insetBottom);
        Point cardD = new Point(areaLeft + areaRight - insetRight, areaTop + areaBottom - insetBottom);
        String boardString = "MessageInside A=" + cardA + " B=" + cardB + " C=" + cardD + " D=" + cardC;
        float w = ((CardTextView) v).getContentWidth() * v.getScaleX();
        float h = ((CardTextView) v).getContentHeight() * v.getScaleY();
        float rotate = v.getRotation();
        float left = v.getTranslationX() + v.getLeft();
        float top = v.getTranslationY() + v.getTop();
        float offX = ((CardTextView) v).getContentWidth() / 2f;
        float offY = ((CardTextView) v).getContentHeight() / 2f;
        // The center uses the unscaled half size from the element's layout position plus
        // translation.
        center = new Point(left + offX, top + offY);
        // With a null handle, placeHandle only computes the rotated corner. The area origin is
        // added so the corners share the card rectangle's frame.
        Point leftTop = placeHandle((View) null, h, w, rotate, 3);
        leftTop.x += areaLeft;
        leftTop.y += areaTop;
        Point leftBottom = placeHandle((View) null, h, w, rotate, 4);
        leftBottom.x += areaLeft;
        leftBottom.y += areaTop;
        Point rightBottom = placeHandle((View) null, h, w, rotate, 1);
        rightBottom.x += areaLeft;
        rightBottom.y += areaTop;
        Point rightTop = placeHandle((View) null, h, w, rotate, 2);
        rightTop.x += areaLeft;
        rightTop.y += areaTop;
        ArrayList<Point> overlaps = new ArrayList<Point>();

        overlaps.add(cardA);
        overlaps.add(cardB);
        overlaps.add(cardD);
        overlaps.add(cardC);
        ArrayList<Point> cardList = new ArrayList<Point>();
        cardList.add(rightBottom);
        cardList.add(rightTop);
        cardList.add(leftBottom);
        cardList.add(leftTop);
        boolean b = rectanglesOverlap(overlaps, cardList);
        if (!b) {
            b = polygonsOverlap(overlaps, cardList);
        }
        if (!b) {
            // The rotated retest: 90 minus the element's rotation makes the element's box
            // axis-aligned, then card corners are checked inside it.
            float beforeRotate = (90 - v.getRotation());
            cardA = rotatePoint(origin, cardA, beforeRotate);
            cardB = rotatePoint(origin, cardB, beforeRotate);
            cardC = rotatePoint(origin, cardC, beforeRotate);
            cardD = rotatePoint(origin, cardD, beforeRotate);
            rightBottom = rotatePoint(origin, rightBottom, beforeRotate);
            rightTop = rotatePoint(origin, rightTop, beforeRotate);
            leftBottom = rotatePoint(origin, leftBottom, beforeRotate);
            leftTop = rotatePoint(origin, leftTop, beforeRotate);
            overlaps = new ArrayList<Point>();
            overlaps.add(cardA);
            overlaps.add(cardB);
            overlaps.add(cardC);
            overlaps.add(cardD);
            cardList = new ArrayList<Point>();
            cardList.add(rightBottom);
            cardList.add(rightTop);
            cardList.add(leftBottom);
            cardList.add(leftTop);
            b = rectanglesOverlap(cardList, overlaps);
        }
        return b;
    }

    public boolean isPushShown() {
        return showPush;
    }

    public boolean isScaleShown() {
        return showScaleHandle;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Dispatches by child id. Returning false lets each child's own touch handling run as
        // well.
        if (v.getId() == ResourceIdTable.rotateHandle) {
            onRotateTouch(event);
        } else if (v.getId() == ResourceIdTable.contentView) {
            // Detectors see each event before onContentTouch. onContentTouch is skipped while
            // doubleTouching is set; onViewDoubleTap sets it and each ACTION_DOWN clears it
            // before the detectors run.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                doubleTouching = false;
            }
            contentDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(v, event);
            rotateDetector.onTouchEvent(event);
            if (!doubleTouching) {
                onContentTouch(event);
            }
        } else if (v.getId() == ResourceIdTable.removeHandle) {
            stampDetector.onTouchEvent(event);
        } else if (v.getId() == ResourceIdTable.scaleHandle) {
            onScaleTouch(event);
        } else if (v.getId() == ResourceIdTable.infoHandle) {
            tapDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Confirmed single taps on the content report onSingleTouch, but not when the gesture was
     * dragged past 20 px.
     */
    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!hasMoved && callback != null) {
                callback.onSingleTouch(controlView);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Drags the content with one tracked pointer. The reference point is set on DOWN and not moved
     * during MOVE. translateOnly moves the view under the finger, so the local offset from that
     * point is the movement still to apply.
     */
    public void onContentTouch(MotionEvent event) {
        if (!allowMove) return;
        final int action = event.getAction();
        int i = 0;

        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                inBounds = true;
                hasMoved = false;
                needsRecordStart = true;
                doubleTouching=false;
                lastRawX = event.getX();
                lastRawY = event.getY();

                activePointerId = event.getPointerId(0);
                setPushVisible(false);
                break;

            case MotionEvent.ACTION_MOVE:
                int pointerIndexMove = event.findPointerIndex(activePointerId);
                if (pointerIndexMove == -1) break;
                float currentX = event.getX(pointerIndexMove);
                float currentY = event.getY(pointerIndexMove);
                // Threshold of 20 px on either axis: an offset of 15 does not count as a drag, 25
                // does.
                if (Math.abs(currentX - lastRawX) > 20 || Math.abs(currentY - lastRawY) > 20) {
                    hasMoved = true;
                }
                // recordConfigStart fires once per gesture, on the first real drag or as soon as a
                // pinch is in progress.
                if ((hasMoved || gestureDetector.isInProgress()) && needsRecordStart) {
                    callback.recordConfigStart(controlView);
                    needsRecordStart = false;
                }
                if (hasMoved) {
                    // While a two-finger gesture runs, panning is skipped so a pinch does not also
                    // move the content.
                    if (!gestureDetector.isInProgress()) {
                        translateOnly(currentX - lastRawX, currentY - lastRawY);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                i = action;
                // The index of the lifted pointer comes from the action bits. The other of the
                // first two pointers takes over, and its position becomes the new reference point.
                final int pointerIndex3 =
                        (i & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                // Continue tracking with the other pointer
                final int newPointerIndex = pointerIndex3 == 0 ? 1 : 0;
                lastRawX = event.getX(newPointerIndex);
                lastRawY = event.getY(newPointerIndex);
                activePointerId = event.getPointerId(newPointerIndex);
                break;

            case MotionEvent.ACTION_UP:
                if (!needsRecordStart) {
                    callback.recordConfigFinish(controlView);
                }
                setPushVisible(true);

                activePointerId = -1;
                break;
            // CANCEL also resets inBounds, so a cancelled gesture does not leave dragging frozen.
            case MotionEvent.ACTION_CANCEL:
                if (!needsRecordStart) {
                    callback.recordConfigFinish(controlView);
                }
                setPushVisible(true);

                activePointerId = -1;
                inBounds = true;
                break;
        }
    }


    /**
     * Receives the element for each change. recordConfigStart is sent at most once per gesture,
     * and recordConfigFinish follows only if start was sent. The rest report taps on the remove
     * handle, the info handle and the content.
     */
    public interface TransformCallback {
        void recordConfigStart(View view);

        void recordConfigFinish(View view);

        void onRemoveClick(View view);

        void onInfoClick(View v, View relocateView);

        void onSingleTouch(View view);

    }

}
