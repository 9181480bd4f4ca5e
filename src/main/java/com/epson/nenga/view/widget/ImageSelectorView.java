/*
 * Shows an image slot that either holds a content view or shows a placeholder, with a change-image
 * icon the user can tap. Touches on the whole view go to a GestureDetectorCompat. Its
 * TapGestureListener forwards single and double taps to the listeners given through
 * setSingleTouchListener and setDoubleTouchListener. Taps on the change icon go to
 * OnChangeImageClickListener together with the current content view. Top-image mode swaps in a
 * touch listener that lets events pass, so the tap listeners stop receiving them.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;

import app.card.DoubleTapListener;
import app.card.SingleTapListener;
import app.card.TapGestureListener;
import app.res2.DrawableRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;

public class ImageSelectorView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    private View contentView;
    private ImageView changeImageIcon;
    private ImageView placeholderIcon;
    private FrameLayout topImageFrame;

    private GestureDetectorCompat gestureDetector;
    private SingleTapListener singleTouchListener;
    private DoubleTapListener doubleTouchListener;
    private TapGestureListener touchDispatcher;

    private OnChangeImageClickListener changeImageListener;

    private boolean topImageLayout;

    public ImageSelectorView(Context context) {
        super(context);
        this.initViews();
    }

    private void initViews() {
        inflate(getContext(), ResourceIdTableThree.image_selector, this);
        placeholderIcon = (ImageView) findViewById(ResourceIdTable.placeholder_icon);
        changeImageIcon = (ImageView) findViewById(ResourceIdTable.change_image_icon);
        topImageFrame = (FrameLayout) findViewById(ResourceIdTable.top_image_frame);
        // This view handles clicks on the change icon only, and onClick forwards them to
        // changeImageListener.
        changeImageIcon.setOnClickListener(this);

        touchDispatcher = new TapGestureListener();
        gestureDetector = new GestureDetectorCompat(getContext(), touchDispatcher);
        // Every touch on the view itself reaches the gesture detector through onTouch.
        this.setOnTouchListener(this);
    }

    /**
     * Unlike setContentView(null), this also hides the change icon, leaving only the placeholder
     * visible.
     */
    public void clearContentView() {
        this.contentView = null;
        this.updateIconState();
        changeImageIcon.setVisibility(GONE);
    }

    public View getContentView() {
        return contentView;
    }

    public ImageView getImgChangeImageIcon() {
        return changeImageIcon;
    }

    @Override
    public void onClick(View v) {
        if (changeImageListener != null) {
            // Passes the current content view, which is null if none has been set.
            changeImageListener.onChangeImageClick(v, contentView);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true consumes every event, including the first down, which the detector needs
        // in order to recognize single and double taps.
        return true;
    }

    public void setContentView(View content) {
        this.contentView = content;
        if (content != null) {
            // A non-null content hides both icons; null goes to updateIconState, which shows the
            // placeholder but leaves the change icon as it was.
            updateIconVisibility(true);
        } else {
            updateIconState();
        }
    }

    public void setDoubleTouchListener(DoubleTapListener listener) {
        this.doubleTouchListener = listener;
        // Hands the listener, together with this view, to the dispatcher that receives the
        // detector's tap events.
        touchDispatcher.setDoubleTapListener(this, listener);
    }

    public void setIsTopImageLayout(boolean topImageLayout) {
        this.topImageLayout = topImageLayout;
        // A false argument only records the flag and does not restore the background, the icons or
        // the touch handling.
        if (topImageLayout) {
            topImageFrame.setBackgroundResource(DrawableRes.top_image_background);
            placeholderIcon.setVisibility(GONE);
            changeImageIcon.setVisibility(VISIBLE);

            // override default on touch listener
            this.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets events pass on without reaching the gesture detector,
                    // so the single and double tap listeners no longer fire in this mode.
                    return false;
                }
            });
        }
    }

    public void setOnChangeImageClickListener(OnChangeImageClickListener listener) {
        this.changeImageListener = listener;
    }

    public void setSingleTouchListener(SingleTapListener listener) {
        this.singleTouchListener = listener;
        touchDispatcher.setSingleTapListener(this, listener);
    }

    public void updateIconState() {
        // Only makes icons visible and never hides one; icons are hidden through
        // updateIconVisibility or clearContentView.
        if (contentView == null) {
            placeholderIcon.setVisibility(VISIBLE);
        } else {
            changeImageIcon.setVisibility(VISIBLE);
        }
    }

    public void updateIconVisibility(boolean filledImage) {
        // The placeholder is always hidden; filledImage true hides the change icon as well, and
        // false shows it.
        placeholderIcon.setVisibility(GONE);
        if (filledImage) {
            changeImageIcon.setVisibility(GONE);
        } else {
            changeImageIcon.setVisibility(VISIBLE);
        }
    }

    public interface OnChangeImageClickListener {
        void onChangeImageClick(View v, View prevContentView);
    }


}
