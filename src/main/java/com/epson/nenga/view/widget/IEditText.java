/*
 * An EditText in which the left and right d-pad keys move the cursor one character from the
 * selection end. Losing focus puts the cursor back at the start.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class IEditText extends AppCompatEditText
{

    public IEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initKeyListener();
    }

    public void initKeyListener()
    {
        this.setOnKeyListener(new OnKeyListener()
        {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event)
            {
                // Moving from the selection end collapses any selection into a cursor. The key is
                // consumed even when the cursor cannot move. Example: with the text "abc" and the
                // end at 3, pressing right leaves the cursor at 3 and still returns true, so focus
                // does not leave the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
                {
                    String str = getText().toString();
                    int selectionEnd = getSelectionEnd();
                    if ((selectionEnd + 1) <= str.length())
                        setSelection(selectionEnd + 1);
                    return true;
                }
                else if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT))
                {
                    String str = getText().toString();
                    int selectionEnd = getSelectionEnd();
                    if ((selectionEnd - 1) >= 0)
                        setSelection(selectionEnd - 1);
                    return true;
                }
                // All other keys, and every key-up event, go on to the default handling.
                return false;
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus resets the cursor to position 0.
        if (!focused)
            setSelection(0);
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener)
    {
        // A view holds a single OnKeyListener, so calling this replaces the d-pad handling
        // installed by initKeyListener.
        super.setOnKeyListener(onKeyListener);
    }

}
