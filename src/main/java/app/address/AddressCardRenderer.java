/*
 * Builds the address side of one postcard as a single image. renderBitmap allocates an ARGB bitmap
 * at the template's paper size. It then draws the sender block and the recipient block onto it,
 * each produced by its own renderer and placed at the template's absolute coordinates for that
 * block. renderToFile saves the result as a PNG in the temp directory under a name derived from
 * the card index, then recycles the bitmap. On OutOfMemoryError the bitmap cache is cleared and no
 * image is produced.
 */
package app.address;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.epson.nenga.model.AddressTemplate;
import com.epson.nenga.model.Contact;
import com.epson.nenga.model.SenderInfo;

import app.card.CardFileUtils;
import app.glyph.BitmapCache;
import app.glyph.ImageUtils;
import app.util.Orientation;
import app.util.AppConstants;
import app.util.PostcardType;

public class AddressCardRenderer
{
  private final Context context;
  private final Contact contact;
  private final SenderInfo senderInfo;
  private final AddressTemplate template;
  private final Orientation options;

  public AddressCardRenderer(Context paramContext, SenderInfo paramSenderInfo, Contact paramContact, AddressTemplate paramAddressTemplate, Orientation paramOrientation)
  {
    this.context = paramContext;
    this.contact = paramContact;
    this.senderInfo = paramSenderInfo;
    this.template = paramAddressTemplate;
    this.options = paramOrientation;
  }

  /**
   * Returns the saved PNG path, or null when rendering produced no bitmap. The bitmap is recycled
   * right after saving, so it never reaches the caller.
   */
  public String renderToFile(Context paramContext, int paramInt, PostcardType paramPostcardType)
  {
    Bitmap localBitmap = renderBitmap(paramPostcardType);
    if (localBitmap != null)
    {
      String str = ImageUtils.saveAsPng(localBitmap, AppConstants.getTmpDir(paramContext), CardFileUtils.getAddressImageName(paramInt));
      localBitmap.recycle();
      return str;
    }
    return null;
  }

  /**
   * Either block is skipped when its renderer returns null, leaving that area transparent. On
   * OutOfMemoryError the method returns null in both branches: either the canvas bitmap was never
   * created and falls through as null, or it is recycled and the still-null result is returned.
   */
  public Bitmap renderBitmap(PostcardType paramPostcardType)
  {
    Bitmap localBitmap2 = null;
    Bitmap localBitmap1 = null;
    try
    {
      localBitmap1 = Bitmap.createBitmap(this.template.getDocInfo().getPaperWidth(), this.template.getDocInfo().getPaperHeight(), Bitmap.Config.ARGB_8888);
      Canvas localCanvas = new Canvas(localBitmap1);
      Paint localPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      Bitmap localBitmap3 = new SenderRenderer(this.context, this.senderInfo, this.template.getSenderInfo(), this.options, false).render(true, paramPostcardType);
      if (localBitmap3 != null)
        localCanvas.drawBitmap(localBitmap3, this.template.getSenderInfo().getAbsoluteCoordinatesX(), this.template.getSenderInfo().getAbsoluteCoordinatesY(), localPaint);
      Bitmap localBitmap4 = new EnvelopePrinter(this.context, this.contact, this.template.getAddressInfo(), this.options, false).render(paramPostcardType);
      if (localBitmap4 != null)
        localCanvas.drawBitmap(localBitmap4, this.template.getAddressInfo().getAbsoluteCoordinatesX(), this.template.getAddressInfo().getAbsoluteCoordinatesY(), localPaint);
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      // Frees cached bitmaps so the memory pressure that caused the error is relieved for later
      // work.
      BitmapCache.clear();
      if (localBitmap1 != null) {
        localBitmap1.recycle();
        return localBitmap2;
      }
    }
    localBitmap2 = localBitmap1;
    return localBitmap2;
  }
}
