/*
 * Sets the preferred color space on a BitmapFactory.Options instance before decoding.
 */
package app.glyph;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public abstract class BitmapOptionsKt {
    public static void setPreferredColorSpace( BitmapFactory.Options options,  ColorSpace value) {
        options.inPreferredColorSpace = value;
    }
}
