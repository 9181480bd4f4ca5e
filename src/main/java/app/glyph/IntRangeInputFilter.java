/*
 * Text input filter that rejects an edit unless the resulting text is empty, a lone minus sign
 * when min is negative, or an integer within the bounds.
 */
package app.glyph;

import android.text.InputFilter;
import android.text.Spanned;

public class IntRangeInputFilter implements InputFilter {
    private final int max;
    private final int min;

    public IntRangeInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    private boolean isInRange(int from, int to, int number) {
        // The bounds may be given in either order, and both ends are inclusive.
        if (to > from) {
            if (number < from || number > to) {
                return false;
            }
        } else {
            if (number < to || number > from) {
                return false;
            }
        }
        return true;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
        try {
            // Builds the text as it would be after the edit by dropping the replaced range and
            // inserting source at dStart. Example with min 1 and max 100: typing 5 after "12"
            // gives "125", which is out of range, so "" rejects it.
            String drest = dest.toString().substring(0, dStart) + dest.toString().substring(dEnd);
            drest = drest.substring(0, dStart) + source.toString() + drest.substring(dStart);

            // Empty text is allowed so the field can be cleared. A value too large for int fails
            // parsing and is rejected too.
            if (drest.isEmpty()) {
                return null;
            }
            else if (drest.equalsIgnoreCase("-") && min < 0) {
                return null;
            }

            int input = Integer.parseInt(drest);
            if (isInRange(min, max, input)) {
                return null;
            }
            else {
                return "";
            }
        } catch (NumberFormatException nfe) {
            return "";
        }
    }
}
