package com.epson.nenga.print.print;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.epson.nenga.print.PrintTestSupport;
import com.epson.nenga.print.service.PrintSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import standin.escpr.ShadowEscprLib;
import com.epson.mobilephone.common.wifidirect.WifiDirectPrefs;

@RunWith(RobolectricTestRunner.class)
public class DebugPrintTest {
    @Test
    public void debug() throws Exception {
        ShadowEscprLib.reset();
        PrintTestSupport.onWifi();
        PrintTestSupport.wireService();
        PrintTestSupport.selectPrinter();
        System.err.println("hasConn=" + WifiDirectPrefs.hasConnectionInfo(RuntimeEnvironment.getApplication(), "printer"));
        ArrayList<String> pages = new ArrayList<>();
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        java.nio.file.Files.write(f.toPath(), "a".getBytes());
        pages.add(f.getPath());
        PrintSettings settings = new PrintSettings.Builder().setOrientation(1).build();
        Intent intent = PrintProgress.createIntent(RuntimeEnvironment.getApplication(), settings, pages);
        PrintProgress a = Robolectric.buildActivity(PrintProgress.class, intent).setup().get();
        try { PrintTestSupport.waitFor(a::isFinishing); } catch (AssertionError e) { System.err.println("timeout"); }
        System.err.println("next=" + shadowOf(a).getNextStartedActivity());
        System.err.println("lastJob=" + java.util.Arrays.toString(ShadowEscprLib.lastJob));
        System.err.println("bound=" + shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());
        System.err.println("err=" + PrintProgress.errorCode + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
