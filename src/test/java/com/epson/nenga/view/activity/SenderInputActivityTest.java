/*
 * Covers SenderInputActivity, both as reached from MessageSettingActivity and on its own. The
 * first test picks a sender for a message and hands the result back through receiveResult,
 * checking that the sender replaces the selected text. The other two check that a chosen font
 * survives recreation and that a postal code lookup fills or clears the address. pickMode and
 * useCachedSender are static, so they are set before the activity is built.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.res2.ResourceIdTable;
import com.epson.nenga.model.Sender;

@RunWith(RobolectricTestRunner.class)
public class SenderInputActivityTest {

    @Test
    public void senderTypedInThePickerIsInsertedIntoTheMessage() {
        DesignContent.install();
        MessageSettingActivity message = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        // "賀新" selected by dragging from right to left: the sender takes its place
        EditText typed = message.findViewById(ResourceIdTable.messageEditTextId);
        typed.setText("謹賀新年");
        // The start is after the end, a backward selection over indices 1 to 2, so 賀新 is replaced
        // and 謹 and 年 remain.
        typed.setSelection(3, 1);
        DesignContent.tap(message.findViewById(ResourceIdTable.senderButtonId));
        Intent request = shadowOf(message).getNextStartedActivityForResult().intent;
        SenderInputActivity sender = Robolectric.buildActivity(SenderInputActivity.class, request).setup().get();
        // The form fields are checked for with findViewById until x6 exists, and only then are
        // they filled.
        DesignContent.settle(() -> sender.findViewById(ResourceIdTable.x6) != null);
        ((EditText) sender.findViewById(ResourceIdTable.r6)).setText("山田");
        ((EditText) sender.findViewById(ResourceIdTable.x6)).setText("太郎");
        DesignContent.tap(sender.findViewById(ResourceIdTable.confirm_button));
        // Hands the picker's result back as the framework would.
        shadowOf(message).receiveResult(request, shadowOf(sender).getResultCode(), shadowOf(sender).getResultIntent());
        DesignContent.settle(() -> true);
        String text = ((EditText) message.findViewById(ResourceIdTable.messageEditTextId)).getText().toString();
        // The message must keep 謹 at the start and 年 at the end, lose the selected characters, and
        // contain both names.
        assertTrue(text, text.startsWith("謹") && text.endsWith("年") && !text.contains("賀")
                && text.contains("山田") && text.contains("太郎"));
    }

    @Test
    public void chosenFontIsKeptWhenTheScreenIsRecreated() {
        Context context = DesignContent.install();
        SenderInputActivity.pickMode = false;
        SenderInputActivity.useCachedSender = false;
        ActivityController<SenderInputActivity> controller = Robolectric.buildActivity(SenderInputActivity.class).setup();
        DesignContent.tap(controller.get().findViewById(ResourceIdTable.font_tab));
        DesignContent.tap(controller.get().findViewById(app.res2.R.id.rl_font_3));
        // recreate() destroys and rebuilds the activity, so the chosen font must come back from
        // saved state.
        controller.recreate();
        SenderInputActivity sender = controller.get();
        DesignContent.tap(sender.findViewById(ResourceIdTable.confirm_button));
        assertEquals(Activity.RESULT_OK, shadowOf(sender).getResultCode());
        Sender result = shadowOf(sender).getResultIntent().getParcelableExtra("senderinfo");
        // The returned sender carries the name of the third font, the one tapped before
        // recreating.
        assertEquals(context.getString(app.res2.R.string.font_3), result.getFontInfo().getFontName());
    }

    @Test
    public void postalCodeFillsTheAddress() {
        DesignContent.install();
        SenderInputActivity.pickMode = false;
        SenderInputActivity sender = Robolectric.buildActivity(SenderInputActivity.class).setup().get();
        DesignContent.settle(() -> sender.findViewById(ResourceIdTable.z6) != null);
        ((EditText) sender.findViewById(ResourceIdTable.z6)).setText("1000001");
        DesignContent.tap(sender.findViewById(ResourceIdTable.K));
        EditText address = sender.findViewById(ResourceIdTable.i6);
        DesignContent.settle(() -> address.getText().length() > 0);
        assertEquals("東京都千代田区千代田", address.getText().toString());

        // a code with no address clears the field and says so
        ((EditText) sender.findViewById(ResourceIdTable.z6)).setText("0000000");
        DesignContent.tap(sender.findViewById(ResourceIdTable.K));
        // The lookup finishes asynchronously, so the test waits for the toast before checking that
        // the field was cleared.
        DesignContent.settle(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("", address.getText().toString());
        assertEquals("この郵便番号の住所は見つかりませんでした。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
