/*
 * Shows a bitmap fitted into a centred square, lets the user rotate, zoom and pan it with handles
 * or a two-finger pinch, and lets them resize a crop rectangle with edge and corner handles. The
 * area outside the crop rectangle is dimmed, and an optional mask bitmap is drawn over it.
 * initViews prepares shared state, and setImageSource or setImageData supply the bitmap. Each
 * onDraw recomputes the layout, maps the image through updateTransform, and creates the crop
 * rectangle on the first draw. handleEditTouch changes angle, zoom, pan and crop offsets only
 * after canRotateTo, canPanBy or canZoomTo accept a trial outline built by updateCropPath.
 * buildEditData then renders the cropped, masked output into the edit data object.
 */
package com.epson.nenga.view.widget;

import stamp.AddressBookSource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.glyph.ImageUtils;
import app.res2.DrawableRes;

import com.epson.nenga.view.activity.PhotoStampEditorActivity;

import java.util.Arrays;
import java.util.Locale;

/**
 * All geometry is in view pixels. The rectangles, points and arrays are allocated once in
 * initViews and changed in place by drawing and touch handling, so a held reference to one of them
 * changes value between frames.
 */
public class CustomImageView extends View {

  String TAG = "CustomImageView";

  private Context context;
  /**
   * Converts dp sizes to pixels: 20 dp edge and corner handles, a 16 dp handle radius, 12 dp info
   * text and a 2 dp frame stroke and dash.
   */
  private float density; // 画面密度

  private enum EditMode {
    EM_EDIT,    // 編集
    EM_PREVIEW  // プレビュー
  }

  /**
   * Only EM_EDIT sends touches to handleEditTouch; in the other mode onTouchEvent falls back to
   * the default View handling.
   */
  private EditMode mode;

  private boolean scaling, pinching;
  private boolean zoomHandleDragging, modeHandleDragging, angleHandleDragging, panning;
  private boolean pinchStarted, pinchInProgress;
  private boolean touchActive;
  /**
   * center is the screen position of the transformed image centre, written by updateTransform and
   * used as the pivot for handle rotation and zoom distances. offset holds a pending inset for
   * cropRect that the next onDraw applies and then resets to zero.
   */
  private PointF center, offset;

  private Bitmap sourceBitmap;
  /**
   * fitScale is viewSize divided by the longer image side, so at zoom 1 the longer side fills 90%
   * of the square. Example: a 1000x500 image in a 600 px square gives viewSize 540, fitScale 0.54
   * and a 540x270 image.
   */
  private float margin, fitScale;
  private float viewSize;

  // 表示領域
  private RectF viewRect, canvasRect, contentRect, imageRect, transformedRect, pathBounds;
  // 切り抜き領域
  private RectF cropRect,
    displayRect,
    scratchRect,
    lastCropRect,
    fitRect; // 表示画像領域

  // ハンドル有効状態
  private boolean[] edgeHandleEnabled, cornerHandleEnabled; // 四辺,四角
  private boolean zoomHandleEnabled, angleHandleEnabled;

  // 情報表示
  private boolean showInfo;

  private Paint overlayPaint;

  private Matrix imageMatrix;
  private PointF handlePoint;
  /**
   * Ten floats holding x,y pairs: top-left, top-right, bottom-right and bottom-left corners, then
   * the centre of the image after imageMatrix.
   */
  private float[] handlePoints;

  private Paint angleHandlePaint, zoomHandlePaint, borderPaint, orangeFillPaint, blueFillPaint, guidePaint, textPaint;
  /**
   * Selects which handlePoints pair getAngleZoomPosition returns: 0 to 3 are the corners and 4 is
   * the centre. Any other value returns null, and no handle bitmap is drawn.
   */
  private int handleMode;//ハンドルモード

  private Paint frameStrokePaint;

  /**
   * These are -1 while no edge or corner handle is grabbed, otherwise the index of the grabbed
   * handle in edgeHandles or cornerHandles.
   */
  private int edgeHandleIndex, cornerHandleIndex;

  private boolean showFrame;

  /**
   * maskRects are four rectangles that together cover the canvas outside cropRect: a left strip,
   * everything above, a right strip and everything below.
   */
  private RectF[] edgeHandles, cornerHandles, maskRects;

  private Bitmap angleHandleBitmap;
  private Bitmap zoomHandleBitmap;

  /**
   * These offsets are minus half the bitmap size, so adding them to a point draws the bitmap
   * centred on that point.
   */
  private float angleHandleOffsetX, angleHandleOffsetY;
  private float zoomHandleOffsetX, zoomHandleOffsetY;

  private float handleRadius;
  private int angleHandleSize, zoomHandleSize;

  /**
   * Returns the larger of the two per-axis ratios, which is the scale at which a width x height
   * image just covers rect. Example: rect 300x200 and image 600x200 give 0.5 and 1.0, so the
   * result is 1.0.
   */
  private float fitScaleFor(RectF rect, float width, float height) {
    float scaleX = rect.width() / width;
    float scaleY = rect.height() / height;
    if (scaleX > scaleY) {
      return scaleX;
    }
    return scaleY;
  }

