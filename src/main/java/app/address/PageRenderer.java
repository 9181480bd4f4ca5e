/*
 * The page is drawn in layers, each over the last: photos, then the template background stretched
 * over the whole page, then clip arts, messages and, when asked, the sender block. Photos come
 * first so the background frame covers them. The sender block is drawn by SenderRenderer into its
 * own bitmap and placed at the sender area's absolute coordinates. With a border, the result is a
 * new bitmap from CardFileUtils.drawBorder and the plain page is recycled.
 */
package app.address;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.epson.nenga.model.AddressInfo;
import com.epson.nenga.model.ClipArt;
import com.epson.nenga.model.Image;
import com.epson.nenga.model.Message;
import com.epson.nenga.model.Position;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.SenderInfo;
import com.epson.nenga.model.Template;

import app.card.CardFileUtils;
import app.glyph.ImageUtils;
import app.util.AppConstants;
import app.util.Orientation;

/**
 * Draws the picture side of a card from its template: photos, the template frame over them,
 * stamps, messages and the sender block, at print size.
 */
public class PageRenderer {
    private final Context context;
    private final Template template;

    public PageRenderer(Context context, Template template) {
        this.context = context;
        this.template = template;
    }

    /**
     * @param withBorder     clip to the printable area and outline it (CardFileUtils.drawBorder)
     * @param senderArea     the sender block's place on the card, or null for none
     * @param horizontal     the sender block is laid out horizontally
     * @param drawSender     draw the template's sender
     */
    public Bitmap renderPage(boolean withBorder, AddressInfo senderArea, boolean horizontal, boolean drawSender) {
        // A size of zero or less in the template falls back to AppConstants.printSize. A positive
        // size is truncated to whole pixels.
        int width = template.getWidth() > 0 ? (int) template.getWidth() : AppConstants.printSize[0];
        int height = template.getHeight() > 0 ? (int) template.getHeight() : AppConstants.printSize[1];
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        // The white fill makes every spot that no layer covers print as white.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        if (template.getImages() != null) {
            for (Image image : template.getImages()) {
                // The image path wins over the file path when both are set.
                String path = image.getImagePath() != null ? image.getImagePath() : image.getFilePath();
                // A photo put into a frame is held by its uri, and placed relative to that frame.
                Bitmap photo = image.getImageUri() != null
                        ? ImageUtils.loadUriBitmap(context, image.getImageUri(), null, image.getWidth(), image.getHeight()) : load(path);
                // With no frame, or with a frame index outside the frame list (such as -1), the
                // offset stays at 0,0, so the image's own x and y are page coordinates. For
                // example, a frame at (100, 50) and an image at x 10 give a left edge of 110.
                float offsetX = 0, offsetY = 0;
                int frameIndex = image.getFrameIndex();
                if (template.getTransparentPosition() != null && frameIndex >= 0 && frameIndex < template.getTransparentPosition().size()) {
                    Position frame = template.getTransparentPosition().get(frameIndex);
                    offsetX = frame.getX();
                    offsetY = frame.getY();
                }
                drawItem(canvas, paint, photo, offsetX + image.getX(), offsetY + image.getY(), image.getWidth(), image.getHeight(), image.getScale(), image.getAngle());
            }
        }
        // getBackground(context) is called only when the template has a background.
        String background = template.getBackground() != null ? template.getBackground(context) : null;
        Bitmap frame = load(background);
        if (frame != null) {
            // A null destination source rectangle stretches the whole background to the page,
            // whatever its own pixel size.
            canvas.drawBitmap(frame, null, new RectF(0, 0, width, height), paint);
        }
        if (template.getClipArts() != null) {
            for (ClipArt clipArt : template.getClipArts()) {
                String path = clipArt.getImagePath() != null ? clipArt.getImagePath() : clipArt.getClipArtPath();
                drawItem(canvas, paint, load(path), clipArt.getX(), clipArt.getY(), clipArt.getWidth(), clipArt.getHeight(), clipArt.getScale(), clipArt.getAngle());
            }
        }
        if (template.getMessages() != null) {
            for (Message message : template.getMessages()) {
                drawMessage(canvas, message);
            }
        }
        Sender sender = template.getSender();
        // All three must hold, so a missing area or sender leaves the block out even when
        // drawSender is true.
        if (drawSender && senderArea != null && sender != null) {
            SenderInfo info = sender.getSelectedSenderInfoObject();
            Bitmap block = new SenderRenderer(context, info, senderArea, horizontal ? Orientation.LANDSCAPE : Orientation.PORTRAIT, false)
                    .render(false, null);
            if (block != null) {
                // The block is drawn unscaled. SenderRenderer has already sized it to the area's
                // width and height, and it returns null without sender info.
                canvas.drawBitmap(block, senderArea.getAbsoluteCoordinatesX(), senderArea.getAbsoluteCoordinatesY(), paint);
            }
        }
        if (withBorder) {
            Bitmap bordered = CardFileUtils.drawBorder(page, 1.0f);
            // The bordered bitmap is a separate bitmap, so the page is recycled here and only the
            // returned bitmap stays usable.
            page.recycle();
            return bordered;
        }
        return page;
    }

    private Bitmap load(String path) {
        // A null bitmap from here is skipped by drawItem and by the background step.
        if (path == null || path.length() == 0) {
            return null;
        }
        if (path.startsWith(AppConstants.assetBaseUrl)) {
            return ImageUtils.loadAssetBitmap(path, false, 0, context);
        }
        return ImageUtils.loadPicture(context, path, false);
    }

    // The item's box at (x, y) of width x height, scaled and turned about its centre.
    private static void drawItem(Canvas canvas, Paint paint, Bitmap bitmap, float x, float y, float w, float h, float scale, float angle) {
        // Missing bitmaps and boxes with no area are skipped quietly.
        if (bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        // A scale of zero or less counts as 1.
        float s = scale > 0 ? scale : 1.0f;
        Matrix matrix = new Matrix();
        // The steps run in order: fit to the scaled box, turn about that box's centre, then move
        // to (x, y). For example, a 200x100 bitmap in a 100x50 box at scale 2 gets factors of 1
        // and 1 and turns about (100, 50).
        matrix.postScale(w * s / bitmap.getWidth(), h * s / bitmap.getHeight());
        matrix.postRotate(angle, w * s / 2, h * s / 2);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private void drawMessage(Canvas canvas, Message message) {
        String text = message.getContent();
        if (text == null || text.length() == 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(message.getColor());
        paint.setTextSize(message.getFontSize() > 0 ? message.getFontSize() : 40f);
        if (message.getFontName() != null) {
            paint.setTypeface(ImageUtils.getTypeface(context, message.getFontName()));
        }
        canvas.save();
        // The turn is about the message box's centre, and save/restore keeps it off later drawing.
        canvas.rotate(message.getAngle(), message.getX() + message.getWidth() / 2, message.getY() + message.getHeight() / 2);
        float lineHeight = paint.getFontSpacing();
        // ascent() is negative, so the first baseline falls one ascent below y and the text's top
        // lines up with the box top.
        float y = message.getY() - paint.ascent();
        // Each "\n" line starts at the same x and moves down one font spacing. Lines wider than
        // the box are not wrapped.
        for (String line : text.split("\n")) {
            canvas.drawText(line, message.getX(), y, paint);
            y += lineHeight;
        }
        canvas.restore();
    }
}
