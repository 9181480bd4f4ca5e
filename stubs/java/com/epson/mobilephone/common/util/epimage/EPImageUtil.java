// Stand-in for the printer maker's native image library (EPImageUtil, a JNI wrapper not
// available here): the same calls done in plain Java. Images are read with BitmapFactory and
// written as uncompressed 24-bit BMP files. Returns 0 on success, -1 on failure, like the library.
package com.epson.mobilephone.common.util.epimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EPImageUtil {

    /** Decodes a JPEG file and writes it as a 24-bit BMP. */
    public static int jpg2bmp(String jpgPath, String bmpPath, int mode) {
        Bitmap bitmap = BitmapFactory.decodeFile(jpgPath);
        if (bitmap == null) return -1;
        return writeBmp(bitmap, bmpPath);
    }

    /** Turns a BMP file 90 degrees to the right and writes it as a new BMP. */
    public static int rotateR90Image(String srcPath, String dstPath) {
        Bitmap src = BitmapFactory.decodeFile(srcPath);
        if (src == null) return -1;
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // (x, y) goes to (h - 1 - y, x) in an image h wide and w high
                out[x * h + (h - 1 - y)] = in[y * w + x];
            }
        }
        return writeBmp(Bitmap.createBitmap(out, h, w, Bitmap.Config.ARGB_8888), dstPath);
    }

    static int writeBmp(Bitmap bitmap, String path) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int rowSize = (w * 3 + 3) & ~3;
        int imageSize = rowSize * h;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(path))) {
            byte[] header = new byte[54];
            header[0] = 'B';
            header[1] = 'M';
            putInt(header, 2, 54 + imageSize);
            putInt(header, 10, 54);
            putInt(header, 14, 40);
            putInt(header, 18, w);
            putInt(header, 22, h);
            header[26] = 1;
            header[28] = 24;
            putInt(header, 34, imageSize);
            putInt(header, 38, 14173); // 360 dpi in pixels per metre
            putInt(header, 42, 14173);
            os.write(header);
            byte[] row = new byte[rowSize];
            for (int y = h - 1; y >= 0; y--) {
                for (int x = 0; x < w; x++) {
                    int c = pixels[y * w + x];
                    row[x * 3] = (byte) c;
                    row[x * 3 + 1] = (byte) (c >> 8);
                    row[x * 3 + 2] = (byte) (c >> 16);
                }
                os.write(row);
            }
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }
}
