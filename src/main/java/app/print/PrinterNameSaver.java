/*
 * Stores the chosen printer name under the key "printer" in WifiDirectPrefs, using the application
 * context.
 */
package app.print;

import com.epson.mobilephone.common.wifidirect.WifiDirectPrefs;
import com.epson.nenga.EpsonApplication;

public class PrinterNameSaver implements PrinterNameSink {
    @Override
    public void savePrinterName(final String printerName) {
        WifiDirectPrefs.putString(EpsonApplication.getAppContext(), "printer", printerName);
    }
}
