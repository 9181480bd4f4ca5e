package source;

import android.os.RemoteException;

import com.epson.nenga.print.service.EpsonService2;

/** What PrintProgress prints: its copies, its sheets per copy, and how it is handed to the service. */
public interface PrintSource {
    int getCopies();

    int getSheetCount();

    /** Sends the job to the print service; resume is set when the printer asked to restart it. */
    void startPrint(EpsonService2 service, boolean resume) throws RemoteException;
}
