/*
 * Encodes text into a QR code bitmap of a given physical size with ZXing, drawing set modules in
 * the given color on white.
 */
package app.glyph;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeGenerator {
    public Bitmap generateQrCode(String text, double boxSize, int color) throws WriterException {
        Bitmap bmp = null;

        // Null or empty text, or a box size outside 5 to 100, returns null.
        if (text != null && !text.equals("")) {
            if (boxSize >= 5.0 && boxSize <= 100.0) {

                // Millimetres are converted to pixels at 360 dpi and rounded: 20 mm gives 20 /
                // 25.4 × 360 + 0.5 = 283.96, which becomes 283 pixels.
                int size = (int)(boxSize / 25.4 * 360 + 0.5);

                Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
                hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                // Four modules of quiet zone around the code, with error correction level M.
                hintMap.put(EncodeHintType.MARGIN, 4);
                hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");

                QRCodeWriter imageWriter = new QRCodeWriter();
                BitMatrix bt = imageWriter.encode(text, BarcodeFormat.QR_CODE, size, size, hintMap);
                bmp = Bitmap.createBitmap(bt.getWidth(), bt.getHeight(), Bitmap.Config.ARGB_8888);

                if (bmp != null) {
                    int black = color;
                    int white = 0xffffffff;

                    for (int i = 0; i < bt.getHeight(); i++) {
                        for (int j = 0; j < bt.getWidth(); j++) {
                            // Each matrix cell becomes one pixel: set cells get the given color
                            // and the others get opaque white.
                            bmp.setPixel(j, i, bt.get(j, i) ? black : white);
                        }
                    }
                }
            }
        }

        return bmp;
    }
}
