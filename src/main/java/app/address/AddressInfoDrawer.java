/*
 * Draws a list of laid-out text boxes onto a Canvas. Every box position is moved into canvas space
 * by subtracting an origin taken from the address info. The constructor captures that origin and
 * the fonts and colours once. drawItems then chooses a typeface and colour for each box, with
 * post-code boxes handled apart from all others, and draws optional guides and decorations before
 * drawing the text centred in the box. Vertical text is looked up in Glyph so it can be rotated or
 * mirrored, except post codes and digit-only sender phones. The text paint is a field whose
 * settings carry over between boxes, while guides and decorations use a separate paint.
 */
package app.address;

import app.envelope.CellAttribute;
import app.envelope.Direction;
import app.envelope.TextBox;
import app.glyph.Glyph;
import app.glyph.ImageUtils;
import app.res2.ColorRes;
import app.res2.DimenRes;
import app.res2.DrawableRes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.epson.nenga.model.AddressInfo;

import java.util.List;

public class AddressInfoDrawer {

    /**
     * Static, so it affects every instance: when true, drawItems outlines each box and draws lines
     * through its centre.
     */
    public static boolean showGuides = false;
    /**
     * Used only for item text; drawItems resets its typeface and colour for each box and
     * drawItemText sets its size.
     */
    private final Paint paint = new Paint();
    private final String appFontFamily;
    private final int addressColor;
    private final String postCodeFontFamily;
    private final int postCodeColor;
    private final Context context;
    /**
     * Origin of the address block; it is subtracted from every item coordinate so that absolute
     * positions land inside this canvas.
     */
    private final int offsetX;
    private final int offsetY;
    /**
     * Gates both the empty-sender frame image and the attention frame.
     */
    private final boolean showDecorations;

    /**
     * The font family and colour of the first address item are used for every non-post-code box,
     * and those of the first post-code item for both post-code attributes.
     */
    public AddressInfoDrawer(AddressInfo addressInfo, Context context, boolean showDecorations) {
        offsetX = addressInfo.getAbsoluteCoordinatesX();
        offsetY = addressInfo.getAbsoluteCoordinatesY();
        this.context = context;
        appFontFamily = addressInfo.getAddressGroup().getItemAddress1().getAppFontFamily();
        addressColor = addressInfo.getAddressGroup().getItemAddress1().getColorInt();
        postCodeFontFamily = addressInfo.getPostCodeGroup().getItemPostCode1().getFixedFontFamily();
        postCodeColor = addressInfo.getPostCodeGroup().getItemPostCode1().getColorInt();
        this.showDecorations = showDecorations;
    }

    /**
     * Insets by 20% of the width and height on each side, so 60% remains; a 100x50 box gives a
     * 60x30 rounded rectangle with radius 10. It relies on the caller's paint already being in
     * STROKE style.
     */
    private void drawAttentionFrame(Canvas canvas, float top, float left, float right, float bottom, Paint paint) {
        RectF rect = new RectF(left, top, right, bottom);
        rect.inset(rect.width() * 0.2f, rect.height() * 0.2f);
        paint.setStrokeWidth(2);
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(rect, 10f, 10f, paint);
    }

