package com.epson.nenga.print;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.epson.mobilephone.common.escpr.EscprLib;
import android.content.Intent;
import android.os.Looper;

import com.epson.nenga.print.service.EpsonService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;

import printer.ui.PrinterSettings;
import standin.escpr.ShadowEscprLib;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Wiring the print tests share: the bound print service, and waiting on the printer's threads. */
public final class PrintTestSupport {
    public static final String ACTION = "com.epson.nenga.print.service.launch_epson_service";

    private PrintTestSupport() {
    }

    /** No Wi-Fi Direct printer nearby: the scan finds no networks (Robolectric's default is null). */
    public static void noWifiDirectPrinters() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
    }

    /** The phone is on a Wi-Fi network (the printer is reached over the LAN). */
    public static void onWifi() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(100), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The stand-in printer stored as the selected printer, as the printer search stores it. */
    public static void selectPrinter() {
        PrinterSettings settings = new PrinterSettings(RuntimeEnvironment.getApplication(), null);
        settings.setPrinterInfo(ShadowEscprLib.NAME, ShadowEscprLib.ID,
                InetAddress.getLoopbackAddress().getHostAddress(), ShadowEscprLib.SERIAL);
        settings.savePrinterPrefs();
        EscprLib.getInstance().get_supported_media();
    }

    /** Lets bindService with the service's action reach EpsonService, as the manifest declares it. */
    public static void wireService() {
        Application app = RuntimeEnvironment.getApplication();
        noWifiDirectPrinters();
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName());
        EpsonService service = Robolectric.setupService(EpsonService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, EpsonService.class), service.onBind(intent));
    }

    /** Runs the main looper until the condition holds (the printer answers on its own threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Thread.getAllStackTraces().forEach((t, st) -> {
                    System.out.println("THREAD " + t.getName() + " " + t.getState());
                    for (StackTraceElement e : st) System.out.println("    " + e);
                });
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
