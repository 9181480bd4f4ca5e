package source;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.epson.nenga.print.service.EpsonService2;

import java.util.ArrayList;

import jobs.PrintJobList;

/**
 * A card or address job from PrintProcessActivity: the images (PRINT_PATH) and the print mode
 * (PrintSetting_Mode: 1 card, 0 address). The service converts the images and prints them with the
 * settings stored in the "PrintSetting" preferences, copies included.
 */
public class BundlePrintSource implements PrintSource {
    private final ArrayList<String> paths;
    private final int mode;
    private final int copies;

    BundlePrintSource(ArrayList<String> paths, int mode, int copies) {
        this.paths = paths;
        this.mode = mode;
        this.copies = copies;
    }

    /** Null unless the intent carries PRINT_PATH. */
    public static BundlePrintSource fromIntent(Intent intent) {
        ArrayList<String> paths = intent.getStringArrayListExtra("PRINT_PATH");
        if (paths == null) {
            return null;
        }
        int mode = intent.getIntExtra("PrintSetting_Mode", 1);
        Context context = com.epson.nenga.EpsonApplication.getAppContext();
        int copies = context.getSharedPreferences("PrintSetting", Context.MODE_PRIVATE).getInt("COPIES", 1);
        return new BundlePrintSource(paths, mode, copies);
    }

    @Override
    public int getCopies() {
        return copies;
    }

    @Override
    public int getSheetCount() {
        return paths.size();
    }

    @Override
    public void startPrint(EpsonService2 service, boolean resume) throws RemoteException {
        service.submitJob(new PrintJobList(paths), mode, resume);
    }
}
