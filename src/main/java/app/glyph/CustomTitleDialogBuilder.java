/*
 * AlertDialog builder that replaces the standard title area with an inflated custom layout holding
 * a text view and an icon view. The constructor inflates and installs that layout at once. The
 * overridden setTitle and setIcon variants pass each value to the base builder and also write it
 * into the custom view. Callers can therefore keep using the usual builder calls.
 */
package app.glyph;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res2.ColorRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;

public class CustomTitleDialogBuilder extends AlertDialog.Builder {
    /**
     * Color resource for the title text, resolved against the builder's context when the layout is
     * inflated.
     */
    static private final int titleColor = ColorRes.title;
    ViewGroup customView = null;

    public CustomTitleDialogBuilder(Context context) {
        super(context);
        inflateCustomTitle();
    }

    /**
     * Does nothing when the layout was not inflated or has no title text view.
     */
    public void setTitleText(CharSequence text) {
        if (customView != null) {
            TextView titleTextView = customView.findViewById(ResourceIdTable.titleText);
            if (titleTextView != null) {
                titleTextView.setText(text);
            }
        }
    }

    public void setIconImage(Drawable icon) {
        if (customView != null) {
            ImageView iconImage = customView.findViewById(ResourceIdTable.iconImage);
            if (iconImage != null) {
                iconImage.setImageDrawable(icon);
            }
        }
    }

    void inflateCustomTitle() {
        // LayoutInflaterのインスタンスを取得
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent view. The dialog then takes the result as its custom title.
        customView = (ViewGroup) inflater.inflate(ResourceIdTableThree.customTitleLayout, null);
        if (customView != null) {
            setCustomTitle(customView);
            // デフォルトのタイトルテキストカラーを明示的に設定
            TextView titleTextView = customView.findViewById(ResourceIdTable.titleText);
            if (titleTextView != null) {
                // Long titles may wrap over up to five lines.
                titleTextView.setMaxLines(5);
                titleTextView.setTextColor(ContextCompat.getColor(getContext(), titleColor));
            }
        }
    }

    @Override
    public AlertDialog.Builder setIcon(Drawable icon) {
        AlertDialog.Builder builder = super.setIcon(icon);
        setIconImage(icon);
        return builder;
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        AlertDialog.Builder builder = super.setTitle(title);
        setTitleText(title);
        return builder;
    }

    @Override
    public AlertDialog.Builder setIcon(int resourceId) {
        AlertDialog.Builder builder = super.setIcon(resourceId);
        // The id is also loaded as a Drawable because the custom view needs an actual image, not a
        // resource id.
        Drawable icon = ContextCompat.getDrawable(getContext(), resourceId);
        setIconImage(icon);
        return builder;
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        AlertDialog.Builder builder = super.setTitle(titleId);
        setTitleText(getContext().getText(titleId));
        return builder;
    }

}
