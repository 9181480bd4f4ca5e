// Stand-in for the printer: the maker's native printer library (libescprlib.so, class EscprLib)
// and the printer behind it cannot be had here. This Robolectric shadow answers EscprLib's
// native calls as one ESC/P-R printer on this machine would: a search finds it, it reports its
// capabilities, status and ink, runs head cleaning and nozzle check, and calls back into EscprLib
// as the library does (findPrinterCallback, epsNotifyContinueable, epsNotifyError, epsNotifyPage).
// An open search runs as the library's does: the printer answers a moment after it starts, and it
// keeps searching until its timeout (then "FINISH") or a cancel_search_device, which ends it at
// once without "FINISH" (so do a new search and an interrupt of the searching thread). A search
// by id also finds a printer that the Wi-Fi Direct stand-in (standin.wifidirect.
// ShadowEscprLibWifiDirect) has on the joined link while the phone is on that link; the printer
// found last answers epsWrapperGetIp and epsWrapperGetId.
// Each page it is sent is kept as an image file (a copy of the file given to init_image) in the
// folder named by the system property "nenga.printer.pages" (default: <app files>/printed-pages),
// so a print can be checked. Enabled for every Robolectric run by src/test/resources/
// robolectric.properties (shadows=standin.escpr.ShadowEscprLib, instrumentedPackages=
// com.epson.mobilephone.common.escpr); System.loadLibrary is then a no-op in EscprLib.
package standin.escpr;

import com.epson.mobilephone.common.escpr.EscprLib;
import android.content.Context;

import com.epson.mobilephone.common.maintain.EPS_INK_INFO;
import com.epson.mobilephone.common.maintain.EPS_SUPPLY_INFO;
import com.epson.mobilephone.common.wifidirect.WifiDirectPrefs;
import com.epson.nenga.EpsonApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.wifidirect.ShadowEscprLibWifiDirect;

@Implements(EscprLib.class)
public class ShadowEscprLib {
    /** System property naming the folder the printed pages are written to. */
    public static final String PAGES_PROPERTY = "nenga.printer.pages";

    public static final String NAME = "EPSON Stand-in EP-000";
    public static final String SERIAL = "STANDIN0000001";
    public static final String MAC = "02005E000001";
    public static final String ID = "MFG:EPSON#CMD:ESCPR#MDL:EP-000#SN:x?" + MAC;

    private static final int ERR_NONE = 0;
    private static final int ERR_NOT_FOUND = -1300;
    private static final int ERR_CANCELED = 40;
    private static final int ERR_FIND_CANCELED = 42;
    /** How long after a search starts the printer answers it, as over a network. */
    private static final long ANSWER_MS = 500;
    private static final int MAINTE_HEAD_CLEANING = 2;
    private static final int MAINTE_NOZZLE_CHECK = 3;

    // Paper sizes (ids), then per size index its media types, as the printer reports them.
    private static final int[] SIZES = {0, 3, 16};
    private static final int[][] TYPES = {{0}, {0}, {27, 28, 32, 42}};

    /** Maintenance commands received, in order. */
    public static final List<Integer> maintenanceCommands = new ArrayList<>();
    /** The 20 start_job values of the last job. */
    public static volatile int[] lastJob;

    private static volatile int jobNumber = 0;
    private static volatile int pageNumber = 0;
    private static volatile int busyReads = 0;
    private static volatile int[] pendingError;
    private static volatile boolean holdNext;
    /** The printer on the Wi-Fi Direct link that a search by id found last; null: this machine's printer. */
    private static volatile ShadowEscprLibWifiDirect.Printer linked;
    /** Numbers the searches; a cancel, a reset or a new search moves it on, which ends the running one. */
    private static final Object searchLock = new Object();
    private static int searchNumber = 0;
    private static final BlockingQueue<Boolean> answer = new LinkedBlockingQueue<>();

    @RealObject
    private EscprLib real;
    private String image;

