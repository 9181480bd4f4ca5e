/*
 * Shows one placed object on the card, either a clip-art item (a stamp or a pen drawing) or a
 * photo, sized and positioned from a model object. applyConfig loads the bitmap, scales it and
 * places the view, multiplying model coordinates by scaleRatio into pixels; getConfig goes the
 * other way, reading rotation, size, position and scale off the view and dividing by scaleRatio.
 * The first non-null model applied is kept so reapplyFirstConfig can return the view to it. The
 * object's kind comes from imageType, which must be set before applyConfig, since the load path
 * and centering depend on it.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.GestureDetectorCompat;

import app.card.TapGestureListener;
import app.glyph.ImageUtils;
import app.util.AppConstants;

import com.epson.nenga.model.BaseObject;
import com.epson.nenga.model.ClipArt;
import com.epson.nenga.model.Image;

import java.io.File;

public class ObjectImageView extends AppCompatImageView implements View.OnTouchListener, ConfigurableView {
    public enum ImageType {
        TYPE_IMAGE,
        TYPE_STAMP,
        TYPE_PEN,
    }

    /**
     * Decides how a ClipArt model is loaded and which kind string getConfig writes; it plays no
     * part for Image models.
     */
    public ImageType imageType;
    private GestureDetectorCompat gestureDetector;
    /**
     * Snapshot of the first non-null model applied, used by reapplyFirstConfig.
     */
    private BaseObject firstConfig;
    /**
     * The model most recently applied; it is also used to tell whether an Image's file changed.
     */
    private BaseObject currentConfig;
    private float scaleRatio = 1f;
    /**
     * Kept so reapplyFirstConfig can resolve the same edit data folder.
     */
    private String lastMofpoid;

    public ObjectImageView(Context context) {
        this(context, null, 0);
    }

    public ObjectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTouch();
        return;
    }

    private void setupTouch() {

        setOnTouchListener(this);

        final TapGestureListener listener = new TapGestureListener();
        gestureDetector = new GestureDetectorCompat(getContext(), listener);
        return;
    }

    @Override
    public void applyConfig(BaseObject scaledConfig, float scaleRatio, String mofpoid, boolean animationEnabled) {

        // Scale and folder are stored even when the model is null, and then nothing else happens.
        this.scaleRatio = scaleRatio;
        this.lastMofpoid = mofpoid;
        if (null == scaledConfig) {
            return;
        }

        if (scaledConfig instanceof ClipArt) { //TYPE_STAMP, TYPE_PEN
            if (firstConfig == null) {
                firstConfig = new ClipArt(scaledConfig);
            }
            final ClipArt config = (ClipArt) scaledConfig;
            int width = (int) (config.getWidth());
            int height = (int) (config.getHeight());
            final float scale = config.getScale();
            final float angle = config.getAngle();
            float x = config.getX();
            float y = config.getY();

            String path = "";

            if (imageType == ImageType.TYPE_PEN) {
                // Pen drawings are loaded from the edit data folder for this mofpoid.
                String filename = ImageUtils.nullToEmpty(config.getImagePath());
                path = AppConstants.getEditDataDir(getContext(), mofpoid) + mofpoid + "/" + filename;
            } else if (imageType == ImageType.TYPE_STAMP) {
                // Stamps whose image name starts with "qr-" are also read from the edit data
                // folder; other stamps use the clip-art path.
                path = ImageUtils.nullToEmpty(config.getImagePath()).startsWith("qr-") ?
                        AppConstants.getEditDataDir(getContext(), mofpoid) + mofpoid + "/" + config.getImagePath() :
                        ImageUtils.nullToEmpty(config.getClipArtPath(getContext(), mofpoid));
            }

            // Passed as the loaders' flag: true for every type except stamps.
            boolean choice = imageType != ImageType.TYPE_STAMP;
            Bitmap bitmap;
            // The loader is picked by the path's prefix: content URIs, file URIs, or anything
            // else.
            if (path.startsWith("content")) {
                bitmap = ImageUtils.loadMediaBitmap(getContext(), Uri.parse(path), choice);
            } else if (path.startsWith("file")) {
                bitmap = ImageUtils.loadInternalBitmap(path, getContext(), choice);
            } else {
                bitmap = ImageUtils.loadPicture(getContext(), path, false);
            }

            // center a newly added stamp on its position
            if (imageType == ImageType.TYPE_STAMP && bitmap != null) {
                // A stamp with zero width and height takes the bitmap's own size.
                if (width == 0 && height == 0) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }
                // A new stamp's stored point becomes its center: x 200, y 100 with a 80x40 bitmap
                // gives 160, 80. The flag is cleared so applying the same model again does not
                // shift it twice.
                if (config.isAddNew()) {
                    config.setAddNew(false);
                    y -= height / 2f;
                    x -= width / 2f;
                }
            }

            FrameLayout.LayoutParams params;
            params = new FrameLayout.LayoutParams((int) (width * this.scaleRatio), (int) (height * this.scaleRatio));
            // Without animation the view is placed by margins in new layout params; with animation
            // only setX/setY move it.
            if (!animationEnabled) {
                params.setMargins((int) (x * scaleRatio), (int) (y * scaleRatio), 0, 0);
                setLayoutParams(params);
            } else {
                setX(x * this.scaleRatio);
                setY(y * this.scaleRatio);
            }

            setScaleX(scale);
            setScaleY(scale);
            setRotation(angle);
            setImageBitmap(bitmap);
        } else if (scaledConfig instanceof Image) { //TYPE_IMAGE
            if (firstConfig == null) {
                firstConfig = new Image(scaledConfig);
            }

            final Image config = (Image) scaledConfig;

            int width = (int) (config.getWidth());
            int height = (int) (config.getHeight());
            final float scale = config.getScale();
            final float angle = config.getAngle();
            int x = (int) (config.getX());
            int y = (int) (config.getY());

            String filePath = config.getImagePath();
            FrameLayout.LayoutParams params = null;
            Bitmap bitmap = null;
            // If the same image file is already shown, its bitmap is reused instead of loaded
            // again.
            if (currentConfig != null && ((Image) currentConfig).getImagePath() != null
                && ((Image) currentConfig).getImagePath().equals(filePath)
                && getDrawable() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            } else {
                Uri uri = config.getImageUri();
                if (uri != null) {
                    bitmap = ImageUtils.loadUriBitmap(getContext(), uri, null, width, height);
                }
                // If the URI gives nothing, the file is read from the edit data folder, and on
                // success the model stores that path and its file URI for later loads.
                if (bitmap == null && filePath != null) {
                    String dataPath = AppConstants.getEditDataDir(getContext(), mofpoid) + mofpoid + "/" + filePath;
                    bitmap = ImageUtils.loadUriBitmap(getContext(), null, dataPath, width, height);
                    if (bitmap != null) {
                        config.setFilePath(dataPath);
                        config.setImageUri(Uri.fromFile(new File(dataPath)));
                    }
                }
            }
            //lowmemory 회피...
            if (ImageUtils.lowMemory)
                return;

            if (bitmap != null) {
                float xScale = (float) width/(float) bitmap.getWidth();
                float yScale = (float) height/(float) bitmap.getHeight();
                // The larger ratio makes the scaled bitmap cover the whole box: a 600x600 bitmap
                // in a 300x200 box gets 0.5 and becomes 300x300.
                float normalScale = Math.max(xScale, yScale);

                float scaleWidth = bitmap.getWidth() * normalScale;
                float scaleHeight = bitmap.getHeight() * normalScale;
                // the bitmap itself is limited to the maximum size, the view keeps the unlimited size
                float bitmapWidth = scaleWidth;
                float bitmapHeight = scaleHeight;
                // Only the stored bitmap is capped along its longer side at the maximum, keeping
                // its aspect ratio; the view keeps the full scaled size.
                if (scaleHeight >= scaleWidth && scaleHeight > AppConstants.maxHeight) {
                    xScale = (float) AppConstants.maxHeight/scaleHeight;
                    bitmapHeight = (int) (AppConstants.maxHeight);
                    bitmapWidth = (int) (xScale*scaleWidth);
                } else if (scaleHeight < scaleWidth && scaleWidth > AppConstants.maxWidth) {
                    xScale = (float) AppConstants.maxWidth/scaleWidth;
                    bitmapWidth = (int) (AppConstants.maxWidth);
                    bitmapHeight = (int) (xScale*scaleHeight);
                }

                bitmap = ImageUtils.scaleBitmapSafe(bitmap, (int) bitmapWidth, (int) bitmapHeight);

                params = new FrameLayout.LayoutParams((int) (scaleWidth * this.scaleRatio),
                        (int) (scaleHeight * this.scaleRatio));
                // Shifts the position by half the overflow so the bigger view stays centered on
                // the box: 300 against 200 moves y up by 50.
                y -= ((int) (scaleHeight - height) / 2);
                x -= ((int) (scaleWidth - width) / 2);
            }

            if (bitmap != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                if (!animationEnabled) {

                    params.setMargins((int) (x * scaleRatio), (int) (y * scaleRatio), 0, 0);
                    setLayoutParams(params);

                    // When params existed before, X, Y and translations are reset to 0 so the
                    // margins alone set the position, and the old params object gets the same
                    // values.
                    if (layoutParams != null) {
                        setX(0);
                        setY(0);
                        setTranslationX(0);
                        setTranslationY(0);
                        layoutParams.height = params.height;
                        layoutParams.width = params.width;
                        layoutParams.leftMargin = params.leftMargin;
                        layoutParams.topMargin = params.topMargin;
                        invalidate();
                    }
                } else {
                    // The animated branch changes the size on the current layout params, so they
                    // must not be null here.
                    layoutParams.height = params.height;
                    layoutParams.width = params.width;
                    setX(x * this.scaleRatio);
                    setY(y * this.scaleRatio);
                }

                setScaleX(scale);
                setScaleY(scale);
                setRotation(angle);
                setImageBitmap(bitmap);
            }
        }

        // The lowMemory return skips this assignment.
        currentConfig = scaledConfig;
    }

    /**
     * Re-applies the first model without animation, using the last scale and folder.
     */
    public void reapplyFirstConfig() {
        if (null != firstConfig) {
            applyConfig(firstConfig, scaleRatio, lastMofpoid, false);
        }
    }

    @Override
    public BaseObject getConfig() {
        BaseObject config = null;
        // Cast to FrameLayout params, so the view must sit in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

        if (currentConfig instanceof ClipArt) {
            ClipArt clipArt = new ClipArt(currentConfig);
            config = clipArt;
            clipArt.setAngle(getRotation()); //save angle
            // Size and position are read only once the view is laid out; before that the model's
            // values stay.
            if (getWidth() != 0) {
                clipArt.setHeight(getHeight() / scaleRatio);
                clipArt.setWidth(getWidth() / scaleRatio);
                // Clip-art position is margin plus translation: with scaleRatio 2, leftMargin 100
                // and translation 20, x is 60.
                clipArt.setX((params.leftMargin + getTranslationX()) / scaleRatio);
                clipArt.setY((params.topMargin + getTranslationY()) / scaleRatio);
            }
            clipArt.setScale(getScaleX());
            if (imageType == ImageType.TYPE_STAMP) {
                clipArt.setKind("stamp");
            } else if (imageType == ImageType.TYPE_PEN) {
                clipArt.setKind("pen");
            }
        } else if (currentConfig instanceof Image) {
            Image image = new Image(currentConfig);
            config = image;
            image.setAngle(getRotation()); //to save angle
            if (getWidth() != 0) {
                // Photos take their position from getX/getY, which already include translation.
                image.setX(getX() / scaleRatio);
                image.setY(getY() / scaleRatio);
                image.setWidth(getWidth() / scaleRatio);
                image.setHeight(getHeight() / scaleRatio);
            }
            image.setScale(getScaleX());
        }

        return config;
    }

    public void setImageType(ImageType newType) {
        imageType = newType;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false lets the view's own touch handling run after the gesture detector.
        gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * The model as last applied, without the view's later rotation, size or position.
     */
    public BaseObject getmConfig() {
        return currentConfig;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    public BaseObject getFirstConfig() {
        return firstConfig;
    }

    public void setFirstConfig(BaseObject firstConfig) {
        this.firstConfig = firstConfig;
    }
}
