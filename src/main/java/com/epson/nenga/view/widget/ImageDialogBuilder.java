/*
 * Builds a non-cancelable image preview dialog from the image_dialog layout, with its mode chosen
 * by whether price is null. With a price, the dialog shows the product number and price in the
 * title and hides the expand checkbox. In that mode, unless the product number contains "psc" in
 * any case or BillingCatalog reports a matching SKU, an overlay chosen by the image's orientation
 * is drawn over the image. Without a price, the title and description are hidden and the checkbox
 * saves a preference. Both buttons dismiss the dialog before calling the caller's listener. After
 * the first layout pass, the image view is resized against the dialog window.
 */
package com.epson.nenga.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import java.util.Objects;
import java.util.regex.Pattern;

import com.epson.nenga.billing.BillingCatalog;

import app.res2.ColorRes;
import app.res2.DrawableRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.Strings;
import app.glyph.ImageUtils;

public class ImageDialogBuilder extends AlertDialog.Builder {
  public ImageDialogBuilder(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }


  /**
   * Stores the inverse of the checked state, so checking the box saves false under the preference
   * key.
   */
  private static void onExpandCheckChanged(Context ctx, View view) {
    saveExpandViewSelectMode(ctx, !((CheckBox) view).isChecked());
  }

  /**
   * The dialog is dismissed before the listener runs; the listener receives the clicked button as
   * its view.
   */
  private static void dismissAndNotifyPrimary(final AlertDialog dialog, final View.OnClickListener onPositiveButtonClick,
                                               View view) {
    dialog.dismiss();
    if (onPositiveButtonClick != null) {
      onPositiveButtonClick.onClick(view);
    }
  }

  private static void dismissAndNotifySecondary(final AlertDialog dialog, final View.OnClickListener onNegativeButtonClick,
                                                 View view) {
    dialog.dismiss();
    if (onNegativeButtonClick != null) {
      onNegativeButtonClick.onClick(view);
    }
  }

  /**
   * apply() updates the in-memory preferences at once and writes to disk asynchronously.
   */
  public static void saveExpandViewSelectMode(Context ctx, Boolean value) {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
    SharedPreferences.Editor e = pref.edit();
    e.putBoolean("KEY_EXPAND_VIEW_SELECT_MODE", value);
    e.apply();
  }

  public AlertDialog createImageDialog(@NonNull final Context context, @NonNull final Bitmap bitmapData, @NonNull final String productNumber, @Nullable final String price, final View.OnClickListener onPositiveButtonClick, final View.OnClickListener onNegativeButtonClick) {
    setView(ResourceIdTableThree.image_dialog);
    setCancelable(false);

    final AlertDialog dialog = create();
    // The layout's views are looked up only after show, once the dialog content has been inflated;
    // before that, findViewById would find nothing.
    dialog.show();

    final TextView titleTextView = (TextView) dialog.findViewById(ResourceIdTable.image_dialog_title);
    final TextView descTextView = (TextView) dialog.findViewById(ResourceIdTable.image_dialog_description);
    final ImageView imageView = (ImageView) dialog.findViewById(ResourceIdTable.image_dialog_image);
    final CheckBox expandViewSelectModeCheckBox = (CheckBox) dialog.findViewById(ResourceIdTable.image_dialog_expand_check);
    final Button negativeButton = (Button) dialog.findViewById(ResourceIdTable.image_dialog_negative);

    // This local may be replaced by an overlaid copy, while bitmapData keeps the caller's
    // original.
    Bitmap bitmap = bitmapData;
    if (price != null) {
      expandViewSelectModeCheckBox.setVisibility(View.GONE);
      // The pattern matches "psc" anywhere in the product number regardless of case, so "AB-PSC01"
      // matches.
      boolean bDemo = Pattern.compile("(?i).*psc.*").matcher(productNumber).matches();
      boolean bPurchased = BillingCatalog.hasSkuMatching(productNumber);
      if (!bDemo && !bPurchased) {
        imageView.setImageBitmap(bitmapData);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled=false decodes the overlay at its stored pixel size, without density scaling, so
        // it can be composed 1:1 with the image.
        options.inScaled = false;
        // A taller-than-wide image gets the portrait overlay; a square or wide image gets the
        // landscape one.
        int resId = (bitmap.getHeight() > bitmap.getWidth()) ? DrawableRes.overlay_portrait : DrawableRes.overlay_landscape;
        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        bitmap = ImageUtils.overlayBitmap(bitmap, logoBitmap);
      }

      titleTextView.setText(String.format(context.getString(Strings.image_dialog_title_format), productNumber, price));
      descTextView.setText(context.getString(bDemo ? Strings.image_dialog_description_psc : Strings.image_dialog_description));
      negativeButton.setText(context.getString(Strings.image_dialog_negative_text));
    } else {
      // The checkbox gets a listener only in the no-price mode, because the price mode hides it.
      expandViewSelectModeCheckBox.setOnClickListener((v) -> onExpandCheckChanged(context, v));
      titleTextView.setVisibility(View.GONE);
      descTextView.setVisibility(View.GONE);
      Button positiveButton = (Button) dialog.findViewById(ResourceIdTable.image_dialog_positive);
      // The positive button's text is changed only here; in price mode it keeps the text from the
      // layout.
      positiveButton.setText(Strings.image_dialog_positive_text);
    }

    imageView.setImageBitmap(bitmap);

    ((Button) dialog.findViewById(ResourceIdTable.image_dialog_positive)).setOnClickListener((v) ->
            dismissAndNotifyPrimary(dialog, onPositiveButtonClick, v));
    // Mirrors the positive button: dismiss first, then notify the negative listener if one is set.
    negativeButton.setOnClickListener((v) -> dismissAndNotifySecondary(dialog, onNegativeButtonClick, v));


    final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(ResourceIdTable.image_dialog_layout);
    if (price != null) {
      // The background colour is applied only in price mode; the no-price dialog keeps the
      // layout's background.
      linearLayout.setBackgroundResource(ColorRes.image_dialog_background);
    }
    linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The listener removes itself at once so the resize happens a single time, instead of
        // again on every later layout pass.
        linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        WindowManager.LayoutParams params = Objects.requireNonNull(dialog.getWindow()).getAttributes();
        int linearLayoutWidth = linearLayout.getWidth();
        int linearLayoutHeight = linearLayout.getHeight();
        // The image is sized to the window size minus the layout's extra space around it. For
        // example, a window 600 wide, a layout 640 wide and an image 560 wide give 600 + (560 -
        // 640) = 520.
        int newWidth = params.width + (imageView.getWidth() - linearLayoutWidth);
        int newHeight = params.height + (imageView.getHeight() - linearLayoutHeight);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(newWidth, newHeight);

        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(imageLayoutParams);
      }
    });

    return dialog;
  }

}