    /** The next page sent makes the printer report this error and wait for continue or cancel. */
    public static void failNextPage(int code, boolean continuable) {
        pendingError = new int[]{code, continuable ? 1 : 0};
    }

    /** The next page waits in the printer (as while paper feeds) until the job is cancelled or continued. */
    public static void holdNextPage() {
        holdNext = true;
    }

    /** Folder the printed pages go to. */
    public static File pagesDir() {
        String dir = System.getProperty(PAGES_PROPERTY);
        File folder = dir != null ? new File(dir) : new File(appContext().getFilesDir(), "printed-pages");
        folder.mkdirs();
        return folder;
    }

    /** Clears the printer's state between runs: job record, pending error or hold, maintenance log, search. */
    public static void reset() {
        nextSearch();
        linked = null;
        maintenanceCommands.clear();
        lastJob = null;
        jobNumber = 0;
        pageNumber = 0;
        busyReads = 0;
        pendingError = null;
        holdNext = false;
    }

    private static Context appContext() {
        return EpsonApplication.getAppContext();
    }

    private static String ip() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    /**
     * The printer's capabilities are known once loaded (get_supported_media), as the library keeps
     * them in files: its media and its print areas, both of which the print settings look for.
     */
    private static File capabilityFile() {
        return new File(appContext().getFilesDir(), "supported_media.dat");
    }

    private static boolean capabilitiesKnown() {
        return capabilityFile().exists();
    }

