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

/**
 * Image view that shows the sender preview, rendered on a background thread.
 */
public class SenderContent extends androidx.appcompat.widget.AppCompatImageView {
  public RunnableExecutor uiPoster;

  public SenderContent(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void renderBitmap(SenderRenderer renderer, boolean reverse, PostcardType type) {
    final Bitmap bitmap = renderer.render(reverse, type);

    // With no uiPoster set, the rendered bitmap is never shown.
    if (uiPoster != null) {
      uiPoster.execute(() -> showBitmap(bitmap));
    }
  }

  private void showBitmap(Bitmap bitmap) {
    setImageBitmap(bitmap);
  }

  public void loadPreview(SenderInfo senderInfo, AddressInfo addressInfo, boolean addQCode,
      boolean reverse, PostcardType type) {
    addressInfo = (AddressInfo) AddressInfo.cloneObject(addressInfo);
    final SenderRenderer renderer = new SenderRenderer(getContext(), senderInfo, addressInfo,
        addQCode ? Orientation.LANDSCAPE : Orientation.PORTRAIT, true);

    // Each call starts its own thread. The render that finishes last wins, which need not be the
    // latest request.
    new Thread(() -> renderBitmap(renderer, reverse, type)).start();
  }
}
