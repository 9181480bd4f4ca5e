/*
 * Encodes text as a QR code and scales it onto a BitMatrix at least as large as requested. encode
 * checks its arguments and takes the error correction level and quiet zone from the hints,
 * defaulting to L and 4. It then calls the library Encoder and hands the module grid to
 * renderMatrix. That method picks the largest whole scale that fits both dimensions and centres
 * the modules.
 */
package app.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class QrCodeImageWriter {

    private static BitMatrix renderMatrix(QRCode code, int width, int height, int quietZone) {
        ByteMatrix source = code.getMatrix();
        if (source == null) {
            throw new IllegalStateException();
        }
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // The quiet zone enters the size and scale calculation, but the padding below is computed
        // from the code alone, so the actual border is whatever space remains.
        int requiredWidth = (quietZone * 2) + sourceWidth;
        int requiredHeight = (quietZone * 2) + sourceHeight;
        int outputWidth = Math.max(width, requiredWidth);
        int outputHeight = Math.max(height, requiredHeight);

        // Example: a 21x21 code with a quiet zone of 4 needs 29. For a 200x200 request, the scale
        // is 200 / 29 = 6 and the left padding is (200 - 126) / 2 = 37.
        int scale = Math.min(outputWidth / requiredWidth, outputHeight / requiredHeight);

        // Integer division drops any odd pixel, so the extra space falls on the right and bottom.
        int paddingLeft = (outputWidth - sourceWidth * scale) / 2;
        int paddingTop = (outputHeight - sourceHeight * scale) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        int top = paddingTop;
        for (int y = 0; y < sourceHeight; y++) {
            int left = paddingLeft;
            for (int x = 0; x < sourceWidth; x++) {
                // Each dark module fills a scale-by-scale square. Light modules are left unset.
                if (source.get(x, y) == 1) {
                    output.setRegion(left, top, scale, scale);
                }
                left += scale;
            }
            top += scale;
        }
        return output;
    }

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + String.valueOf(format));
        }
        // A width or height of 0 is allowed and gives an output exactly as large as the code plus
        // its quiet zone, at scale 1.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }
        ErrorCorrectionLevel errorLevel = ErrorCorrectionLevel.L;
        int margin = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint value is converted through its string form, so both an
                // ErrorCorrectionLevel and a name such as "H" are accepted.
                errorLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }
        // The hints are also passed to Encoder.encode, which can read other hint types from them.
        return renderMatrix(Encoder.encode(contents, errorLevel, hints), width, height, margin);
    }
}
