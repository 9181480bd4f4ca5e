/*
 * Image view that renders a sender preview on a new background thread for each loadPreview call
 * and posts the bitmap through uiPoster. latestRenderer is volatile so that worker threads see the
 * newest request. A bitmap from any older renderer is discarded when its post runs, and without
 * uiPoster nothing is displayed.
 */
package com.epson.nenga.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.epson.nenga.model.AddressInfo;
import com.epson.nenga.model.SenderInfo;

import app.util.Orientation;
import app.util.PostcardType;
import app.card.RunnableExecutor;
import app.address.SenderRenderer;

public class SenderContent extends androidx.appcompat.widget.AppCompatImageView {
  public RunnableExecutor uiPoster;
  private volatile SenderRenderer latestRenderer;

  public SenderContent(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void renderBitmap(SenderRenderer renderer, boolean reverse, PostcardType type) {
    final Bitmap bitmap = renderer.render(reverse, type);

    if (uiPoster != null) {
      uiPoster.execute(() -> {
        // Identity is checked when the post runs, not when rendering ends, so a newer loadPreview
        // made while this post was queued still wins.
        if (renderer == latestRenderer) {
          showBitmap(bitmap);
        }
      });
    }
  }

  private void showBitmap(Bitmap bitmap) {
    setImageBitmap(bitmap);
  }

  public void loadPreview(SenderInfo senderInfo, AddressInfo addressInfo, boolean addQCode,
      boolean reverse, PostcardType type) {
    addressInfo = (AddressInfo) AddressInfo.cloneObject(addressInfo);
    // addQCode set to true selects LANDSCAPE, and false selects PORTRAIT.
    final SenderRenderer renderer = new SenderRenderer(getContext(), senderInfo, addressInfo,
        addQCode ? Orientation.LANDSCAPE : Orientation.PORTRAIT, true);
    latestRenderer = renderer;

    // Each call starts its own thread. Only the render of the latest request is shown.
    new Thread(() -> renderBitmap(renderer, reverse, type)).start();
  }
}
