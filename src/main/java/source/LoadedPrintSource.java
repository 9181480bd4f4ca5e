package source;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.os.RemoteException;

import com.epson.nenga.print.service.EpsonService2;
import com.epson.nenga.print.service.PrintSettings;

import java.util.ArrayList;

import app.print.PrintPage;

/**
 * A job whose pages are handed over as PrintPage objects (template-list pages) rather than paths:
 * the pages' files are loaded into a path list and printed with the intent's parameters.
 */
public class LoadedPrintSource implements PrintSource {
    private PrintSettings settings;
    private final ArrayList<String> paths = new ArrayList<>();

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

    @Override
    public int getCopies() {
        return settings.orientation;
    }

    @Override
    public int getSheetCount() {
        return paths.size();
    }

    @Override
    public void startPrint(EpsonService2 service, boolean resume) throws RemoteException {
        service.printWithSettings(paths, settings, resume);
    }
}