    /**
     * Centres the text: x is the box centre minus half the measured width, and the baseline is
     * centerY minus (ascent+descent)/2. Since ascent is negative, ascent -40 and descent 10 put
     * the baseline 15 below the centre. Boxes with null text draw nothing.
     */
    private void drawItemText(Canvas canvas, Paint paint, TextBox item) {
        String itemText = item.text;
        if (itemText == null) return;
        float centerX = item.centerX();
        float centerY = item.centerY();
        paint.setTextSize(item.fontSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textWidth = paint.measureText(itemText);
        paint.setTextSize(item.fontSize);
        Glyph glyph = null;
        // Vertical text may need per-glyph rotation; post codes and digit-only phone numbers are drawn as is
        if (item.direction == Direction.TATE &&
                !(item.attribute == CellAttribute.SENDER_POSTCODE || item.attribute == CellAttribute.CONTACT_POSTCODE) &&
                !(item.attribute == CellAttribute.SENDER_PHONE && Glyph.isAsciiDigit(itemText))) {
            // Glyph.fontName is static and is set before the lookup so that the lookup sees the
            // address font.
            Glyph.fontName = appFontFamily;
            glyph = Glyph.lookup(itemText);
        }
        if (glyph != null) {
            // Glyph offsets are expressed in line heights, so they are scaled by the font spacing
            // and added to the unrotated text origin.
            float textHeight = paint.getFontSpacing();
            float xPosition = centerX - textWidth / 2.0f - offsetX;
            float yPosition = centerY - (metrics.ascent + metrics.descent) / 2.0f - offsetY;
            float x = xPosition + glyph.offsetX * textHeight;
            float y = yPosition + glyph.offsetY * textHeight;
            // save/restore keeps this rotation and mirroring from leaking into later boxes.
            canvas.save();
            canvas.rotate(glyph.rotation, xPosition, yPosition);
            if (glyph.rotated) {
                // Mirrors vertically about the centre of a square, one line height on each side,
                // starting at the glyph origin.
                canvas.scale(1.0f, -1.0f, x + textHeight / 2.0f, y + textHeight / 2.0f);
            }
            canvas.drawText(itemText, x, y, paint);
            canvas.restore();
        } else {
            canvas.drawText(itemText, centerX - textWidth / 2.0f - offsetX, centerY - (metrics.ascent + metrics.descent) / 2.0f - offsetY, paint);
        }
    }

    /**
     * Draws a green cross through the box centre, then outlines the box in blue for post-code
     * boxes and in red for all others.
     */
    private void drawGuides(Canvas canvas, float top, float left, float right, float bottom, Paint paint, TextBox item) {
        paint.setStrokeWidth(1);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(item.centerX()-offsetX, top, item.centerX()-offsetX, bottom, paint);
        canvas.drawLine(left, item.centerY()-offsetY, right, item.centerY()-offsetY, paint);
        if (!(item.attribute == CellAttribute.SENDER_POSTCODE || item.attribute == CellAttribute.CONTACT_POSTCODE)) paint.setColor(Color.RED);
        else paint.setColor(Color.BLUE);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * Draws a frame outside the box, one stroke width away, and a centred icon. The icon is
     * decoded on every call and scaled so its shorter side equals frameIconSize: a 200x100 image
     * with size 50 gets scale 0.5 and is drawn at 100x50.
     */
    private void drawFrameImage(Canvas canvas, float top, float left, float right, float bottom, Paint paint) {
        int lineSize = (int) context.getResources().getDimension(DimenRes.frameStrokeWidth);
        paint.setStrokeWidth(lineSize);
        paint.setColor(context.getResources().getColor(ColorRes.frameColor, context.getTheme()));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left-lineSize, top-lineSize, right+lineSize, bottom+lineSize, paint);
        Bitmap origin = BitmapFactory.decodeResource(context.getResources(), DrawableRes.temp05);
        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();
        Rect originRect = new Rect(0, 0, originWidth, originHeight);
        // Scale so that the shorter side of the image matches the configured size
        float range = originHeight < originWidth ? (float) originHeight : (float) originWidth;
        float scale = context.getResources().getDimension(DimenRes.frameIconSize) / range;
        int drawWidth = (int) (originWidth * scale);
        int drawHeight = (int) (originHeight * scale);
        // These are half the box extents relative to the box, which is why left and top are added
        // back below.
        float centerX = (right - left) / 2.0f;
        float centerY = (bottom - top) / 2.0f;
        int drawLeft = (int) (left + centerX) - drawWidth / 2;
        int drawTop = (int) (top + centerY) - drawHeight / 2;
        Rect drawRect = new Rect(drawLeft, drawTop, drawLeft + drawWidth, drawTop + drawHeight);
        canvas.drawBitmap(origin, originRect, drawRect, null);
    }

    /**
     * Items are cast to TextBox, so the list must hold only TextBox objects. For each box, guides
     * and decorations are drawn first so the text ends up on top of them.
     */
    public void drawItems(List items, Canvas canvas) {
        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        for (Object obj : items) {
            TextBox item = (TextBox) obj;
            if (item.attribute == CellAttribute.SENDER_POSTCODE || item.attribute == CellAttribute.CONTACT_POSTCODE) {
                paint.setTypeface(ImageUtils.getTypeface(context, postCodeFontFamily));
                paint.setColor(postCodeColor);
            } else {
                paint.setTypeface(ImageUtils.getTypeface(context, appFontFamily));
                paint.setColor(addressColor);
            }
            // Box edges in canvas coordinates, shared by the guides and the decorations.
            float l = item.x - offsetX;
            float t = item.y - offsetY;
            float r = l + item.width;
            float b = t + item.height;

            if (showGuides) {
                drawGuides(canvas, t, l, r, b, paint2, item);
            }
            if (showDecorations && item.attribute == CellAttribute.FRAME_EMPTY_SENDER) {
                drawFrameImage(canvas, t, l, r, b, paint2);
            }
            if (showDecorations && item.attribute == CellAttribute.ATTENTION_SPACE) {
                drawAttentionFrame(canvas, t, l, r, b, paint2);
            }
            drawItemText(canvas, paint, item);
        }
    }

}
