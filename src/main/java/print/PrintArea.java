package print;

/** The printer a list print goes to, as stored in the printer preferences. */
public class PrintArea {
    public String printerName;
    public String printerId;
    public String printerIp;
    public String printerSerial;
    /** Shown as the title of the preview: the printer's name. */
    public String title;

    public PrintArea(String printerName, String printerId, String printerIp, String printerSerial) {
        this.printerName = printerName;
        this.printerId = printerId;
        this.printerIp = printerIp;
        this.printerSerial = printerSerial;
        this.title = printerName;
    }
}
