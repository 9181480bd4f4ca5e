/*
 * Parcelable reference to an image file by app-relative path, which can decode that file at
 * reduced size. decodeBitmap first reads only the bounds through readBounds, then computes a
 * power-of-two shift with calculateSampleSize, and finally decodes the file a second time with
 * inSampleSize = 1 << shift. Only filePath is written to the parcel, so a page rebuilt from a
 * parcel points at the same file.
 */
package app.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.AppConstants;

public class PrintPage implements Parcelable {
    public final String filePath;

    /**
     * Returns a shift count, not the sample size itself. Example: a 4000x3000 image requested at
     * 1080x1920 fails at shift 0 (4000 > 1080) and shift 1 (2000 > 1080), but passes at shift 2
     * (1000 and 750), so it returns 2. decodeBitmap then uses a sample size of 4.
     */
    public int calculateSampleSize(final BitmapFactory.Options options, final int requestedWidth, final int requestedHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;

        // Jeśli obrazka nie znamy
        if (width < 0 || height < 0) {
            return 0;
        }

        // Ile razy musimy zmniejszyć obraz, aby wymiary były mniejsze lub takie, jakie podał użytkownik
        int downscaleFactor = 0;
        while (width >> downscaleFactor > requestedWidth || height >> downscaleFactor > requestedHeight) {
            downscaleFactor++;
        }
        return downscaleFactor;
    }

    public Bitmap decodeBitmap(final int requestedWidth, final int requestedHeight) {
        // Otwórz obraz bez decodowania do pamięci aby ustalić wymiary
        final BitmapFactory.Options options = readBounds(filePath);
        if (options == null) {
            return null;
        }

        // Uzyskaj rozmiar samplowania
        final int sampleSize = calculateSampleSize(options, requestedWidth, requestedHeight);

        // Any failure to open or decode the file results in null.
        new StringBuilder().append("bitmap size <").append(options.outWidth).append(",").append(options.outHeight).append("> sample <").append(sampleSize).append(">");

        // Zdecoduj obraz
        options.inSampleSize = 1 << sampleSize;
        options.inJustDecodeBounds = false;

        // Otwórz obraz ponownie i zdecoduj biotmapę do pamięci z ustaloną wielkością
        Bitmap result = null;
        try (InputStream fis = new FileInputStream(AppConstants.getAppFile(filePath))) {
            result = BitmapFactory.decodeStream(fis, null, options);
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * The options are returned even when decoding fails. In that case outWidth and outHeight are
     * negative, which calculateSampleSize treats as shift 0.
     */
    public BitmapFactory.Options readBounds(final String fileName) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream fis = new FileInputStream(AppConstants.getAppFile(fileName))) {
            BitmapFactory.decodeStream(fis, null, options);
            return options;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
    }

    public PrintPage(final String path) {
        this.filePath = path;
    }

    /**
     * Reads back only the path, in the same order writeToParcel writes it.
     */
    protected PrintPage(final Parcel inData) {
        this.filePath = inData.readString();
    }

    public static final Parcelable.Creator<PrintPage> CREATOR =
            new Parcelable.Creator<PrintPage>() {
                @Override
                public PrintPage createFromParcel(
                        final Parcel inData) {
                    return new PrintPage(inData);
                }

                @Override
                public PrintPage[] newArray(final int size) {
                    return new PrintPage[size];
                }
            };
}
