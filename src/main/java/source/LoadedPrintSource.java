package source;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;


import java.util.ArrayList;

import app.print.PrintPage;

/**
 * A job whose pages are handed over as PrintPage objects (template-list pages) rather than paths:
 * the pages' files are loaded into a path list and printed with the intent's parameters.
 */
public class LoadedPrintSource extends IntentPrintSource {
    public LoadedPrintSource() {
        super(null, new ArrayList<>());
    }

    /** False when the intent has no print parameters or no pages to load. */
    public boolean load(Activity activity, Intent intent) {
        settings = intent.getParcelableExtra("escpr-print-params");
        ArrayList<Parcelable> pages = intent.getParcelableArrayListExtra("path-list");
        if (settings == null || pages == null) {
            return false;
        }
        for (Parcelable page : pages) {
            if (page instanceof PrintPage) {
                paths.add(((PrintPage) page).filePath);
            }
        }
        return !paths.isEmpty();
    }
}
