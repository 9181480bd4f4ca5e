package com.epson.nenga.tplstprt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.epson.nenga.print.PrintTestSupport;
import com.epson.nenga.print.print.PrintProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import app.res2.ResourceIdTable;
import app.util.AppConstants;
import standin.escpr.ShadowEscprLib;

/** The template-list print: the pages of one list type go to the printer. */
@RunWith(RobolectricTestRunner.class)
public class TemplateListPreviewActivityTest {
    @Test
    public void printsThePagesOfTheChosenList() throws IOException {
        ShadowEscprLib.reset();
        PrintTestSupport.onWifi();
        PrintTestSupport.wireService();
        PrintTestSupport.selectPrinter();
        write(AppConstants.getFileListPath(), "list-a1.jpg,list-a2.jpg:list-b1.jpg");
        for (String page : new String[]{"list-a1", "list-a2", "list-b1"}) {
            write(AppConstants.getTemplateListDir() + page + ".jpg", page);
        }
        TemplateListPreviewActivity preview = Robolectric.buildActivity(TemplateListPreviewActivity.class,
                TemplateListPreviewActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();

        preview.findViewById(ResourceIdTable.printButton).performClick();
        ShadowActivity.IntentForResult print = shadowOf(preview).getNextStartedActivityForResult();
        PrintProgress progress = Robolectric.buildActivity(PrintProgress.class, print.intent).setup().get();
        PrintTestSupport.waitFor(progress::isFinishing);

        assertEquals(4, shadowOf(progress).getResultCode());
        String[] printed = ShadowEscprLib.pagesDir().list();
        Arrays.sort(printed);
        assertEquals(2, printed.length);
        assertEquals("list-a2", new String(Files.readAllBytes(new File(ShadowEscprLib.pagesDir(), printed[1]).toPath())));
    }

    private static void write(String appPath, String content) throws IOException {
        File file = AppConstants.getAppFile(appPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
    }
}