  private Path circlePath; // 座標用パス
  private Region hitRegion, pathBoundsRegion;
  /**
   * Turns the path into a Region limited to the path's bounds and tests the point against it. The
   * bounds and the point are truncated to whole pixels first. The bounds and regions are shared
   * fields reused on every call.
   */
  private boolean hitTestPath(float x, float y, Path path) {
    pathBounds.setEmpty();
    path.computeBounds(pathBounds, true);
    pathBoundsRegion.set((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom);
    hitRegion.setPath(path, pathBoundsRegion);
    return hitRegion.contains((int) x, (int) y);
  }

  /**
   * The circle tested has twice the given radius, so a 16 dp handle radius gives a 32 dp touch
   * radius around the handle centre.
   */
  private boolean hitTestCircle(float x, float y, float centerX, float centerY, float radius) {
    circlePath.reset();
    circlePath.addCircle(centerX, centerY, radius * 2, Path.Direction.CW);
    return hitTestPath(x, y, circlePath);
  }

  /**
   * Angle from center to the last accepted touch point during an angle-handle or mode-handle drag.
   * Each move rotates the image by the angle swept since this point.
   */
  private float startAngle;

  private Path clipPath;
  /**
   * baseAngle starts at the -1000 sentinel, and the first updateTransform replaces it.
   * committedAngle is the angle at the end of the last gesture and is the base that pinch rotation
   * adds to.
   */
  private float baseAngle, committedAngle;
  private ScaleGestureDetector scaleDetector;
  private Matrix transform;
  /**
   * zoomBase is the zoom committed at the end of a gesture or by applyZoom. scaleBase shifts the
   * scale detector's factor so that zoom continues from zoomBase instead of jumping.
   */
  private float zoomBase, scaleBase;

  /**
   * zoomDistance is the centre distance that matches the current zoom for handle drags, so zoom
   * equals zoomDistance divided by baseDistance. The pinch values are the finger angle and
   * distance at ACTION_POINTER_DOWN.
   */
  private float pinchStartAngle, baseDistance, startDistance, zoomDistance;
  private float pinchStartDistance;
  private float zoom, panX, panY;
  /**
   * onDraw sets scaleRatio to prevScale / fitScale. It is 0 on the first draw, because prevScale
   * starts at 0, and 1 while the view size is unchanged. Any other value means the view was
   * resized, and pan and cropRect are rescaled by it.
   */
  private float scaleRatio, scaleRatioX, scaleRatioY, prevScale;

  /**
   * Holds the source, original size, stored pan and clip rate that onDraw restores from, and
   * receives the rendered results and settings from buildEditData.
   */
  private AddressBookSource editData;

  private float imageWidth, imageHeight;
  private int handleIndexValue;//ハンドルインデックス

  private boolean pinchOperationEnabled, pinchAngleEnabled, pinchZoomEnabled, pinchAutoEnabled;
  private boolean limitedRotate;

  private Bitmap cachedBitmap, maskBitmap;
  private Rect maskSrcRect;
  private RectF clipBounds;

  private Region clipRegion, clipBoundsRegion;
  private float angle;
  /**
   * maskId is the mask currently shown. pendingMaskId holds an id that was set before displayRect
   * had a size, and the first draw with a bitmap applies it.
   */
  private String maskId, pendingMaskId;

  public CustomImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  /**
   * Draws the drawable resolved from the id across a new i x i2 ARGB bitmap. An empty id instead
   * yields an opaque black bitmap of that size. The result is null when the drawable is not found.
   */
  private Bitmap loadMaskBitmap(Context context, String str, int i, int i2) {
            Bitmap bitmapResult = null;
        if (str.isEmpty() == true) {
            bitmapResult = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
            bitmapResult.eraseColor(0xFF000000);
        } else {
            Drawable drawableValues = ContextCompat.getDrawable(
                context, PhotoStampEditorActivity.resolveMaskId(str));
            if (drawableValues != null) {
                bitmapResult = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
                if (bitmapResult != null) {
                    drawableValues.setBounds(0, 0, i, i2);
                    Canvas canvas = new Canvas(bitmapResult);
                    drawableValues.draw(canvas);
                }
            }
        }
    return bitmapResult;
  }

  /**
   * Fills a new bitmap with color, then draws the mask with DST_OUT, which removes the colour
   * wherever the mask is opaque. The colour therefore remains only where the mask is transparent.
   * The loaded mask is recycled, and null is returned if it could not be loaded.
   */
  private Bitmap createMaskBitmap(Context context, String str, int i, int i2, int color, PorterDuff.Mode mode) {
    Bitmap loadMaskBitmap = loadMaskBitmap(context, str, i, i2);
    if (loadMaskBitmap != null) {
      Bitmap createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
      createBitmap.eraseColor(color);
      Paint paint = new Paint();
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      new Canvas(createBitmap).drawBitmap(loadMaskBitmap, 0.0f, 0.0f, paint);
      loadMaskBitmap.recycle();
      return createBitmap;
    }
    return null;
  }

  /**
   * Runs on a double-tap. It clears rotation, pan and drag flags, then sets zoom to the ratio of
   * the cover scales of cropRect and displayRect. Example for a 1000x500 bitmap with displayRect
   * 540x270: a 270x135 crop gives 0.27 / 0.54 = 0.5, and a 270x270 crop gives 0.54 / 0.54 = 1.
   * sourceBitmap must be non-null. The new zoom is not passed through canZoomTo.
   */
  private void resetEditState() {
    angleHandleDragging = false;
    zoomHandleDragging = false;
    modeHandleDragging = false;
    panning = false;
    angle = 0;
    panX = 0;
    panY = 0;
    committedAngle = 0;
    zoomBase = 1;
    scaleBase = 0;
    zoomDistance = baseDistance;
    float orgSize = fitScaleFor(displayRect, sourceBitmap.getWidth(), sourceBitmap.getHeight());
    float clipSize = fitScaleFor(cropRect, sourceBitmap.getWidth(), sourceBitmap.getHeight());
    applyZoom(clipSize / orgSize);
  }

  /**
   * Clamps to the range 0.5 to 2, then stores the value as both the live and the committed zoom.
   * It keeps zoomDistance proportional, so a later handle drag continues from this zoom. Example:
   * 2.7 becomes 2.0 and zoomDistance becomes 2 * baseDistance.
   */
  private void applyZoom(float zoomVal) {
    if (zoomVal < 0.5f) {
      zoomVal = 0.5f;
    }
    if (zoomVal > 2.0f) {
      zoomVal = 2.0f;
    }
    zoom = zoomVal;
    zoomBase = zoomVal;
    zoomDistance = baseDistance * zoomVal;
    invalidate();
  }

  private float angleFromCenter(PointF pointF, float x, float y) {
    return angleBetween(pointF.x, pointF.y, x, y);
  }

  /**
   * Uses atan2 in screen coordinates, where y grows downwards, so angles increase clockwise. The
   * result is mapped into the range 0 to below 360. Example: from (0,0) to (0,10) gives 90.
   */
  private float angleBetween(float x1, float y1, float x2, float y2) {
    double atan2 = Math.atan2(y2 - y1, x2 - x1);
    float degrees = (float) Math.toDegrees(atan2);
    if (degrees < 0.0f) {
      degrees += 360.0f;
    }
    return degrees >= 360.0f ? degrees - 360.0f : degrees;
  }

  /**
   * The returned PointF is the shared handlePoint field and is overwritten on every call. It reads
   * handlePoints as last written by updateTransform.
   */
  private PointF getAngleZoomPosition() {
    switch (this.handleMode) {
      case 0 :
        this.handlePoint.set(this.handlePoints[0], this.handlePoints[1]);
        break;
      case 1 :
        this.handlePoint.set(this.handlePoints[2], this.handlePoints[3]);
        break;
      case 2 :
        this.handlePoint.set(this.handlePoints[4], this.handlePoints[5]);
        break;
      case 3 :
        this.handlePoint.set(this.handlePoints[6], this.handlePoints[7]);
        break;
      case 4 :
        this.handlePoint.set(this.handlePoints[8], this.handlePoints[9]);
        break;
      default :
        return null;//動作モード無し
    }
    return this.handlePoint;
  }

  private float distanceBetween(float x1, float y1, float x2, float y2) {
    float dx = x2 - x1;
    float dy = y2 - y1;
    return (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
  }

  /**
   * Each can* check builds a trial outline with one value changed, through updateCropPath, and
   * asks isWithinBounds whether it still overlaps displayRect. The live angle, pan, zoom and
   * imageMatrix are left untouched. imageWidth, imageHeight and fitScale come from the last
   * onDraw.
   */
  boolean canRotateTo(float newAngle) {
    updateCropPath(this.panX, this.panY, newAngle, this.zoom, this.imageWidth, this.imageHeight, this.fitScale);
    return isWithinBounds();
  }

  boolean canPanBy(float deltaX, float deltaY) {
    updateCropPath(this.panX + deltaX, this.panY + deltaY, this.angle, this.zoom, this.imageWidth, this.imageHeight, this.fitScale);
    return isWithinBounds();
  }

  boolean canZoomTo(float newZoom) {
    updateCropPath(this.panX, this.panY, this.angle, newZoom, this.imageWidth, this.imageHeight, this.fitScale);
    return isWithinBounds();
  }

  /**
   * Grows rect about its centre by scale and writes the result into the shared scratchRect, so the
   * next call overwrites it. Example: a 20x20 rect with scale 2 gets dx = dy = 10 and becomes
   * 40x40 with the same centre.
   */
  private RectF expandRect(RectF rect, float scale) {
    float width = rect.width();
    float height = rect.height();
    float dx = ((width * scale) - width) / 2.0F;
    float dy = ((height * scale) - height) / 2.0F;
    scratchRect.left = rect.left - dx;
    scratchRect.top = rect.top - dy;
    scratchRect.right = rect.right + dx;
    scratchRect.bottom = rect.bottom + dy;
    return scratchRect;
  }

  /**
   * The first mapRect only measures the scaled size, so the translation can centre it on rect plus
   * dx, dy. The original box is then remapped with the complete matrix. Example: a content centre
   * of (300,300), a 1000x500 bitmap and s 0.54 give left 30 + dx and top 165 + dy.
   */
  private RectF computeScaledRect(RectF rect, float width, float height, float scale, float dx, float dy,
                                  float rotation, float extraScale) {
    Matrix matrix = new Matrix();
    RectF sourceRect = new RectF(0.0F, 0.0F, width, height);
    float s = scale * extraScale;
    matrix.postScale(s, s);
    matrix.mapRect(sourceRect);
    matrix.postTranslate(rect.centerX() - sourceRect.centerX() + dx, rect.centerY() - sourceRect.centerY() + dy);
    sourceRect.set(0.0F, 0.0F, width, height);
    matrix.mapRect(sourceRect);
    return sourceRect;
  }

  private void drawFrame(Canvas canvas) {
    if (this.showFrame) {
      canvas.drawRect(this.cropRect, this.frameStrokePaint);
    }
  }

  /**
   * Rotates about the image centre, then scales by fitScale * zoom, and only then measures the
   * rotated, scaled box. The translation to the contentRect centre plus pan therefore accounts for
   * the rotation. Example: a 1000x500 bitmap at angle 0, zoom 1 and fitScale 0.54 in a 0 to 600
   * square lands at x 30 to 570 and y 165 to 435.
   */
  private final void updateTransform(float panX, float panY, float angle, float zoom, float imageWidth, float imageHeight, float fitScale) {
    this.transformedRect.set(0.0F, 0.0F, imageWidth, imageHeight);
    this.imageMatrix.reset();
    this.imageMatrix.postTranslate(-imageWidth / 2.0F, -imageHeight / 2.0F);
    this.imageMatrix.postRotate(angle);
    this.imageMatrix.postTranslate(imageWidth / 2.0F, imageHeight / 2.0F);
    float scale = fitScale * zoom;
    this.imageMatrix.postScale(scale, scale);
    this.imageMatrix.mapRect(this.transformedRect);
    float dx = this.contentRect.centerX() - this.transformedRect.centerX();
    float dy = this.contentRect.centerY() - this.transformedRect.centerY();
    this.imageMatrix.postTranslate(dx + panX, dy + panY);
    this.transformedRect.set(0.0F, 0.0F, imageWidth, imageHeight);
    this.imageMatrix.mapRect(this.transformedRect);
    // center, handlePoints and editPath are all derived from the finished imageMatrix. Handle
    // drawing and hit tests read them, so they reflect the most recent updateTransform call.
    this.center.set(this.transformedRect.centerX(), this.transformedRect.centerY());
    this.handlePoints[0] = 0.0F;
    this.handlePoints[1] = 0.0F;
    this.handlePoints[2] = imageWidth;
    this.handlePoints[3] = 0.0F;
    this.handlePoints[4] = imageWidth;
    this.handlePoints[5] = imageHeight;
    this.handlePoints[6] = 0.0F;
    this.handlePoints[7] = imageHeight;
    this.handlePoints[8] = imageWidth / 2.0F;
    this.handlePoints[9] = imageHeight / 2.0F;
    this.imageMatrix.mapPoints(this.handlePoints);
    this.editPath.reset();

    this.editPath.moveTo(this.handlePoints[0], this.handlePoints[1]);
    this.editPath.lineTo(this.handlePoints[2], this.handlePoints[3]);
    this.editPath.lineTo(this.handlePoints[4], this.handlePoints[5]);
    this.editPath.lineTo(this.handlePoints[6], this.handlePoints[7]);
    this.editPath.lineTo(this.handlePoints[0], this.handlePoints[1]);
    // The first call captures baseAngle and baseDistance; in onDraw that first call runs at zoom 1
    // and angle 0. baseDistance is the distance from the centre to the bottom-left corner, which
    // is half the fitted diagonal. Example: a 540x270 fit gives about 301.9. Handle zoom divides
    // by baseDistance.
    if (this.baseAngle == -1000.0F) {
      this.baseAngle = angleFromCenter(this.center, this.handlePoints[4], this.handlePoints[5]);
      this.baseDistance = distanceFromCenter(this.center, this.handlePoints[6], this.handlePoints[7]);
      this.zoomDistance = this.baseDistance;
    }
  }

  private float distanceFromCenter(PointF pointF, float x, float y) {
    return distanceBetween(pointF.x, pointF.y, x, y);
  }

  /**
   * Adds the swept angle to the base and wraps it once into the range 0 to below 360. Example:
   * base 350, start 10 and current 40 give 380, which wraps to 20.
   */
  private float applyAngleDelta(float baseAngle, float startAngle, float currentAngle) {
    float angle = baseAngle + (currentAngle - startAngle);
    if (angle < 0.0F) {
      angle += 360.0F;
    } else if (angle >= 360.0F) {
      angle -= 360.0F;
    }
    return angle;
  }

  // Same transform as updateTransform, written to the path used for the bounds check
  private final void updateCropPath(float panX, float panY, float angle, float zoom, float imageWidth, float imageHeight, float fitScale) {
    // This builds the same transform into its own matrix, rectangle, points and clipPath, so trial
    // checks never disturb what onDraw draws. viewRect equals contentRect after each onDraw, so
    // both transforms centre on the same point.
    this.matrixRect.set(0.0F, 0.0F, imageWidth, imageHeight);
    this.transform.reset();
    this.transform.postTranslate(-imageWidth / 2.0F, -imageHeight / 2.0F);
    this.transform.postRotate(angle);
    this.transform.postTranslate(imageWidth / 2.0F, imageHeight / 2.0F);
    float scale = fitScale * zoom;
    this.transform.postScale(scale, scale);
    this.transform.mapRect(this.matrixRect);
    float dx = this.viewRect.centerX() - this.matrixRect.centerX();
    float dy = this.viewRect.centerY() - this.matrixRect.centerY();
    this.transform.postTranslate(dx + panX, dy + panY);
    this.matrixRect.set(0.0F, 0.0F, imageWidth, imageHeight);
    this.transform.mapRect(this.matrixRect);
    this.tmpPoints[0] = 0.0F;
    this.tmpPoints[1] = 0.0F;
    this.tmpPoints[2] = imageWidth;
    this.tmpPoints[3] = 0.0F;
    this.tmpPoints[4] = imageWidth;
    this.tmpPoints[5] = imageHeight;
    this.tmpPoints[6] = 0.0F;
    this.tmpPoints[7] = imageHeight;
    this.tmpPoints[8] = imageWidth / 2.0F;
    this.tmpPoints[9] = imageHeight / 2.0F;
    this.transform.mapPoints(this.tmpPoints);
    this.clipPath.reset();
    this.clipPath.moveTo(this.tmpPoints[0], this.tmpPoints[1]);
    this.clipPath.lineTo(this.tmpPoints[2], this.tmpPoints[3]);
    this.clipPath.lineTo(this.tmpPoints[4], this.tmpPoints[5]);
    this.clipPath.lineTo(this.tmpPoints[6], this.tmpPoints[7]);
    this.clipPath.lineTo(this.tmpPoints[0], this.tmpPoints[1]);
  }

  /**
   * Limits the region to the path's bounds, with left and top truncated and right and bottom
   * rounded up, so the integer bounds enclose the whole path before setPath converts it.
   */
  private void getRegion() {
    this.clipRegion.setEmpty();
    this.clipBounds.setEmpty();
    this.clipPath.computeBounds(this.clipBounds, true);
    this.clipBoundsRegion.set((int)this.clipBounds.left, (int)this.clipBounds.top, (int)Math.ceil((double)this.clipBounds.right), (int)Math.ceil((double)this.clipBounds.bottom));
    this.clipRegion.setPath(this.clipPath, this.clipBoundsRegion);
  }

  /**
   * Turns the image to the next quarter turn clockwise: below 90 goes to 90, below 180 to 180,
   * below 270 to 270, and anything else to 0. Example: 45 becomes 90 and 300 becomes 0. The new
   * angle, which is also committed, applies only if canRotateTo accepts it; a redraw is requested
   * either way.
   */
  public void snapAngle() {
    float currentAngle = this.angle;
    if (currentAngle < 0.0F) {
      currentAngle += 360.0F;
    }

    if (currentAngle < 0.0F) {
      currentAngle += 360.0F;
    }

    float snappedAngle;
    if ((double)currentAngle < 90.0D) {
      snappedAngle = 90.0F;
    } else if ((double)currentAngle < 180.0D) {
      snappedAngle = 180.0F;
    } else if ((double)currentAngle < 270.0D) {
      snappedAngle = 270.0F;
    } else {
      snappedAngle = 0.0F;
    }

    if (this.canRotateTo(snappedAngle)) {
      this.angle = snappedAngle;
      this.committedAngle = snappedAngle;
      if (this.cachedBitmap != null && this.cachedBitmap.isRecycled() == false) {
        this.cachedBitmap.recycle();
        this.cachedBitmap = null;
      }
    }

    this.invalidate();
  }

  /**
   * Records the source in editData and uses the bitmap directly for drawing. cropRect and the
   * transform state are not reset here.
   */
  public void setImageSource(String path, Uri uri, Bitmap bitmap) {
    this.editData.setSource(this.context, path, uri);
    this.editData.setOriginalBitmap(bitmap);
    this.sourceBitmap = bitmap;
  }

  /**
   * Recomputes the layout from the view size on every frame, then draws in this order: background,
   * image, mask, dimming rects, handles, frame and info text. The order of steps matters. The fit
   * rectangle and resize ratio must exist before pan and cropRect are adjusted, and cropRect must
   * be final before the mask and handles are placed on it.
   */
  @Override
  public void onDraw(Canvas canvas) {
    int viewWidth = this.getWidth();
    int viewHeight = this.getHeight();
    this.canvasRect.set(0.0F, 0.0F, (float)viewWidth, (float)viewHeight);
    // A view without a size draws nothing and leaves all layout fields as they were.
    if (this.canvasRect.isEmpty() != true) {
      float rectX = 0.0F, rectY = 0.0F, squareSize;
      // Uses a square of the shorter side, centred along the longer side. Example: 800x600 gives a
      // 600 square with rectX 100.
      if (viewWidth > viewHeight) {
        squareSize = viewHeight;
        rectX = ((float)viewWidth - squareSize) / 2.0F;
      } else {
        squareSize = viewWidth;
        rectY = ((float)viewHeight - squareSize) / 2.0F;
      }

      this.contentRect.set(0.0F, 0.0F, squareSize, squareSize);
      this.contentRect.offset(rectX, rectY);
      this.viewRect.set(this.contentRect);
      // The image area is 90% of the square, with a 5% margin on each side. Example: a 600 square
      // gives viewSize 540 and margin 30.
      float CP_RECT_RATE = 0.9F;
      this.viewSize = squareSize * CP_RECT_RATE;
      float viewMargin = squareSize * 0.05F;
      this.margin = viewMargin;
      this.imageRect.set(0.0F, 0.0F, this.viewSize, this.viewSize);
      this.imageRect.offset(this.contentRect.left + viewMargin, this.contentRect.top + viewMargin);
      if (this.sourceBitmap != null) {
        canvas.save();
        // Background
        canvas.drawRect(this.canvasRect, this.overlayPaint);

        this.imageWidth = (float)this.sourceBitmap.getWidth();
        this.imageHeight = (float)this.sourceBitmap.getHeight();
        float biggerSide = this.imageWidth > this.imageHeight ? this.imageWidth : this.imageHeight;
        this.fitScale = this.viewSize / biggerSide;
        // Example: if the square shrinks from 600 to 300, fitScale goes from 0.54 to 0.27 for a
        // 1000-pixel side and scaleRatio becomes 2.
        this.scaleRatio = this.prevScale / this.fitScale;
        this.prevScale = this.fitScale;
        // fitRect is the untransformed fitted image box. It is rebuilt on the first draw and after
        // a resize. scaleRatioX and scaleRatioY convert original-size units to screen pixels.
        if (this.fitRect.isEmpty() || this.scaleRatio != 1.0F) {
          this.updateTransform(0.0F, 0.0F, 0.0F, 1.0F, this.imageWidth, this.imageHeight, this.fitScale);
          this.fitRect.set(this.transformedRect);
          PointF orgPointF = this.editData.getOriginalSize();
          this.scaleRatioX = this.fitRect.width() / orgPointF.x;
          this.scaleRatioY = this.fitRect.height() / orgPointF.y;
          PointF panPointF = this.editData.getPan();
          // The stored pan is restored only on the first draw. Multiplying by the
          // screen-per-original ratio reverses the conversion that buildEditData applies when
          // saving.
          if (this.scaleRatio == 0.0F) {
            this.panX = panPointF.x * this.scaleRatioX;
            this.panY = panPointF.y * this.scaleRatioY;
          }
        }

        // After a resize, pan is divided by the old-to-new ratio to keep the same relative
        // position. Example: a pan of 40 with ratio 2 becomes 20.
        if (this.scaleRatio != 0.0F && this.scaleRatio != 1.0F) {
          this.panX /= this.scaleRatio;
          this.panY /= this.scaleRatio;
        }

        this.updateTransform(this.panX, this.panY, this.angle, this.zoom, this.imageWidth, this.imageHeight, this.fitScale);
        canvas.drawBitmap(this.sourceBitmap, this.imageMatrix, (Paint)null);
        // After a resize, cropRect is scaled about the origin and then recentred on imageRect, and
        // displayRect follows the new fitRect.
        if (this.scaleRatio != 0.0F && this.scaleRatio != 1.0F) {
          this.cropRect.left /= this.scaleRatio;
          this.cropRect.top /= this.scaleRatio;
          this.cropRect.right /= this.scaleRatio;
          this.cropRect.bottom /= this.scaleRatio;
          float deltaX = this.imageRect.centerX() - this.cropRect.centerX();
          float deltaY = this.imageRect.centerY() - this.cropRect.centerY();
          this.cropRect.offset(deltaX, deltaY);
          this.lastCropRect.set(this.cropRect.left, this.cropRect.top, this.cropRect.right, this.cropRect.bottom);
          this.displayRect.set(this.fitRect);
        }

        PointF pointF;
        // cropRect is empty until the first draw with a bitmap. It then starts as the full fitted
        // image, and a mask id deferred by setMaskId is applied now that displayRect has a size.
        if (this.cropRect.isEmpty()) {
          this.cropRect.set(this.fitRect.left, this.fitRect.top, this.fitRect.right, this.fitRect.bottom);
          this.displayRect.set(this.cropRect.left, this.cropRect.top, this.cropRect.right, this.cropRect.bottom);
          this.lastCropRect.set(this.fitRect.left, this.fitRect.top, this.fitRect.right, this.fitRect.bottom);
          if (! this.pendingMaskId.isEmpty()) {
            this.setMaskId(this.pendingMaskId);
            this.pendingMaskId = "";
          }

          // A stored clip rate strictly between 0 and 1 shrinks the crop symmetrically about the
          // centre. Example: displayRect left 30, width 540 and rate 0.5 give width 270, left 165
          // and right 435. Rates of 0 or less, or 1 or more, keep the full size.
          pointF = this.editData.getClipRate();
          if ((float)pointF.x > 0.0F && (float)pointF.x < 1.0F) {
            float yNewW = this.displayRect.left;
            float yLastWidth = this.displayRect.width();
            float viewWidthVal = (float)pointF.x * yLastWidth;
            float yCapWidth = (yLastWidth - viewWidthVal) / 2.0F;
            float yDx = yNewW + yCapWidth;
            this.cropRect.left = yDx;
            this.cropRect.right = viewWidthVal + yDx;
          }

          if ((float)pointF.y > 0.0F && (float)pointF.y < 1.0F) {
            float yNewH = this.displayRect.top;
            float yLastHeight = this.displayRect.height();
            float viewHeightVal = (float)pointF.y * yLastHeight;
            float yCapHeight = (yLastHeight - viewHeightVal) / 2.0F;
            float yDy = yNewH + yCapHeight;
            this.cropRect.top = yDy;
            this.cropRect.bottom = viewHeightVal + yDy;
          }
        }

        // A pending edge offset moves both opposite sides inward by the same amount, so resizing
        // stays symmetric about the crop centre. Example: offset 5 narrows the crop by 10. Zeroing
        // it makes each drag step apply once.
        if (this.offset.x != 0.0F) {
          this.cropRect.left += this.offset.x;
          this.cropRect.right -= this.offset.x;
          this.offset.x = 0.0F;
        }

        if (this.offset.y != 0.0F) {
          this.cropRect.top += this.offset.y;
          this.cropRect.bottom -= this.offset.y;
          this.offset.y = 0.0F;
        }

        // The mask bitmap is sized to displayRect when it is created, and here it is stretched
        // from its own bounds into the current cropRect.
        if (this.maskBitmap != null) {
          canvas.drawBitmap(this.maskBitmap, (Rect)this.maskSrcRect, this.cropRect, (Paint)null);
        }

        // Each rect is reset to the whole canvas and then trimmed. [0] spans left of the crop
        // between its top and bottom, [1] everything above, [2] right of the crop between top and
        // bottom, and [3] everything below.
        for (RectF maskRect : this.maskRects) {
          maskRect.left = this.canvasRect.left;
          maskRect.top = this.canvasRect.top;
          maskRect.right = this.canvasRect.right;
          maskRect.bottom = this.canvasRect.bottom;
        }

        this.maskRects[0].top = this.cropRect.top;
        this.maskRects[0].right = this.cropRect.left;
        this.maskRects[0].bottom = this.cropRect.bottom;
        this.maskRects[1].bottom = this.cropRect.top;
        this.maskRects[2].left = this.cropRect.right;
        this.maskRects[2].top = this.cropRect.top;
        this.maskRects[2].bottom = this.cropRect.bottom;
        this.maskRects[3].top = this.cropRect.bottom;

        // Mask first, then draw frame and handles
        for (RectF maskRect : this.maskRects) {
          canvas.drawRect(maskRect, this.overlayPaint);
        }

        // The angle handle circle sits on the image's bottom-right corner and the zoom circle on
        // its bottom-left corner. Each is filled while it is being dragged.
        if (this.angleHandleEnabled) {
          this.angleHandlePaint.setStyle(this.angleHandleDragging ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
          canvas.drawCircle(this.handlePoints[4], this.handlePoints[5], this.handleRadius, this.angleHandlePaint);
        }

        if (this.zoomHandleEnabled) {
          this.zoomHandlePaint.setStyle(this.zoomHandleDragging ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
          canvas.drawCircle(this.handlePoints[6], this.handlePoints[7], this.handleRadius, this.zoomHandlePaint);
        }

        // The default handleMode 4 places this bitmap on the image centre. The circle hit test in
        // handleEditTouch uses the same point.
        if (this.handleMode > -1) {
          pointF = this.getAngleZoomPosition();
          if (pointF != null) {
            canvas.drawBitmap(this.angleHandleBitmap, pointF.x + this.angleHandleOffsetX, pointF.y + this.angleHandleOffsetY, (Paint)null);
          }
        }

        float lineWidth = this.displayRect.width() < this.displayRect.height() ? this.displayRect.width() : this.displayRect.height();

        this.drawFrame(canvas);

        // Corner handles are 20 dp squares centred on the crop corners, in the order top-left,
        // top-right, bottom-right, bottom-left. All four are repositioned if any one is enabled.
        if (this.cornerHandleEnabled[0] || this.cornerHandleEnabled[1] || this.cornerHandleEnabled[2] || this.cornerHandleEnabled[3]) {
          float cornerSize = this.density * 20.0F;
          this.cornerHandles[0].set(0.0F, 0.0F, cornerSize, cornerSize);
          this.cornerHandles[1].set(0.0F, 0.0F, cornerSize, cornerSize);
          this.cornerHandles[2].set(0.0F, 0.0F, cornerSize, cornerSize);
          this.cornerHandles[3].set(0.0F, 0.0F, cornerSize, cornerSize);
          float halfCornerSize = cornerSize / 2.0F;
          this.cornerHandles[0].offset(this.cropRect.left - halfCornerSize, this.cropRect.top - halfCornerSize);
          this.cornerHandles[1].offset(this.cropRect.right - halfCornerSize, this.cropRect.top - halfCornerSize);
          this.cornerHandles[2].offset(this.cropRect.right - halfCornerSize, this.cropRect.bottom - halfCornerSize);
          this.cornerHandles[3].offset(this.cropRect.left - halfCornerSize, this.cropRect.bottom - halfCornerSize);
        }

        if (this.edgeHandleEnabled[0] || this.edgeHandleEnabled[1] || this.edgeHandleEnabled[2] || this.edgeHandleEnabled[3]) {
          // Each edge handle is a 20 dp square centred on a crop edge midpoint: 0 left, 1 top,
          // 2 right, 3 bottom.
          float halfEdgeSize = this.density * 20.0F / 2.0F;
          this.edgeHandles[0].set(this.cropRect.left - halfEdgeSize, this.cropRect.centerY() - halfEdgeSize, this.cropRect.left + halfEdgeSize, this.cropRect.centerY() + halfEdgeSize);
          this.edgeHandles[1].set(this.cropRect.centerX() - halfEdgeSize, this.cropRect.top - halfEdgeSize, this.cropRect.centerX() + halfEdgeSize, this.cropRect.top + halfEdgeSize);
          this.edgeHandles[2].set(this.cropRect.right - halfEdgeSize, this.cropRect.centerY() - halfEdgeSize, this.cropRect.right + halfEdgeSize, this.cropRect.centerY() + halfEdgeSize);
          this.edgeHandles[3].set(this.cropRect.centerX() - halfEdgeSize, this.cropRect.bottom - halfEdgeSize, this.cropRect.centerX() + halfEdgeSize, this.cropRect.bottom + halfEdgeSize);
        }

        // This bitmap is drawn centred on the crop's bottom-right corner on every frame with a
        // bitmap, whatever the handle flags are.
        canvas.drawBitmap(this.zoomHandleBitmap, this.cropRect.right + this.zoomHandleOffsetX, this.cropRect.bottom + this.zoomHandleOffsetY, (Paint)null);
        if (this.showInfo) {
          // The text baseline sits at the absolute value of the font's top metric, which puts the
          // top of the text at the top edge of the canvas.
          String info = String.format(Locale.US, "Angle: %f  Zoom: %f", this.angle, this.zoom);
          Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
          canvas.drawText(info, this.density * 2.0F, Math.abs(fontMetrics.top), this.textPaint);
        }

        canvas.restore();
      }
    }
  }

  /**
   * Only a double-tap has an effect here: it resets rotation, pan and zoom through resetEditState.
   * Every other callback returns the default result.
   */
  private GestureDetector.SimpleOnGestureListener getSimpleGestureListener() {
    return new GestureDetector.SimpleOnGestureListener() {
      public boolean onDoubleTap(MotionEvent motionEvent) {
        CustomImageView.this.resetEditState();
        return super.onDoubleTap(motionEvent);
      }

      public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return super.onDoubleTapEvent(motionEvent);
      }

      public boolean onDown(MotionEvent motionEvent) {
        return super.onDown(motionEvent);
      }

      public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        return super.onFling(motionEvent, motionEvent2, velocityX, velocityY);
      }

      public void onLongPress(MotionEvent motionEvent) {
        super.onLongPress(motionEvent);
      }

      public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
      }

      public void onShowPress(MotionEvent motionEvent) {
        super.onShowPress(motionEvent);
      }

      public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return super.onSingleTapConfirmed(motionEvent);
      }

      public boolean onSingleTapUp(MotionEvent motionEvent) {
        return super.onSingleTapUp(motionEvent);
      }
    };
  }


