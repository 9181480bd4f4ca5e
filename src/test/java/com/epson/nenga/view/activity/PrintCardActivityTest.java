package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.epson.nenga.model.Template;
import com.epson.nenga.print.PrintTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.card.CardFileUtils;
import app.res2.ResourceIdTable;
import app.util.AppConstants;
import standin.escpr.ShadowEscprLib;

/** The card side, as the card editor opens it: print hands the rendered card to the print process. */
@RunWith(RobolectricTestRunner.class)
public class PrintCardActivityTest {
    @Test
    public void printHandsTheCardToThePrintProcess() throws IOException {
        ShadowEscprLib.reset();
        PrintTestSupport.selectPrinter();
        File card = new File(AppConstants.getInternalTmpDir(RuntimeEnvironment.getApplication()) + CardFileUtils.getNormalCardFileName());
        card.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(100, 148, BufferedImage.TYPE_INT_RGB), "jpg", card);
        Template template = new Template();
        template.setID("T0001"); // the card editor hands on the card of a template
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrintCardActivity.class).putExtra("CARD_DATA", template);
        PrintCardActivity screen = Robolectric.buildActivity(PrintCardActivity.class, open).setup().get();

        DesignContent.tap(screen.findViewById(ResourceIdTable.o3));
        PrintTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PrintProcessActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(103, started.requestCode);
        assertEquals(1, started.intent.getIntExtra("PrintSetting_Mode", 0));
    }
}
