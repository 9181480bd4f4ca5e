package com.epson.nenga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.epson.nenga.print.service.EpsonService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import standin.escpr.ShadowEscprLib;

@RunWith(RobolectricTestRunner.class)
public class SharedActivityTest {
    /** A printer id that the print service does not find. */
    private static final String UNKNOWN = "MFG:EPSON#CMD:ESCPR#MDL:EP-999#SN:x?00005E005399";
    private Context app;
    /** The screen the last hand-over opened. */
    private ActivityController<SharedActivity> shown;

    /**
     * The print service answers the binding, as the system would start it, and as on a device an
     * unbind does not report a disconnection; Wi-Fi is connected.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        Intent bind = new Intent(app, EpsonService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, EpsonService.class), Robolectric.setupService(EpsonService.class).onBind(bind));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).addNetwork(ShadowNetwork.newInstance(5),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The print service's callback list outlives a test, so a screen left open would take the next
     * test's registration notice.
     */
    @After
    public void closeScreen() {
        if (shown != null && !shown.get().isDestroyed()) {
            shown.destroy();
        }
    }

    /** Another app hands over a printer (the intent the manifest's filter admits). */
    private SharedActivity handOver(String printerId) throws InterruptedException {
        Intent intent = new Intent("com.epson.nenga.sharedActivity")
                .putExtra("PRINTER_NAME", ShadowEscprLib.NAME)
                .putExtra("PRINTER_ID", printerId)
                .putExtra("PRINTER_IP", InetAddress.getLoopbackAddress().getHostAddress())
                .putExtra("PRINTER_SERIAL", ShadowEscprLib.SERIAL);
        shown = Robolectric.buildActivity(SharedActivity.class, intent).setup();
        SharedActivity screen = shown.get();
        for (int i = 0; i < 100 && !screen.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return screen;
    }

    @Test
    public void handedOverPrinterIsRegisteredThroughThePrintServiceAndTheAppOpens() throws Exception {
        SharedActivity screen = handOver(ShadowEscprLib.ID);

        SharedPreferences printer = app.getSharedPreferences("PrintSetting", Context.MODE_PRIVATE);
        assertEquals(ShadowEscprLib.ID, printer.getString("PRINTER_ID", null));
        assertEquals(ShadowEscprLib.NAME, printer.getString("PRINTER_NAME", null));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void aPrinterTheServiceCannotFindShowsTheErrorAndOkOpensTheApp() throws Exception {
        SharedActivity screen = handOver(UNKNOWN);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(false, screen.isFinishing());

        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondRegistrationNoticeStopsPollingWhenTheScreenCloses() throws Exception {
        SharedActivity screen = handOver(ShadowEscprLib.ID);
        assertEquals(true, screen.isFinishing());
        // the service's second notice of the same registration, queued behind the first
        screen.handler.sendEmptyMessage(7);
        ShadowLooper.idleMainLooper();
        shown.destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(false, screen.handler.hasMessages(7));
    }

    @Test
    public void anErrorWhoseScreenWasClosedDoesNotHideTheNextError() throws Exception {
        handOver(UNKNOWN);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // the screen goes while its error shows, as when the phone is turned
        shown.destroy();
        ShadowAlertDialog.reset();

        handOver(UNKNOWN);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** WelcomeActivity opened where it is not the task root hands off to SharedActivity, which closes without the action. */
    @Test
    public void welcomeNotAtTheTaskRootHandsOffAndTheHandOffScreenCloses() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class);
        shadowOf(welcome.get()).setIsTaskRoot(false);
        welcome.create();
        Intent handOff = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(SharedActivity.class.getName(), handOff.getComponent().getClassName());
        assertEquals(true, welcome.get().isFinishing());

        SharedActivity screen = Robolectric.buildActivity(SharedActivity.class, handOff).setup().get();
        assertEquals(true, screen.isFinishing());
    }
}
