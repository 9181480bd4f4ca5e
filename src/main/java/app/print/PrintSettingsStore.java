/*
 * Reads and writes print options and the selected printer. The options are stored as integers in a
 * private SharedPreferences file, and each missing key falls back to SettingsResolver's defaults.
 * Printer identity (name, id, IP, serial) is read and written through PrinterSettings. Saving a
 * printer also sets a PrintSetting RE_SEARCH flag first. The same nine keys are used by
 * loadSettings, saveSettings and saveCopies, so a key renamed in one place without the others
 * loses the saved value.
 */
package app.print;

import android.content.SharedPreferences;

import com.epson.nenga.EpsonApplication;
import com.epson.nenga.tplstprt.SettingsResolver;

import util.PreferenceHelper;

import printer.ui.PrinterSettings;

import print.PrintArea;
import print.PrintOptions;

public class PrintSettingsStore {
    private SharedPreferences getPreferences() {
        // Mode 0 is Context.MODE_PRIVATE.
        return EpsonApplication.getAppContext().getSharedPreferences("template-list-prn-setting", 0);
    }

    private void setResearchFlag() {
        PreferenceHelper.putBoolean(EpsonApplication.getAppContext(), "PrintSetting", "RE_SEARCH", true);
    }

    public boolean hasPrintArea() {
        // Reports only whether PrinterSettings holds a printer name.
        return new PrinterSettings(EpsonApplication.getAppContext(), "").isPrinterNameSet();
    }

    public PrintOptions loadSettings() {
        SharedPreferences preferences = getPreferences();
        // Each field falls back to its own default, so a partly saved file mixes saved and default
        // values.
        PrintOptions defaultSettings = SettingsResolver.defaultSettings();
        PrintOptions printSettings = new PrintOptions();
        printSettings.paperSize = preferences.getInt("paper-size", defaultSettings.paperSize);
        printSettings.paperType = preferences.getInt("paper-type", defaultSettings.paperType);
        printSettings.layout = preferences.getInt("layout", defaultSettings.layout);
        printSettings.quality = preferences.getInt("quality", defaultSettings.quality);
        printSettings.paperSource = preferences.getInt("paper-source", defaultSettings.paperSource);
        printSettings.color = preferences.getInt("color", defaultSettings.color);
        printSettings.duplex = preferences.getInt("duplex", defaultSettings.duplex);
        printSettings.direction = preferences.getInt("direction", defaultSettings.direction);
        printSettings.copies = preferences.getInt("copy", defaultSettings.copies);
        return printSettings;
    }

    public PrintArea loadPrintArea() {
        PrinterSettings printerSettings = new PrinterSettings(EpsonApplication.getAppContext(), "");
        // The printer preferences are loaded before the getters below are read.
        printerSettings.loadPrinterPrefs();
        return new PrintArea(printerSettings.getPrinterName(), printerSettings.getPrinterId(), printerSettings.getPrinterIp(), printerSettings.getPrinterSerial());
    }

    public void saveSettings(PrintOptions printSettings) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putInt("paper-size", printSettings.paperSize);
        edit.putInt("paper-type", printSettings.paperType);
        edit.putInt("layout", printSettings.layout);
        edit.putInt("quality", printSettings.quality);
        edit.putInt("paper-source", printSettings.paperSource);
        edit.putInt("color", printSettings.color);
        edit.putInt("duplex", printSettings.duplex);
        edit.putInt("direction", printSettings.direction);
        edit.putInt("copy", printSettings.copies);
        // apply writes asynchronously, so the in-memory preferences update at once while the disk
        // write happens later.
        edit.apply();
    }

    public void saveCopies(int i) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putInt("copy", i);
        edit.apply();
    }

    public void applyPrintArea(PrintArea addressPrinter) {
        // The RE_SEARCH flag is set before the new printer info is saved.
        setResearchFlag();
        PrinterSettings printerSettings = new PrinterSettings(EpsonApplication.getAppContext(), "");
        printerSettings.setPrinterInfo(addressPrinter.printerName, addressPrinter.printerId, addressPrinter.printerIp, addressPrinter.printerSerial);
        printerSettings.savePrinterPrefs();
    }
}