  private ScaleGestureDetector.SimpleOnScaleGestureListener getSimpleScaleGestureListener() {
    return new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      // The requested zoom is the detector factor plus scaleBase. It is applied only if the trial
      // outline still overlaps displayRect, and applyZoom then clamps it to the range 0.5 to 2.
      // Example: zoomBase 1.2 and a begin factor of 1.0 give scaleBase 0.2, so a factor of 1.1
      // requests 1.3.
      public boolean onScale(ScaleGestureDetector detector) {
        float newZoom = detector.getScaleFactor() + CustomImageView.this.scaleBase;
        if (CustomImageView.this.canZoomTo(newZoom)) {
          CustomImageView.this.applyZoom(newZoom);
        }
        return super.onScale(detector);
      }

      public boolean onScaleBegin(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        CustomImageView.this.scaleBase = CustomImageView.this.zoomBase - scaleFactor;
        return super.onScaleBegin(detector);
      }

      public void onScaleEnd(ScaleGestureDetector detector) {
        CustomImageView.this.scaling = false;
        super.onScaleEnd(detector);
      }
    };
  }

  /**
   * Adds the committed angle to a finger-angle delta and wraps once. Example: committed 350 plus
   * delta 30 gives 380, which becomes 20. Since the delta comes from two values in the range 0 to
   * 360, one wrap lands the sum in that range.
   */
  private float normalizeAngle(float angle) {
    float normalized = angle + this.committedAngle;
    if (normalized < 0.0F) {
      normalized += 360.0F;
    }
    return normalized >= 360.0F ? normalized - 360.0F : normalized;
  }

  /**
   * Index order is top-left, top-right, bottom-right, bottom-left, matching cornerHandles. Indexes
   * outside 0 to 3 throw, and a null Boolean throws when it is unboxed.
   */
  public void setCornerHandleEnabled(int index, Boolean enabled) {
    this.cornerHandleEnabled[index] = enabled;
    this.invalidate();
  }

  /**
   * Index order is left, top, right, bottom, matching edgeHandles and the switch in
   * handleEditTouch.
   */
  public void setEdgeHandleEnabled(int index, Boolean enabled) {
    this.edgeHandleEnabled[index] = enabled;
    this.invalidate();
  }

  /**
   * Passing false leaves the current handleMode unchanged. The index picks the point used by
   * getAngleZoomPosition, and values outside 0 to 4 hide that handle.
   */
  public void setActiveHandle(int index, Boolean enabled) {
    if (enabled) {
      this.handleMode = index;
      this.invalidate();
    }
  }

  /**
   * With one pointer, ACTION_DOWN picks a single target, checked in order: edge handle, corner
   * handle, mode handle, angle handle, zoom handle, and otherwise pan. ACTION_MOVE applies the
   * step to that target, and ACTION_UP commits angle and zoom. With two pointers and pinch
   * enabled, the finger angle rotates the image and the scale detector zooms it. Other pointer
   * counts go to the default View handling.
   */
  public boolean handleEditTouch(MotionEvent motionEvent) {
    int pointerCount = motionEvent.getPointerCount();
    int actionCode = motionEvent.getAction() & MotionEvent.ACTION_MASK;
    float x1 = motionEvent.getX(0);
    float y1 = motionEvent.getY(0);
    if (pointerCount == 2) {
      float x2 = motionEvent.getX(1);
      float y2 = motionEvent.getY(1);
    }

    if (pointerCount == 1) {
      // A down event that arrives while a pinch is in progress starts no drag.
      if (actionCode == MotionEvent.ACTION_DOWN && !this.pinchInProgress) {
        this.touchActive = true;
        this.downX = motionEvent.getX();
        this.downY = motionEvent.getY();
        this.panning = false;
        this.modeHandleDragging = false;
        this.zoomHandleDragging = false;
        this.angleHandleDragging = false;
        this.edgeHandleIndex = -1;
        this.cornerHandleIndex = -1;

        for (int index = 0; index < this.edgeHandles.length; ++index) {
          // Edge hit areas are doubled to 40 dp squares and corner hit areas tripled to 60 dp.
          // Edges win when both contain the touch.
          if (this.edgeHandleEnabled[index] && this.expandRect(this.edgeHandles[index], 2.0F).contains(this.downX, this.downY)) {
            this.edgeHandleIndex = index;
            break;
          }
        }

        if (this.edgeHandleIndex < 0) {
          for (int cornerIndex = 0; cornerIndex < this.cornerHandles.length; ++cornerIndex) {
            if (this.cornerHandleEnabled[cornerIndex] && this.expandRect(this.cornerHandles[cornerIndex], 3.0F).contains(this.downX, this.downY)) {
              this.cornerHandleIndex = cornerIndex;
              break;
            }
          }
        }

        if (this.edgeHandleIndex < 0 && this.cornerHandleIndex < 0) {
          PointF handlePos = this.getAngleZoomPosition();
          boolean modeHandleDown = false;
          if (handlePos != null && this.hitTestCircle(this.downX, this.downY, handlePos.x, handlePos.y, this.handleRadius)) {
            modeHandleDown = true;
          }

          this.modeHandleDragging = modeHandleDown;
          if (!this.modeHandleDragging) {
            boolean angleHandleDown = false;
            if (this.angleHandleEnabled && this.hitTestCircle(this.downX, this.downY, this.handlePoints[4], this.handlePoints[5], this.handleRadius)) {
              angleHandleDown = true;
            }

            this.angleHandleDragging = angleHandleDown;
            if (!this.angleHandleDragging) {
              boolean zoomHandleDown = false;
              if (this.zoomHandleEnabled && this.hitTestCircle(this.downX, this.downY, this.handlePoints[6], this.handlePoints[7], this.handleRadius)) {
                zoomHandleDown = true;
              }

              this.zoomHandleDragging = zoomHandleDown;
              if (!this.zoomHandleDragging) {
                this.panning = true;
              }
            }
          }
        }

        // Rotation and distance are measured from the image centre, so the handle drag acts like
        // turning or stretching the image around that point.
        if (this.angleHandleDragging || this.modeHandleDragging) {
          this.startAngle = this.angleFromCenter(this.center, this.downX, this.downY);
        }

        if (this.zoomHandleDragging || this.modeHandleDragging) {
          this.startDistance = this.distanceFromCenter(this.center, this.downX, this.downY);
        }

        if (this.angleHandleDragging || this.zoomHandleDragging || this.modeHandleDragging || this.panning
                || this.edgeHandleIndex >= 0 || this.cornerHandleIndex >= 0) {
          this.invalidate();
        }
      } else if (actionCode == MotionEvent.ACTION_MOVE) {
        // downX and downY are replaced on every move, so dx and dy are per-event steps rather than
        // totals since the down event.
        float dx = motionEvent.getX() - this.downX;
        float dy = motionEvent.getY() - this.downY;
        this.downX = motionEvent.getX();
        this.downY = motionEvent.getY();
        float newAngle;
        if (this.angleHandleDragging || this.modeHandleDragging) {
          float startAngle = this.startAngle;
          float currentAngle = this.angleFromCenter(this.center, this.downX, this.downY);
          // If the rotated outline would leave displayRect, startAngle is kept, so the swept angle
          // builds up until a position is accepted.
          newAngle = this.applyAngleDelta(this.angle, startAngle, currentAngle);
          if (this.canRotateTo(newAngle)) {
            this.startAngle = currentAngle;
            this.angle = newAngle;
          }

          this.invalidate();
        }

        if (this.zoomHandleDragging || this.modeHandleDragging) {
          float startDistance = this.startDistance;
          float currentDistance = this.distanceFromCenter(this.center, this.downX, this.downY);
          // The variable newAngle holds a candidate distance here, and zoom is that distance
          // divided by baseDistance. Example: baseDistance 300 and zoomDistance 300 with a 30 px
          // outward drag give 330 / 300 = 1.1.
          newAngle = this.zoomDistance + (currentDistance - startDistance);
          float newZoom = newAngle / this.baseDistance;
          if (newZoom >= 0.5F && newZoom <= 2.0F && this.canZoomTo(newZoom)) {
            this.zoom = newZoom;
            this.startDistance = currentDistance;
            this.zoomDistance = newAngle;
          }

          this.invalidate();
        }

        if (this.panning) {
          if (this.canPanBy(dx, dy)) {
            this.panX += dx;
            this.panY += dy;
          }

          this.invalidate();
        }

        float cropWidth;
        float cropHeight;
        float limitX;
        float limitY;
        float minDimension;
        // The crop width after the step, width - 2 * dx, must stay between half and all of
        // displayRect's width. The offset is consumed by the next onDraw. Example: display and
        // crop both 540 with the left edge moved 10 inward gives 520, which is accepted. The right
        // and bottom edges negate the step, so dragging outward grows the crop.
        if (this.edgeHandleIndex >= 0) {
          cropWidth = this.cropRect.width();
          cropHeight = this.cropRect.height();
          limitX = this.displayRect.width();
          limitY = this.displayRect.height();
          float halfLimitX = limitX / 2.0F;
          float halfLimitY = limitY / 2.0F;
          switch (this.edgeHandleIndex) {
            case 0:
              if (limitX >= cropWidth - 2.0F * dx && halfLimitX <= cropWidth - 2.0F * dx) {
                this.offset.x = dx;
                this.invalidate();
              }
              break;
            case 1:
              if (limitY >= cropHeight - 2.0F * dy && halfLimitY <= cropHeight - 2.0F * dy) {
                this.offset.y = dy;
                this.invalidate();
              }
              break;
            case 2:
              if (limitX >= cropWidth - 2.0F * -dx && halfLimitX <= cropWidth - 2.0F * -dx) {
                this.offset.x = -dx;
                this.invalidate();
              }
              break;
            case 3:
              if (limitY >= cropHeight - 2.0F * -dy && halfLimitY <= cropHeight - 2.0F * -dy) {
                this.offset.y = -dy;
                this.invalidate();
              }
          }
        }

        // A corner resizes both axes. The lower limit on each axis is half of displayRect's
        // shorter side, e.g. 135 for a 540x270 display. An axis that would grow past displayRect
        // snaps to displayRect's extent on that axis. The signs follow the corner: top-left uses
        // dx, dy; top-right -dx, dy; bottom-right -dx, -dy; bottom-left dx, -dy.
        if (this.cornerHandleIndex >= 0) {
          cropWidth = this.cropRect.width();
          cropHeight = this.cropRect.height();
          limitX = this.displayRect.width();
          limitY = this.displayRect.height();
          minDimension = limitX;
          if (limitX >= limitY) {
            minDimension = limitY;
          }

          minDimension *= 0.5F;
          switch (this.cornerHandleIndex) {
            case 0:
              if (limitX >= cropWidth - 2.0F * dx && minDimension <= cropWidth - 2.0F * dx) {
                this.offset.x = dx;
                this.invalidate();
              } else if (limitX < cropWidth - 2.0F * dx) {
                this.offset.x = 0.0F;
                this.cropRect.left = this.displayRect.left;
                this.cropRect.right = this.displayRect.right;
                this.invalidate();
              }

              if (limitY >= cropHeight - 2.0F * dy && minDimension <= cropHeight - 2.0F * dy) {
                this.offset.y = dy;
                this.invalidate();
              } else if (limitY < cropHeight - 2.0F * dy) {
                this.offset.y = 0.0F;
                this.cropRect.top = this.displayRect.top;
                this.cropRect.bottom = this.displayRect.bottom;
                this.invalidate();
              }
              break;
            case 1:
              if (limitX >= cropWidth - 2.0F * -dx && minDimension <= cropWidth - 2.0F * -dx) {
                this.offset.x = -dx;
                this.invalidate();
              } else if (limitX < cropWidth - 2.0F * -dx) {
                this.offset.x = 0.0F;
                this.cropRect.left = this.displayRect.left;
                this.cropRect.right = this.displayRect.right;
                this.invalidate();
              }

              if (limitY >= cropHeight - 2.0F * dy && minDimension <= cropHeight - 2.0F * dy) {
                this.offset.y = dy;
                this.invalidate();
              } else if (limitY < cropHeight - 2.0F * dy) {
                this.offset.y = 0.0F;
                this.cropRect.top = this.displayRect.top;
                this.cropRect.bottom = this.displayRect.bottom;
                this.invalidate();
              }
              break;
            case 2:
              if (limitX >= cropWidth - 2.0F * -dx && minDimension <= cropWidth - 2.0F * -dx) {
                this.offset.x = -dx;
                this.invalidate();
              } else if (limitX < cropWidth - 2.0F * -dx) {
                this.offset.x = 0.0F;
                this.cropRect.left = this.displayRect.left;
                this.cropRect.right = this.displayRect.right;
                this.invalidate();
              }

              if (limitY >= cropHeight - 2.0F * -dy && minDimension <= cropHeight - 2.0F * -dy) {
                this.offset.y = -dy;
                this.invalidate();
              } else if (limitY < cropHeight - 2.0F * -dy) {
                this.offset.y = 0.0F;
                this.cropRect.top = this.displayRect.top;
                this.cropRect.bottom = this.displayRect.bottom;
                this.invalidate();
              }
              break;
            case 3:
              if (limitX >= cropWidth - 2.0F * dx && minDimension <= cropWidth - 2.0F * dx) {
                this.offset.x = dx;
                this.invalidate();
              } else if (limitX < cropWidth - 2.0F * dx) {
                this.offset.x = 0.0F;
                this.cropRect.left = this.displayRect.left;
                this.cropRect.right = this.displayRect.right;
                this.invalidate();
              }

              if (limitY >= cropHeight - 2.0F * -dy && minDimension <= cropHeight - 2.0F * -dy) {
                this.offset.y = -dy;
                this.invalidate();
              } else if (limitY < cropHeight - 2.0F * -dy) {
                this.offset.y = 0.0F;
                this.cropRect.top = this.displayRect.top;
                this.cropRect.bottom = this.displayRect.bottom;
                this.invalidate();
              }
          }
        }
      } else if (actionCode == MotionEvent.ACTION_UP) {
        this.angleHandleDragging = false;
        this.zoomHandleDragging = false;
        this.modeHandleDragging = false;
        this.panning = false;
        this.committedAngle = this.angle;
        this.zoomBase = this.zoom;
        this.edgeHandleIndex = -1;
        this.cornerHandleIndex = -1;
        this.touchActive = false;
        this.invalidate();
      }

      // Every single-pointer event reaches the gesture detector, so a double-tap resets the edit
      // even after a drag.
      this.gestureDetector.onTouchEvent(motionEvent);
      return true;
    } else if (pointerCount == 2 && this.pinchOperationEnabled) {
      // Records the finger angle and distance at the start, and stops any single-finger drag so it
      // cannot continue during the pinch.
      if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
        this.pinchInProgress = true;
        this.angleHandleDragging = false;
        this.modeHandleDragging = false;
        this.zoomHandleDragging = false;
        this.panning = false;
        this.scaling = false;
        this.pinching = false;
        this.pinchStartAngle = angleBetween(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
        this.pinchStartDistance = distanceBetween(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
      } else if (actionCode == MotionEvent.ACTION_MOVE) {
        // The new angle is committedAngle plus the change in finger angle since the pinch began.
        // Example: start 30, now 50 and committed 90 give 110.
        float currentPinchAngle = angleBetween(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
        float deltaAngle = currentPinchAngle - this.pinchStartAngle;
        if (this.pinchAngleEnabled && deltaAngle != 0.0F) {
          float newAngle = this.normalizeAngle(deltaAngle);
          if (this.canRotateTo(newAngle)) {
            this.angle = newAngle;
          }
        }

        this.invalidate();
      } else if (actionCode == MotionEvent.ACTION_POINTER_UP) {
        this.pinching = false;
        this.scaling = false;
        this.pinchStarted = false;
        this.committedAngle = this.angle;
        this.pinchInProgress = false;
        this.invalidate();
      }

      // Because && binds tighter than ||, the detector gets the event either when not pinching,
      // not pinchStarted and pinchZoomEnabled, or when not pinchAutoEnabled, pinchOperationEnabled
      // and pinchZoomEnabled.
      if (!this.pinching && !this.pinchStarted && this.pinchZoomEnabled || !this.pinchAutoEnabled
              && this.pinchOperationEnabled && this.pinchZoomEnabled) {
        this.scaleDetector.onTouchEvent(motionEvent);
      }

      return true;
    } else {
      return super.onTouchEvent(motionEvent);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    if (this.mode.equals(EditMode.EM_EDIT)) {
      return this.handleEditTouch(motionEvent);
    }
    return super.onTouchEvent(motionEvent);
  }

  /**
   * Passes isSave true, so both the plain render and the print-filtered preview render are
   * produced.
   */
  public AddressBookSource getEditData() {
    return buildEditData(this.sourceBitmap, true);
  }

  /**
   * The output is cropRect's size truncated to whole pixels, and Bitmap.createBitmap throws if
   * either is zero. The image is rotated and scaled by fitScale * zoom * scalePrevioues, then
   * shifted by the offset from cropRect's top-left to the top-left of the unrotated image box that
   * computeScaledRect places. The mask is drawn with DST_IN, which keeps the image only where the
   * mask is opaque.
   */
  public Bitmap renderEditedBitmap(Bitmap source, RectF cropRect, float scaleRatior, float scaleRatioy, float scalePrevioues) {
    if (this.cachedBitmap != null && this.cachedBitmap.isRecycled() == false) {
      this.cachedBitmap.recycle();
      this.cachedBitmap = null;
    }

    int outputWidth = (int)cropRect.width();
    int outputHeight = (int)cropRect.height();
    Bitmap result = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
    if (result != null) {
      result.eraseColor(0);
      RectF drawRect = this.computeScaledRect(this.contentRect, this.imageWidth, this.imageHeight, this.fitScale, this.panX * scalePrevioues, this.panY * scalePrevioues, 0.0F, this.zoom * scalePrevioues);
      float dx = drawRect.left - cropRect.left;
      float dy = drawRect.top - cropRect.top;
      Matrix rendererMatrix = new Matrix();
      RectF tempRect = new RectF(0.0F, 0.0F, this.imageWidth, this.imageHeight);
      rendererMatrix.postTranslate(-this.imageWidth / 2.0F, -this.imageHeight / 2.0F);
      rendererMatrix.postRotate(this.angle);
      rendererMatrix.postTranslate(this.imageWidth / 2.0F, this.imageHeight / 2.0F);
      float renderScale = this.fitScale * this.zoom * scalePrevioues;
      rendererMatrix.postScale(renderScale, renderScale);
      rendererMatrix.mapRect(tempRect);
      rendererMatrix.postTranslate(dx, dy);
      tempRect.set(0.0F, 0.0F, this.imageWidth, this.imageHeight);
      rendererMatrix.mapRect(tempRect);
      Canvas canvas = new Canvas(result);
      canvas.drawBitmap(source, rendererMatrix, (Paint)null);
      Bitmap maskRenderer = this.loadMaskBitmap(this.context, this.maskId, outputWidth, outputHeight);
      if (maskRenderer != null) {
        Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskRenderer, 0.0F, 0.0F, maskPaint);
        maskRenderer.recycle();
      }
    }

    return result;
  }

  /**
   * The output is scaled up from the crop by the smaller of the display-to-crop ratios, so it fits
   * inside displayRect. The crop is padded about its centre to that size. Example: display 540x270
   * and crop 270x135 give ratios of 2 and 2, padX 135 and padY 67.5, and a 540x270 paddedRect.
   * cropRect and displayRect are set by onDraw, so the view must have drawn with a bitmap first.
   */
  public AddressBookSource buildEditData(Bitmap source, boolean isSave) {
    float scaleRatioX = this.displayRect.width() / this.cropRect.width();
    float scaleRatioY = this.displayRect.height() / this.cropRect.height();
    float rendererRate = scaleRatioX < scaleRatioY ? scaleRatioX : scaleRatioY;
    float padX = (this.cropRect.width() * rendererRate - this.cropRect.width()) / 2.0F;
    float padY = (this.cropRect.height() * rendererRate - this.cropRect.height()) / 2.0F;
    RectF paddedRect = new RectF(this.cropRect.left - padX, this.cropRect.top - padY, this.cropRect.right + padX, this.cropRect.bottom + padY);
    Bitmap scaledBitmap = this.renderEditedBitmap(source, paddedRect, padX, padY, rendererRate);
    Bitmap previewBitmap = null;
    if (isSave) {
      Bitmap filteredBitmap = ImageUtils.applyPrintFilter(source, null);
      previewBitmap = this.renderEditedBitmap(filteredBitmap, paddedRect, padX, padY, rendererRate);
    }

    this.editData.setEditedBitmap(scaledBitmap);
    this.editData.setPreviewBitmap(previewBitmap);
    this.editData.setEditedSize(scaledBitmap.getWidth(), scaledBitmap.getHeight());
    this.editData.setClipRect(paddedRect);
    // Pan is converted back to original-size units, which is the inverse of the restore in onDraw.
    // The clip rate is the crop's fraction of displayRect, which onDraw uses to rebuild the crop.
    PointF orgPointF = this.editData.getOriginalSize();
    float width = this.displayRect.width();
    float height = this.displayRect.height();
    float xRate = orgPointF.x / width;
    float yRate = orgPointF.y / height;
    float setPanX = this.panX * xRate;
    float setPanY = this.panY * yRate;
    float orgClipRateX = this.cropRect.width() / this.displayRect.width();
    float orgClipRateY = this.cropRect.height() / this.displayRect.height();
    this.editData.setClipRate(orgClipRateX, orgClipRateY);
    this.editData.setMaskId(this.maskId);
    this.editData.setAngle(this.angle);
    this.editData.setScale(this.zoom);
    this.editData.setPan(setPanX, setPanY);
    return this.editData;
  }

  /**
   * Also sets committedAngle, so a following pinch rotates from this angle. It does not request a
   * redraw.
   */
  public void setAngle(float angle) {
    this.angle = angle;
    this.committedAngle = angle;
  }

  public void setEditMode(boolean mode) {
    this.mode = mode? EditMode.EM_EDIT : EditMode.EM_PREVIEW;
  }

  public void setHandleAngle(Boolean newAngleHandle) {
    this.angleHandleEnabled = newAngleHandle;
    this.invalidate();
  }

  public void setHandleZoom(Boolean newZoomHandle) {
    this.zoomHandleEnabled = newZoomHandle;
    this.invalidate();
  }

  /**
   * Replaces the edit data object, and the bitmap stored in it becomes the drawn source.
   */
  public void setImageData(AddressBookSource addressBookSource) {
    this.editData = addressBookSource;
    this.sourceBitmap = this.editData.getOriginalBitmap();
  }

  public void setLimitedRotatem(Boolean newRotatelim) {
    this.limitedRotate = newRotatelim;
    this.invalidate();
  }

  /**
   * Before displayRect has a size, the id is only stored as pending. An id equal to the current
   * one, ignoring case, changes nothing. Otherwise a new overlay is built at displayRect's size,
   * with a fixed colour kept where the mask is transparent, and the old overlay is recycled first.
   */
  public void setMaskId(String newMaskId) {
    if (this.displayRect.isEmpty()) {
      this.pendingMaskId = newMaskId;
    } else if (this.maskId.equalsIgnoreCase(newMaskId) == false) {
      this.maskId = newMaskId;
      if (this.maskBitmap != null && this.maskBitmap.isRecycled() == false) {
        this.maskBitmap.recycle();
        this.maskBitmap = null;
      }

      this.maskSrcRect.setEmpty();
      int width = (int)this.displayRect.width();
      int height = (int)this.displayRect.height();
      this.maskBitmap = this.createMaskBitmap(this.context, this.maskId, width, height, -805306369, PorterDuff.Mode.DST_OUT);
      if (this.maskBitmap != null) {
        this.maskSrcRect.set(0, 0, this.maskBitmap.getWidth(), this.maskBitmap.getHeight());
        this.invalidate();
      }
    }
  }

  public void setPinchAngle(Boolean newPinchAngle) {
    this.pinchAngleEnabled = newPinchAngle;
    this.invalidate();
  }

  public void setPinchAuto(Boolean newPinchAuto) {
    this.pinchAutoEnabled = newPinchAuto;
    this.invalidate();
  }

  public void setPinchOperation(Boolean newPinchOpe) {
    this.pinchOperationEnabled = newPinchOpe;
    this.invalidate();
  }

  public void setPinchZoom(Boolean newPinchZoom) {
    this.pinchZoomEnabled = newPinchZoom;
    this.invalidate();
  }

  /**
   * Changes only the live zoom. zoomBase and zoomDistance keep their previous values until the
   * next gesture ends or applyZoom runs.
   */
  public void setScale(float newScale) {
    this.zoom = newScale;
  }

  public void setShowFrame(Boolean newFrame) {
    this.showFrame = newFrame;
    this.invalidate();
  }

  public void setShowInfo(Boolean newInfo) {
    this.showInfo = newInfo;
    this.invalidate();
  }

  /**
   * Uses the clipPath left by the last updateCropPath. It returns true when the trial outline
   * overlaps displayRect at all, because Region.op reports whether the intersection is non-empty.
   * Full containment is not required.
   */
  boolean isWithinBounds() {
    this.getRegion();
    return this.clipRegion.isEmpty() ? false : this.intersectClip(this.clipRegion);
  }

  private boolean intersectClip(Region region) {
    if (region != null && !region.isEmpty()) {
      return region.op((int) this.displayRect.left, (int) this.displayRect.top, (int) this.displayRect.right, (int) this.displayRect.bottom, Region.Op.INTERSECT);
    }
    return false;
  }

  private GestureDetector gestureDetector;

  /**
   * Density is read first because the paint widths, text size, handle radius and handle bitmap
   * sizes are derived from it. All rectangles, points and arrays used later are created here, so
   * other methods assume this has run.
   */
  private void initViews(Context context) {
    this.mode = EditMode.EM_EDIT;
    this.context = context;
        this.density = getResources().getDisplayMetrics().density;
        this.sourceBitmap = null;
        this.canvasRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.contentRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.transformedRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.imageRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.pathBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.cropRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.displayRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.scratchRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.lastCropRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.fitRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.edgeHandles = new RectF[4];
        this.edgeHandles[0] = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.edgeHandles[1] = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.edgeHandles[2] = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.edgeHandles[3] = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.cornerHandles = new RectF[4];
        this.cornerHandles[0] = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.cornerHandles[1] = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.cornerHandles[2] = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.cornerHandles[3] = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.maskRects = new RectF[4];
        this.maskRects[0] = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.maskRects[1] = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.maskRects[2] = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.maskRects[3] = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.center = new PointF(0.0F, 0.0F);
        this.offset = new PointF(0.0F, 0.0F);
        this.handlePoint = new PointF(0.0F, 0.0F);
        this.overlayPaint = new Paint();
        this.overlayPaint.setStyle(Paint.Style.FILL);
        int overlayColor = Color.argb(141, 0,0,0);
        this.overlayPaint.setColor(overlayColor);
        this.angleHandlePaint = new Paint();
        this.angleHandlePaint.setColor(-16711681);
        this.angleHandlePaint.setStyle(Paint.Style.STROKE);
        this.angleHandlePaint.setStrokeWidth(3.0F);
        this.zoomHandlePaint = new Paint();
        this.zoomHandlePaint.setColor(-65281);
        this.zoomHandlePaint.setStyle(Paint.Style.STROKE);
        this.zoomHandlePaint.setStrokeWidth(3.0F);
        this.guidePaint = new Paint();
        this.guidePaint.setColor(-16711936);
        this.guidePaint.setStyle(Paint.Style.STROKE);
        this.guidePaint.setStrokeWidth(3.0F);
        float interval = 2.0F * this.density;
        this.frameStrokePaint = new Paint();
        this.frameStrokePaint.setColor(Color.rgb(255, 153, 0));
        this.frameStrokePaint.setStyle(Paint.Style.STROKE);
        this.frameStrokePaint.setStrokeWidth(2.0F * this.density);
        this.frameStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        float[] intervals = new float[]{interval, interval};
        DashPathEffect pathEffect = new DashPathEffect(intervals, 0.0F);
        this.frameStrokePaint.setPathEffect(pathEffect);
        this.orangeFillPaint = new Paint();
        this.orangeFillPaint.setColor(Color.argb(205, 171, 88, 6));
        this.orangeFillPaint.setStyle(Paint.Style.FILL);
        this.blueFillPaint = new Paint();
        this.blueFillPaint.setColor(Color.argb(205, 6, 88, 171));
        this.blueFillPaint.setStyle(Paint.Style.FILL);
        this.borderPaint = new Paint();
        int borderColor = Color.argb(205, 8, 56, 118);
        this.borderPaint.setColor(borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(1.0F * this.density);
        this.textPaint = new Paint();
        this.textPaint.setColor(-1);
        this.textPaint.setTextSize(this.density * 12.0F);
        this.handleIndexValue = 0;
        this.prevScale = 0.0F;
        this.scaleRatio = 0.0F;
        this.imageMatrix = new Matrix();
        this.handlePoints = new float[10];
        Arrays.fill(this.handlePoints, 0.0F);
        this.handleRadius = this.density * 16.0F;
        Bitmap angleBitmap = BitmapFactory.decodeResource(this.getResources(), DrawableRes.angleHandle);
        this.angleHandleSize = (int)(this.handleRadius * 2.0F);
        // Handle bitmaps are scaled to twice handleRadius, which is 32 dp. The decoded original is
        // recycled only when a scaled copy replaces it.
        if (angleBitmap.getWidth() != this.angleHandleSize || angleBitmap.getHeight() != this.angleHandleSize) {
          this.angleHandleBitmap = Bitmap.createScaledBitmap(angleBitmap, this.angleHandleSize, this.angleHandleSize, true);
          angleBitmap.recycle();
        } else {
          this.angleHandleBitmap = angleBitmap;
        }

        this.angleHandleOffsetX = -(float)this.angleHandleBitmap.getWidth() / 2.0F;
        this.angleHandleOffsetY = -(float)this.angleHandleBitmap.getHeight() / 2.0F;
        Bitmap zoomBitmap = BitmapFactory.decodeResource(this.getResources(), DrawableRes.zoomHandle);
        this.zoomHandleSize = (int)(this.handleRadius * 2.0F);
        if (zoomBitmap.getWidth() != this.zoomHandleSize || zoomBitmap.getHeight() != this.zoomHandleSize) {
          this.zoomHandleBitmap = Bitmap.createScaledBitmap(zoomBitmap, this.zoomHandleSize, this.zoomHandleSize, true);
          zoomBitmap.recycle();
        } else {
          this.zoomHandleBitmap = zoomBitmap;
        }

        this.zoomHandleOffsetX = -(float)this.zoomHandleBitmap.getWidth() / 2.0F;
        this.zoomHandleOffsetY = -(float)this.zoomHandleBitmap.getHeight() / 2.0F;
        this.circlePath = new Path();
        this.hitRegion = new Region();
        this.pathBoundsRegion = new Region();
        this.pinchStarted = false;
        this.scaling = false;
        this.pinching = false;
        this.panning = false;
        this.modeHandleDragging = false;
        this.zoomHandleDragging = false;
        this.angleHandleDragging = false;
        this.pinchInProgress = false;
        this.touchActive = false;
        // The sentinel makes the first updateTransform measure baseAngle and baseDistance at zoom
        // 1. Handle zoom divides by baseDistance, which is 0 until then.
        this.baseAngle = -1000.0F;
        this.baseDistance = 0.0F;
        this.angle = 0.0F;
        this.zoomDistance = 0.0F;
        this.zoom = 1.0F;
        this.panX = 0.0F;
        this.panY = 0.0F;
        this.committedAngle = 0.0F;
        this.zoomBase = 1.0F;
        this.scaleBase = 0.0F;
        this.edgeHandleIndex = -1;
        this.cornerHandleIndex = -1;
        this.gestureDetector = new GestureDetector(context, getSimpleGestureListener());
        this.scaleDetector = new ScaleGestureDetector(context, getSimpleScaleGestureListener());
        this.edgeHandleEnabled = new boolean[4];
        this.cornerHandleEnabled = new boolean[4];
        this.zoomHandleEnabled = true;
        this.angleHandleEnabled = true;
        this.showInfo = true;
        this.showFrame = true;
        // Defaults: every handle and pinch option is on, the info text and frame are shown, and
        // the mode handle sits on the image centre.
        this.handleMode = 4;
        this.pinchAutoEnabled = true;
        this.pinchOperationEnabled = true;
        this.pinchZoomEnabled = true;
        this.pinchAngleEnabled = true;
        this.limitedRotate = true;
        this.maskId = "";
        this.pendingMaskId = "";
        this.maskBitmap = null;
        this.maskSrcRect = new Rect(0, 0, 0, 0);
        this.cachedBitmap = null;
        this.editData = new AddressBookSource();
        this.clipRegion = new Region();
        this.clipBoundsRegion = new Region();
        this.editPath = new Path();
        this.clipBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.clipPath = new Path();
        this.matrixRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.transform = new Matrix();
        this.viewRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.tmpPoints = new float[10];
        Arrays.fill(this.tmpPoints, 0.0F);
  }

  /**
   * Last touch position, replaced on every single-pointer move, so drag steps are measured from
   * the previous event.
   */
  private float downX, downY;
  private Path editPath;
  private RectF matrixRect;

  /**
   * Scratch corner and centre points for updateCropPath. They are kept apart from handlePoints so
   * trial checks never move the drawn handles.
   */
  private float[] tmpPoints;
}
