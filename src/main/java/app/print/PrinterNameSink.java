/*
 * Receives a chosen printer name for storage.
 */
package app.print;

public interface PrinterNameSink {
    void savePrinterName(final String printerName);
}
