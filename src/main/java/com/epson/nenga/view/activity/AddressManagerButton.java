/*
 * Compound view that inflates its own label and icon layout and delivers clicks itself instead of
 * through View's click handling. setOnClickListener only stores the listener. dispatchTouchEvent
 * posts a call to it on each ACTION_UP and still passes the event on to the children.
 */
package com.epson.nenga.view.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res2.LayoutRes;
import app.res2.ResourceIdTable;

public final class AddressManagerButton extends ConstraintLayout {
    private View.OnClickListener clickListener;
    private TextView textView;
    private ImageView imageView;

    public AddressManagerButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final TextView getTextView() {
        return this.textView;
    }

    public final ImageView getImageView() {
        return this.imageView;
    }

    private static final void notifyClick(AddressManagerButton this$0) {
        View.OnClickListener listener = this$0.clickListener;
        listener.onClick(this$0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Action 1 is MotionEvent.ACTION_UP. The call is posted rather than made inline, so the
        // listener runs after this touch dispatch finishes.
        if (ev.getAction() == 1 && this.clickListener != null) {
            AddressManagerButton button = this;
            button.post(() -> notifyClick(button));
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public final void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Only this constructor inflates; findViewById works here because inflate attaches the layout
     * to this view.
     */
    public AddressManagerButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.address_manager_button, this);
        this.textView = findViewById(ResourceIdTable.button_text);
        this.imageView = findViewById(ResourceIdTable.button_image);
    }
}
