/*
 * Bundles a found printer's identity, network details and allowed flag into a record whose fields
 * are final, except firmware, which can be set later; the record travels between screens as a
 * Parcel. The two public constructors fill different fields and leave the rest null, and both go
 * through one private constructor. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package printer.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A printer as found by the printer search and handed between screens (extra "myprinter").
 */
public class PrinterInfoParcel implements Parcelable {
    private final String name;
    private final String ip;
    private final String id;
    private final String serialNo;
    private final String commonDeviceName;
    private final String model;
    private final String macAddress;
    private final boolean allowed;
    /**
     * This is the only mutable field; it stays null until setFirmware is called or a value arrives
     * in a parcel.
     */
    private String firmware;

    /**
     * Model and MAC address stay null in this form.
     */
    public PrinterInfoParcel(String name, String ip, String id, String serialNo, String commonDeviceName, boolean allowed) {
        this(name, ip, id, serialNo, commonDeviceName, null, null, allowed);
    }

    /**
     * The argument order differs from the other constructor, because model comes before serialNo
     * here, and the common device name stays null.
     */
    public PrinterInfoParcel(String name, String ip, String id, String model, String serialNo, String macAddress, boolean allowed) {
        this(name, ip, id, serialNo, null, model, macAddress, allowed);
    }

    private PrinterInfoParcel(String name, String ip, String id, String serialNo, String commonDeviceName,
                              String model, String macAddress, boolean allowed) {
        this.name = name;
        this.ip = ip;
        this.id = id;
        this.serialNo = serialNo;
        this.commonDeviceName = commonDeviceName;
        this.model = model;
        this.macAddress = macAddress;
        this.allowed = allowed;
    }

    /**
     * Java evaluates arguments left to right, so the seven strings and the flag are read in the
     * order writeToParcel writes them; firmware is read last, after the delegated constructor has
     * run.
     */
    protected PrinterInfoParcel(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readInt() != 0);
        this.firmware = in.readString();
    }

    public String getName() { return name; }
    public String getIp() { return ip; }
    public String getId() { return id; }
    public String getSerialNo() { return serialNo; }
    public String getCommonDeviceName() { return commonDeviceName; }
    public String getModel() { return model; }
    public String getMacAddress() { return macAddress; }
    public boolean isAllowed() { return allowed; }
    public String getFirmware() { return firmware; }
    public void setFirmware(String firmware) { this.firmware = firmware; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(ip);
        dest.writeString(id);
        dest.writeString(serialNo);
        dest.writeString(commonDeviceName);
        dest.writeString(model);
        dest.writeString(macAddress);
        // The boolean is written as the int 1 or 0, because the Parcel constructor reads it back
        // with != 0.
        dest.writeInt(allowed ? 1 : 0);
        dest.writeString(firmware);
    }

    public static final Creator<PrinterInfoParcel> CREATOR = new Creator<PrinterInfoParcel>() {
        @Override
        public PrinterInfoParcel createFromParcel(Parcel in) {
            return new PrinterInfoParcel(in);
        }

        @Override
        public PrinterInfoParcel[] newArray(int size) {
            return new PrinterInfoParcel[size];
        }
    };
}
