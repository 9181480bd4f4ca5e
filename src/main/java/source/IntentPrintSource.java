package source;

import android.content.Intent;
import android.os.RemoteException;

import com.epson.nenga.print.service.EpsonService2;
import com.epson.nenga.print.service.PrintSettings;

import java.util.ArrayList;

/**
 * A job made by PrintProgress.createIntent (extras escpr-print-params and path-list): print parameters and the page images, printed as
 * given with those parameters (list prints).
 */
public class IntentPrintSource implements PrintSource {
    PrintSettings settings;
    final ArrayList<String> paths;

    IntentPrintSource(PrintSettings settings, ArrayList<String> paths) {
        this.settings = settings;
        this.paths = paths;
    }

    /** Null unless the intent carries both the print parameters and the page list. */
    public static IntentPrintSource fromIntent(Intent intent) {
        PrintSettings settings = intent.getParcelableExtra("escpr-print-params");
        ArrayList<String> paths = intent.getStringArrayListExtra("path-list");
        if (settings == null || paths == null) {
            return null;
        }
        return new IntentPrintSource(settings, paths);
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
