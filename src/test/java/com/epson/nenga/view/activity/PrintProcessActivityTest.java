/*
 * Drives the print flow from the address side under Robolectric. Each test writes small JPEG
 * pages, puts their paths in an intent and builds PrintProcessActivity, which is expected to start
 * PrintProgress for a result. The first two tests reset ShadowEscprLib and prepare Wi-Fi, the
 * service and a printer through PrintTestSupport. They then run PrintProgress themselves, wait for
 * it to finish and count the files ShadowEscprLib collected as printed pages. The third test stops
 * at the first launch and checks that recreating the screen does not launch PrintProgress again.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.epson.nenga.print.PrintTestSupport;
import com.epson.nenga.print.print.PrintProgress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.util.PostcardType;
import standin.escpr.ShadowEscprLib;

/** The address side as PrintAddressActivity hands it on: one rendered page per contact. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintProcessActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void everyAddressPageReachesThePrinter() throws IOException {
        // Reset first so that pagesDir holds only this test's pages; the page counts at the end
        // depend on it.
        ShadowEscprLib.reset();
        PrintTestSupport.onWifi();
        PrintTestSupport.wireService();
        PrintTestSupport.selectPrinter();
        ArrayList<String> pages = new ArrayList<>();
        // Two pages with heights 100 and 101, so the two files differ; the test later expects two
        // sheets and two printed files.
        for (int i = 0; i < 2; i++) {
            File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "address" + i + ".jpg");
            ImageIO.write(new BufferedImage(148, 100 + i, BufferedImage.TYPE_INT_RGB), "jpg", page);
            pages.add(page.getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintProcessActivity.class)
                .putExtra("ADDRESS_DATA", pages)
                .putExtra("PrintSetting_Mode", 0)
                .putExtra("POSTCARD_TYPE", PostcardType.NEW_YEAR.getValue())
                .putExtra("PRINT_COLLATE", false);
        // setup() runs create, start and resume, and by its end PrintProcessActivity must already
        // have started PrintProgress for a result.
        PrintProcessActivity process = Robolectric.buildActivity(PrintProcessActivity.class, intent).setup().get();

        ShadowActivity.IntentForResult started = shadowOf(process).getNextStartedActivityForResult();
        assertEquals(PrintProgress.class.getName(), started.intent.getComponent().getClassName());
        PrintProgress progress = Robolectric.buildActivity(PrintProgress.class, started.intent).setup().get();
        // PrintProgress works off the main thread, so waiting on isFinishing ensures its result
        // code and intent are set before they are read.
        PrintTestSupport.waitFor(progress::isFinishing);
        // Hands PrintProgress's result back as the framework would, which lets
        // PrintProcessActivity set its own result and sheet count.
        shadowOf(process).receiveResult(started.intent, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());

        // Both tests expect result code 4; here it is the code PrintProcessActivity sets after
        // receiving PrintProgress's result.
        assertEquals(4, shadowOf(process).getResultCode());
        assertEquals(2, shadowOf(process).getResultIntent().getIntExtra("PRINT_SHEETS", 0));
        String[] printed = ShadowEscprLib.pagesDir().list();
        assertEquals(2, printed.length);
        // The pages went in as JPEG files but must reach the printer as bmp files.
        assertEquals("bmp", printed[0].substring(printed[0].lastIndexOf('.') + 1));
    }

    @Test
    public void aPageWithoutAFileExtensionIsPrinted() throws IOException {
        ShadowEscprLib.reset();
        PrintTestSupport.onWifi();
        PrintTestSupport.wireService();
        PrintTestSupport.selectPrinter();
        // The file has no extension, so its format cannot be read from a suffix, although ImageIO
        // still writes JPEG bytes into it.
        File page = folder.newFile("address");
        ImageIO.write(new BufferedImage(148, 100, BufferedImage.TYPE_INT_RGB), "jpg", page);
        // Unlike the first test, no POSTCARD_TYPE extra is given, so the activity must print
        // without one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintProcessActivity.class)
                .putExtra("ADDRESS_DATA", new ArrayList<>(List.of(page.getPath())))
                .putExtra("PrintSetting_Mode", 0)
                .putExtra("PRINT_COLLATE", false);
        PrintProcessActivity process = Robolectric.buildActivity(PrintProcessActivity.class, intent).setup().get();

        ShadowActivity.IntentForResult started = shadowOf(process).getNextStartedActivityForResult();
        PrintProgress progress = Robolectric.buildActivity(PrintProgress.class, started.intent).setup().get();
        PrintTestSupport.waitFor(progress::isFinishing);

        // The result is read from PrintProgress itself, because this test never hands it back to
        // PrintProcessActivity.
        assertEquals(4, shadowOf(progress).getResultCode());
        assertEquals(1, ShadowEscprLib.pagesDir().list().length);
    }

    @Test
    public void recreatingTheScreenDoesNotStartThePrintAgain() throws IOException {
        // No printer or service is prepared, since the test only checks what is launched and never
        // runs PrintProgress.
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "address0.jpg");
        ImageIO.write(new BufferedImage(148, 100, BufferedImage.TYPE_INT_RGB), "jpg", page);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintProcessActivity.class)
                .putExtra("ADDRESS_DATA", new ArrayList<>(List.of(page.getPath())));
        ActivityController<PrintProcessActivity> controller = Robolectric.buildActivity(PrintProcessActivity.class, intent).setup();
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(PrintProgress.class.getName(), started.intent.getComponent().getClassName());

        // recreate() destroys the activity and rebuilds it from saved state, so a second launch
        // would show up as another started intent.
        controller.recreate();

        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }
}
