/*
 * A switch that reports every change of its checked state to one click listener instead of to
 * clicks. It listens to itself from construction onward, and setOnClickListener only stores the
 * listener to forward to.
 */
package com.epson.nenga.print.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

public class SwichClickable extends SwitchCompat implements CompoundButton.OnCheckedChangeListener {

    View.OnClickListener clickListener = null;

    public SwichClickable(Context context, AttributeSet attrs ){
        super(context, attrs);

        setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if( clickListener != null){
            clickListener.onClick(buttonView);
        }
    }

    /**
     * The listener is not passed to the View, so ordinary click dispatch never calls it; null
     * stops forwarding.
     */
    public void setOnClickListener(View.OnClickListener ocl ){
        clickListener = ocl;
    }

 }
