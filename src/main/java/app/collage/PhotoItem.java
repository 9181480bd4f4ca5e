/*
 * Describes one photo by its file path and a paper-size code, passes between components as a
 * Parcelable, and decodes its image at reduced resolution. decodeScaled calls decodeBounds to read
 * only the image dimensions, feeds them to calculateSampleSize, then reopens the file and decodes
 * with the matching power-of-two sample size. Each read opens a fresh FileInputStream and closes
 * it in a finally block. A file error yields null rather than an exception.
 */
package app.collage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.epson.mobilephone.common.PrintingLib.define.Constants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PhotoItem implements Parcelable
{
    public static final Creator<PhotoItem> CREATOR;
    public String path;
    /**
     * Paper-size code, compared with the ordinal of Constants.PaperName.EPS_MSID_A5 to decide
     * whether the image needs rotating.
     */
    public int paperSize;
    
    public PhotoItem(final String path, final int paperSize) {
        this.path = path;
        this.paperSize = paperSize;
    }
    
    private InputStream openStream(final String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }
    
    // Number of halvings needed for the image to fit within the given size.
    public int calculateSampleSize(final BitmapFactory.Options options, final int maxWidth, final int maxHeight) {
        final int outWidth = options.outWidth;
        final int outHeight = options.outHeight;
        int start = 0;
        // BitmapFactory reports negative dimensions when the bounds decode fails, and shift 0
        // means no downsampling.
        if (outWidth < 0 || outHeight < 0) {
            return 0;
        }
        int shift;
        // Example: 4000x3000 into 1080x1920 tries shift 0 (4000 too wide), then 1 (2000 too wide),
        // then 2 (1000 and 750 both fit), so it returns 2.
        for (shift = start; outWidth >> shift > maxWidth || outHeight >> shift > maxHeight; ++shift) {}
        return shift;
    }
    
    public int describeContents() {
        return 0;
    }
    
    public BitmapFactory.Options decodeBounds(final Context context, final String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in, and no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        try {
            final InputStream stream = this.openStream(path);
            try {
                BitmapFactory.decodeStream(stream, (Rect)null, options);
            }
            finally {
                stream.close();
            }
        }
        catch (FileNotFoundException notFound) {
            return null;
        }
        catch (IOException ex) {
            return null;
        }
        return options;
    }
    
    public Pair decodeScaled(final Context context, final int maxWidth, final int maxHeight) {
        final BitmapFactory.Options bounds = this.decodeBounds(context, this.path);
        if (bounds == null) {
            return null;
        }
        // The rotation flag is only computed here; the caller applies it after receiving it as the
        // Pair's second element.
        final boolean rotate = this.paperSize == Constants.PaperName.EPS_MSID_A5.ordinal();
        final int sampleSize = this.calculateSampleSize(bounds, maxWidth, maxHeight);
        final StringBuilder sb = new StringBuilder();
        sb.append("bitmap size <");
        sb.append(bounds.outWidth);
        sb.append(",");
        sb.append(bounds.outHeight);
        sb.append("> sample <");
        sb.append(sampleSize);
        sb.append(">");
        // Converts the shift into a sample size, so 2 becomes 4 and each side is decoded at a
        // quarter. Reusing the bounds options also requires switching off bounds-only mode.
        bounds.inSampleSize = 1 << sampleSize;
        bounds.inJustDecodeBounds = false;
        try {
            final InputStream stream = this.openStream(this.path);
            try {
                // The Pair holds the decoded Bitmap first and the Boolean rotate flag second.
                return new Pair((Object)BitmapFactory.decodeStream(stream, (Rect)null, bounds), (Object)rotate);
            }
            finally {
                stream.close();
            }
        }
        catch (FileNotFoundException notFound) {
            return null;
        }
        catch (IOException ex) {
            return null;
        }
    }
    
    /**
     * Must read the same fields, in the same order, as writeToParcel.
     */
    protected PhotoItem(final Parcel parcel) {
        this.path = parcel.readString();
        this.paperSize = parcel.readInt();
    }
    
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.path);
        parcel.writeInt(this.paperSize);
    }
    
    static {
        // Rebuilds items through the Parcel constructor, which is how Bundle.getParcelable gets
        // them back.
        CREATOR = (Creator)new Creator()
        {
            public PhotoItem createFromParcel(final Parcel parcel) {
                return new PhotoItem(parcel);
            }
            
            public PhotoItem[] newArray(final int size) {
                return new PhotoItem[size];
            }
        };
    }
}
