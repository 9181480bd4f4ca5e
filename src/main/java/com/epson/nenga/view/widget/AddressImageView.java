/*
 * Shows a rendered address image placed inside a FrameLayout. loadAddressImage first sizes and
 * positions the view from the AddressInfo bounds times a scale factor, all on the calling thread.
 * It then renders the bitmap on a new background thread and hands the result to uiPoster. A
 * generation counter lets only the most recent load apply its bitmap. If uiPoster is null, the
 * rendered bitmap is never shown.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.epson.nenga.model.AddressInfo;
import com.epson.nenga.model.Contact;

import app.util.Orientation;
import app.util.PostcardType;
import app.card.RunnableExecutor;
import app.address.EnvelopePrinter;

public class AddressImageView extends androidx.appcompat.widget.AppCompatImageView {
  public RunnableExecutor uiPoster;

  private AddressInfo addressInfo;
  private float scale;
  private int loadGeneration;

  public AddressImageView(Context context) {
    super(context);
    initView();
  }

  private float scaleValue(float f) {
    return f * scale;
  }

  private void initView() {
    setScaleType(ScaleType.FIT_XY);
  }

  private void updateLayout() {
    float x = scaleValue(addressInfo.getAbsoluteCoordinatesX());
    float y = scaleValue(addressInfo.getAbsoluteCoordinatesY());
    float w = scaleValue(addressInfo.getWidth());
    float h = scaleValue(addressInfo.getHeight());

    // The float-to-int casts truncate, so a scaled x of 10.7 becomes a left margin of 10 px.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)w, (int)h);
    params.setMargins((int)x, (int)y, 0, 0);
    setLayoutParams(params);
  }

  public void loadAddressImage(Contact contact, AddressInfo addressInfo, float scaleFactor, boolean landscape, PostcardType type) {
    addressInfo = (AddressInfo) AddressInfo.cloneObject(addressInfo);

    final EnvelopePrinter printer = new EnvelopePrinter(getContext(), contact, addressInfo, landscape ? Orientation.LANDSCAPE : Orientation.PORTRAIT, true);
    this.addressInfo = addressInfo;
    this.scale = scaleFactor;
    updateLayout();

    // Each call bumps the counter and captures the new value, so a render from an earlier call
    // sees a different number when it finishes and is dropped.
    final int generation = ++loadGeneration;
    new Thread(new Runnable() {
      Bitmap bitmap;
      @Override
      public void run() {
        bitmap = printer.render(type);
        if (uiPoster != null) {
          uiPoster.execute(() -> applyBitmap());
        }
      }
      private void applyBitmap() {
        // This check runs on whatever thread uiPoster executes on, comparing against the counter
        // as it stands when the post runs rather than when rendering ended.
        if (generation == loadGeneration) {
          setImageBitmap(bitmap);
        }
      }
    }).start();
  }

}
