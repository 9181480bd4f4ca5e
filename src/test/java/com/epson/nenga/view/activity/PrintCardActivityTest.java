/*
 * Checks the card-side print screen, opened as the card editor opens it, with a rendered card
 * image in the tmp directory and a Template extra. The first test checks which screen the o3 tap
 * starts. The second checks that a copies value dragged on the copies dialog's picker survives
 * recreation. The third checks that the unsaved-card question is restored after recreation with
 * its title. openCard writes the card image and builds the intent that every test opens the screen
 * with.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.NumberPicker;

import com.epson.nenga.model.Template;
import com.epson.nenga.print.PrintTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.card.CardFileUtils;
import app.clipart.CopiesDialogFragment;
import app.res2.R;
import app.res2.ResourceIdTable;
import app.util.AppConstants;
import standin.escpr.ShadowEscprLib;

/** The card side, as the card editor opens it: print hands the rendered card to the print process. */
@RunWith(RobolectricTestRunner.class)
public class PrintCardActivityTest {
    @Test
    public void printHandsTheCardToThePrintProcess() throws IOException {
        // Resets the print library shadow so state from earlier tests does not carry over.
        ShadowEscprLib.reset();
        PrintTestSupport.selectPrinter();
        Intent open = openCard(false);
        PrintCardActivity screen = Robolectric.buildActivity(PrintCardActivity.class, open).setup().get();

        DesignContent.tap(screen.findViewById(ResourceIdTable.o3));
        PrintTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PrintProcessActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(103, started.requestCode);
        // The read defaults to 0, so a missing mode extra fails this check as well.
        assertEquals(1, started.intent.getIntExtra("PrintSetting_Mode", 0));
    }

    @Test
    public void theCopiesPickerKeepsItsValueWhenTheScreenIsRecreated() throws IOException {
        PrintTestSupport.selectPrinter();
        Intent open = openCard(false);
        ActivityController<PrintCardActivity> controller = Robolectric.buildActivity(PrintCardActivity.class, open).setup();
        DesignContent.tap(controller.get().findViewById(ResourceIdTable.S2));
        // Finds the copies dialog fragment by its tag and its picker inside the dialog; no such
        // fragment gives a null here.
        NumberPicker picker = copiesPicker(controller.get());
        // The drag points are given as fractions of the picker's height. With a height of 300, the
        // finger goes down at y 250, moves to 200, then to 0 and lifts.
        float x = picker.getWidth() / 2f, h = picker.getHeight();
        long t = SystemClock.uptimeMillis();
        // the user drags the wheel from its bottom to its top: two steps up
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 5 / 6, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, h * 4 / 6, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 0, 0));
        // Two steps up end at 3, so the picker started at 1.
        assertEquals(3, picker.getValue());

        // recreate destroys the activity and builds a new one from its saved state; the fragment
        // manager restores the dialog fragment.
        controller.recreate();

        // Looked up again on the new instance from controller.get(), not on the old picker.
        assertEquals(3, copiesPicker(controller.get()).getValue());
    }

    @Test
    public void theUnsavedCardQuestionComesBackWhenTheScreenIsRecreated() throws IOException {
        // A modified template makes the card count as unsaved.
        Intent open = openCard(true);
        ActivityController<PrintCardActivity> controller = Robolectric.buildActivity(PrintCardActivity.class, open).setup();
        DesignContent.tap(controller.get().findViewById(ResourceIdTable.C));

        controller.recreate();

        // The dialog is found again by its tag after recreation; requireDialog throws if the
        // restored fragment has no dialog.
        ChoiceDialogFragment question = (ChoiceDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("HOME_BACK_CHECK");
        assertEquals(controller.get().getString(app.res2.StringRes.c1),
                ((android.widget.TextView) question.requireDialog().findViewById(ResourceIdTable.title_text)).getText().toString());
    }

    /** The rendered card written where the card editor leaves it, and the intent the editor opens this screen with. */
    private static Intent openCard(boolean modified) throws IOException {
        File card = new File(AppConstants.getInternalTmpDir(RuntimeEnvironment.getApplication()) + CardFileUtils.getNormalCardFileName());
        // The tmp directory may not exist yet in a fresh test application, so its folders are made
        // first.
        card.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(100, 148, BufferedImage.TYPE_INT_RGB), "jpg", card);
        Template template = new Template();
        template.setID("T0001"); // the card editor hands on the card of a template
        // Only the third test passes true here.
        template.setModify(modified);
        return new Intent(RuntimeEnvironment.getApplication(), PrintCardActivity.class).putExtra("CARD_DATA", template);
    }

    private static NumberPicker copiesPicker(PrintCardActivity screen) {
        // Looks the fragment up on the screen it is given, so after recreation it finds the
        // restored dialog and not the old one.
        CopiesDialogFragment dialog = (CopiesDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NumberPickerDialog");
        return dialog.requireDialog().findViewById(R.id.np_copies);
    }
}
