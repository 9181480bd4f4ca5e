// Stand-in for the printer maker's Wi-Fi Direct native library (libescpr-wifidirect.so, class
// wifidirect.escprLib), which cannot be had here. This Robolectric shadow answers escprLib's
// native calls as the library does on the link the phone has joined: a search reports each printer
// on that link by filling escprLib's printerList with the library's record ("||"-separated: 3 maker,
// 4 name, 5 ip, 7 MAC, 8 printer id, 9 scanner id, 10 device type, 11 serial) and calling its
// up-call findPrinterCB, then keeps searching until the timeout or a cancel (EPS_FIND_CANCELED).
// The printer on the link is the printing area's stand-in printer (standin.escpr.ShadowEscprLib),
// so the same printer is found over Wi-Fi Direct as over the LAN, unless a test puts others in
// network; ShadowEscprLib finds each printer of network by its id while the phone is on a Wi-Fi
// Direct link, so a printer found here can be chosen. Enabled for every Robolectric run by
// src/test/resources/robolectric.properties (shadows=...); reset before each test by
// WifiDirectStateReset (src/test, a Robolectric lifecycle plugin).
package standin.wifidirect;

import com.epson.mobilephone.common.wifidirect.escprLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.escpr.ShadowEscprLib;

@Implements(escprLib.class)
public class ShadowEscprLibWifiDirect {
    /** A printer on the link. */
    public static class Printer {
        public final String name, ip, id, mac, serial;

        public Printer(String name, String ip, String id, String mac, String serial) {
            this.name = name;
            this.ip = ip;
            this.id = id;
            this.mac = mac;
            this.serial = serial;
        }

        String record() {
            return "0||1||" + ip + "||EPSON||" + name + "||" + ip + "||9100||" + mac + "||" + id + "||||1||" + serial;
        }
    }

    /** The printers that answer a search on the link; at first the stand-in printer alone. */
    public static final List<Printer> network = new CopyOnWriteArrayList<>();

    private static boolean initialized;

    static {
        reset();
    }

    @RealObject
    private escprLib real;
    private volatile boolean cancelled;

    public static Printer standInPrinter() {
        return new Printer(ShadowEscprLib.NAME, InetAddress.getLoopbackAddress().getHostAddress(),
                ShadowEscprLib.ID, ShadowEscprLib.MAC, ShadowEscprLib.SERIAL);
    }

    /** Back to the start: the stand-in printer on the link, the driver not initialised. */
    public static void reset() {
        network.clear();
        network.add(standInPrinter());
        initialized = false;
    }

    @Implementation
    protected int epsWrapperInitDriver(int protocol) {
        if (initialized) {
            return escprLib.EPS_ERR_LIB_INTIALIZED;
        }
        initialized = true;
        return escprLib.EPS_ERR_NONE;
    }

    @Implementation
    protected int epsWrapperReleaseDriver() {
        initialized = false;
        return escprLib.EPS_ERR_NONE;
    }

    @Implementation
    protected int epsWrapperFindPrinter(int protocol, int timeout) throws Exception {
        cancelled = false;
        Method upcall = escprLib.class.getDeclaredMethod("findPrinterCB");
        upcall.setAccessible(true);
        java.lang.reflect.Field list = escprLib.class.getDeclaredField("printerList");
        list.setAccessible(true);
        for (Printer printer : network) {
            if (cancelled) {
                return escprLib.EPS_FIND_CANCELED;
            }
            list.set(real, printer.record());
            upcall.invoke(real);
        }
        long end = System.currentTimeMillis() + timeout * 1000L;
        while (System.currentTimeMillis() < end) {
            if (cancelled) {
                return escprLib.EPS_FIND_CANCELED;
            }
            Thread.sleep(20);
        }
        return escprLib.EPS_ERR_NONE;
    }

    @Implementation
    protected int epsWrapperCancelFindPrinter() {
        cancelled = true;
        return escprLib.EPS_ERR_NONE;
    }
}