    private void upcall(String name, Class<?>[] types, Object... args) {
        try {
            Method m = EscprLib.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            m.invoke(real, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected int init_driver(Context ctx, String langPath, byte model, byte appID) {
        return ERR_NONE;
    }

    @Implementation
    protected boolean is64bit() {
        return true;
    }

    @Implementation
    protected int release_driver() {
        return ERR_NONE;
    }

    /** Moves the search number on, which ends the running search; the new number is a new search's. */
    private static int nextSearch() {
        synchronized (searchLock) {
            return ++searchNumber;
        }
    }

    /** A printer the Wi-Fi Direct stand-in has on the joined link, while the phone is on a Wi-Fi Direct link. */
    private static ShadowEscprLibWifiDirect.Printer linkedPrinter(String id) {
        if (id == null || !WifiDirectPrefs.isConnected(appContext())) {
            return null;
        }
        for (ShadowEscprLibWifiDirect.Printer printer : ShadowEscprLibWifiDirect.network) {
            if (id.equals(printer.id)) {
                return printer;
            }
        }
        return null;
    }

    @Implementation
    protected int search_printer_common(String printerName, String ipAddress, int connectType, int timeout) {
        int search = nextSearch();
        if (printerName == null && ipAddress == null) {
            long start = System.currentTimeMillis();
            boolean answered = false;
            while (System.currentTimeMillis() < start + timeout * 1000L) {
                synchronized (searchLock) {
                    if (searchNumber != search) {
                        return ERR_FIND_CANCELED;
                    }
                    if (!answered && System.currentTimeMillis() >= start + ANSWER_MS) {
                        answered = true;
                        upcall("findPrinterCallback", new Class<?>[]{String.class},
                                NAME + "||" + ip() + "||" + ID + "||" + SERIAL + "||" + NAME + "||1");
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return ERR_FIND_CANCELED;
                }
            }
            upcall("findPrinterCallback", new Class<?>[]{String.class}, "FINISH");
            return ERR_NONE;
        }
        boolean own = ID.equals(printerName) || ip().equals(ipAddress);
        ShadowEscprLibWifiDirect.Printer onLink = own ? null : linkedPrinter(printerName);
        if (own || onLink != null) {
            linked = onLink;
            upcall("epsNotifyContinueable", new Class<?>[]{int.class}, 0);
            return ERR_NONE;
        }
        upcall("epsNotifyError", new Class<?>[]{int.class, int.class, boolean.class}, -1, ERR_NOT_FOUND, false);
        return ERR_NOT_FOUND;
    }

    @Implementation
    protected int cancel_search_device() {
        nextSearch();
        return ERR_NONE;
    }

    @Implementation
    protected int set_printer(int handle) {
        return handle == 0 ? ERR_NONE : -1;
    }

    @Implementation
    protected int get_lang() {
        return 1;
    }

    @Implementation
    protected String epsWrapperGetIp() {
        ShadowEscprLibWifiDirect.Printer printer = linked;
        return printer != null ? printer.ip : ip();
    }

    @Implementation
    protected String epsWrapperGetId() {
        ShadowEscprLibWifiDirect.Printer printer = linked;
        return printer != null ? printer.id : ID;
    }

    @Implementation
    protected int get_supported_media() {
        try {
            Files.write(capabilityFile().toPath(), ID.getBytes());
            Files.write(new File(appContext().getFilesDir(), "supported_print_area_info.dat").toPath(), ID.getBytes());
        } catch (IOException e) {
            return -1;
        }
        return ERR_NONE;
    }

    @Implementation
    protected int epsWrapperGetFirmwareInfo(byte[] nicFlg, byte[] netVer, byte[] mainVer, byte[] fy, byte[] marketId, byte[] urlVer) {
        nicFlg[0] = 1;
        putCString(netVer, "1.00");
        putCString(mainVer, "AB12C3");
        putCString(fy, "2026");
        putCString(marketId, "JP");
        putCString(urlVer, "01");
        return ERR_NONE;
    }

    private static void putCString(byte[] dst, String s) {
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, dst, 0, Math.min(b.length, dst.length - 1));
        dst[Math.min(b.length, dst.length - 1)] = 0;
    }

    @Implementation
    protected int[] get_paper_size() {
        return capabilitiesKnown() ? SIZES.clone() : null;
    }

    @Implementation
    protected int[] get_paper_type(int sizeIndex) {
        if (!capabilitiesKnown() || sizeIndex < 0 || sizeIndex >= TYPES.length) {
            return null;
        }
        return TYPES[sizeIndex].clone();
    }

    private static int typeAt(int sizeIndex, int typeIndex) {
        if (sizeIndex < 0 || sizeIndex >= TYPES.length || typeIndex < 0 || typeIndex >= TYPES[sizeIndex].length) {
            return -1;
        }
        return TYPES[sizeIndex][typeIndex];
    }

    @Implementation
    protected int[] get_layout(int sizeIndex, int typeIndex) {
        int type = typeAt(sizeIndex, typeIndex);
        if (!capabilitiesKnown() || type < 0) {
            return null;
        }
        // Plain paper and type 32 print with a border only.
        return (type == 0 || type == 32) ? new int[]{2} : new int[]{1, 2};
    }

    @Implementation
    protected int[] get_quality(int sizeIndex, int typeIndex) {
        return capabilitiesKnown() && typeAt(sizeIndex, typeIndex) >= 0 ? new int[]{2, 4} : null;
    }

    @Implementation
    protected int[] get_paper_source(int sizeIndex, int typeIndex) {
        return capabilitiesKnown() && typeAt(sizeIndex, typeIndex) >= 0 ? new int[]{128, 1} : null;
    }

    @Implementation
    protected int[] get_color(int sizeIndex, int typeIndex) {
        return capabilitiesKnown() && typeAt(sizeIndex, typeIndex) >= 0 ? new int[]{0, 1} : null;
    }

    @Implementation
    protected int get_duplex(int sizeIndex, int typeIndex) {
        return 0;
    }

    @Implementation
    protected int postcardCopies(int[] copies) {
        copies[0] = 0;
        return ERR_NONE;
    }

    @Implementation
    protected int start_job(int doctype, int media, int printqlt, int pj, int prtmode,
                            int papersrc, int plr, int orientation, int density, int sharpness,
                            int prndir, int saturation, int copies, int scaling, int contrast, int cutting,
                            int mirroring, int resolution, int v5p1, int v5p2) {
        lastJob = new int[]{doctype, media, printqlt, pj, prtmode, papersrc, plr, orientation, density, sharpness,
                prndir, saturation, copies, scaling, contrast, cutting, mirroring, resolution, v5p1, v5p2};
        jobNumber++;
        pageNumber = 0;
        answer.clear();
        return ERR_NONE;
    }

    @Implementation
    protected int[] get_printable_area() {
        // Postcard at 360 dpi with the bordered layout's margins.
        return new int[]{1417, 2098};
    }

    @Implementation
    protected int init_image(String path) {
        image = path;
        return ERR_NONE;
    }

    @Implementation
    protected int start_page(int[] pageInfo) {
        return ERR_NONE;
    }

    @Implementation
    protected int print_page() {
        upcall("epsNotifyPage", new Class<?>[]{int.class}, 0);
        int[] error = pendingError;
        boolean hold = holdNext;
        if (error != null || hold) {
            pendingError = null;
            holdNext = false;
            if (error != null) {
                upcall("epsNotifyError", new Class<?>[]{int.class, int.class, boolean.class}, 4, error[0], error[1] != 0);
            }
            boolean goOn;
            try {
                goOn = answer.take();
            } catch (InterruptedException e) {
                return ERR_CANCELED;
            }
            if (!goOn) {
                return ERR_CANCELED;
            }
        }
        if (image != null && !image.isEmpty() && new File(image).isFile()) {
            String ext = image.substring(image.lastIndexOf('.') + 1);
            File out = new File(pagesDir(), String.format(Locale.US, "job%03d-page%03d.%s", jobNumber, ++pageNumber, ext));
            try {
                Files.copy(new File(image).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                upcall("epsNotifyError", new Class<?>[]{int.class, int.class, boolean.class}, 4, 102, false);
                return 102;
            }
        }
        upcall("epsNotifyPage", new Class<?>[]{int.class}, 100);
        return ERR_NONE;
    }

    @Implementation
    protected int end_page(boolean more) {
        return ERR_NONE;
    }

    @Implementation
    protected int release_image() {
        image = null;
        return ERR_NONE;
    }

    @Implementation
    protected int end_job() {
        return ERR_NONE;
    }

    @Implementation
    protected int confirm_continue(boolean goOn) {
        answer.offer(goOn);
        return ERR_NONE;
    }

    @Implementation
    protected int confirm_cancel(boolean cancel) {
        answer.offer(false);
        return ERR_CANCELED;
    }

    @Implementation
    protected int epsWrapperGetStatus(int[] status) {
        if (busyReads > 0) {
            busyReads--;
            status[0] = 2;
        } else {
            status[0] = 0;
        }
        status[1] = 0;
        return ERR_NONE;
    }

    @Implementation
    protected int epsWrapperGetSupplyInfo(EPS_SUPPLY_INFO info) {
        EPS_INK_INFO ink = info.ink;
        int[] names = {0, 1, 2, 3};          // black, cyan, magenta, yellow
        int[] remaining = {80, 60, 40, 20};
        ink.number = names.length;
        for (int i = 0; i < names.length; i++) {
            ink.names[i] = names[i];
            ink.colors[i] = names[i];
            ink.remaining[i] = remaining[i];
            ink.status[i] = 0;
        }
        info.powerSourceEx.powerSource = 1;  // AC
        return ERR_NONE;
    }

    @Implementation
    protected int epsWrapperDoMainteCmd(int command) {
        if (command != MAINTE_HEAD_CLEANING && command != MAINTE_NOZZLE_CHECK) {
            return -1;
        }
        synchronized (maintenanceCommands) {
            maintenanceCommands.add(command);
        }
        // The printer is busy while it cleans or prints the check pattern.
        busyReads = 2;
        return ERR_NONE;
    }
}
