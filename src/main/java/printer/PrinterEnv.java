package printer;

import android.content.Context;

import com.epson.mobilephone.common.escpr.EscprLib;

/**
 * Whether the selected printer makes postcard copies itself (it then receives the copy count with
 * the job instead of each copy as pages). Asked of the printer library; a library error is thrown
 * as IllegalStateException.
 */
public class PrinterEnv {
    /** Nothing is kept: the printer is asked each time, as the selected printer may change. */
    public static void init(Context context) {
    }

    public static boolean isPostcardCopies() {
        return EscprLib.getInstance().is_postcardCopies();
    }

    public static boolean isEnabled() {
        return isPostcardCopies();
    }

    public static boolean isAvailable() {
        return isPostcardCopies();
    }
}
