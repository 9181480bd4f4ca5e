/*
 * Lets the user type a message of up to 100 characters and turns it into a QR code clip art. The
 * confirm button is enabled only while the text has non-blank content. Confirming generates the QR
 * bitmap, saves it under a new unique key for the template from the QRCODE_TEMPLATE_EDITOR extra,
 * and returns the ClipArt as SELECTED_QRCODE with RESULT_OK. Closing, going back or a failed
 * generation ends the screen with no result.
 */
package com.epson.nenga.view.activity;

import app.history.ActionLogger;
import app.history.EditAction;
import app.history.StampKind;
import app.res2.ColorRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.epson.nenga.model.ClipArt;
import com.epson.nenga.model.Template;

public class QRCodeMessageSettingActivity extends Activity {

    private TextView titleText;
    private TextView closeText;
    private EditText messageInput;
    private TextView confirmText;
    private LinearLayout previewLayout;
    /**
     * Template the QR image is saved for; it is null when the extra is absent.
     */
    private Template template;

    /**
     * Any exception yields null, and the screen then closes without a result. A null bitmap
     * yields an empty ClipArt with no path or id.
     */
    private ClipArt buildQrCodeClipArt() {
        ClipArt clipArt = new ClipArt();
        app.glyph.QrCodeGenerator generator = new app.glyph.QrCodeGenerator();

        try {
            // The message is encoded exactly as typed, including leading and trailing spaces.
            Bitmap qrBitmap = generator.generateQrCode(messageInput.getText().toString(), 20.0D, -11513776);
            if (qrBitmap != null) {
                String newId = app.card.CardFileUtils.generateUniqueKey();
                String savedPath = app.card.CardFileUtils.saveQrImage(this.template, qrBitmap, newId);
                // The saved file serves as both the image path and the clip-art path, the new key
                // serves as its id, and the size comes from the bitmap.
                clipArt.setImagePath(savedPath);
                clipArt.setClipArtPath(savedPath);
                clipArt.setClipArtId(newId);
                clipArt.setWidth(qrBitmap.getWidth());
                clipArt.setHeight(qrBitmap.getHeight());
            }
        } catch (Exception e) {
            return null;
        }

        return clipArt;
    }

    private void readTemplateExtra() {
        if (getIntent().hasExtra("QRCODE_TEMPLATE_EDITOR")) {
            this.template = getIntent().getParcelableExtra("QRCODE_TEMPLATE_EDITOR");
        }
    }

    private void initViews() {
        // 8 is View.GONE.
        findViewById(ResourceIdTable.r3).setVisibility(8);

        previewLayout = findViewById(ResourceIdTable.c3);
        messageInput = findViewById(ResourceIdTable.J5);
        titleText = findViewById(ResourceIdTable.g6);
        closeText = findViewById(ResourceIdTable.w);
        confirmText = findViewById(ResourceIdTable.D);
        // Confirm starts disabled because the field starts empty.
        confirmText.setEnabled(false);
        confirmText.setTextColor(-3355444); // gray
        previewLayout.setVisibility(8);
        titleText.setText(getString(StringRes.S0));
        app.glyph.ImageUtils.setTextColorForBackground(-16777216, messageInput);

        int maxChars = 100;
        // The length filter stops input at 100 characters, both when typed and when pasted.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxChars)};
        messageInput.setFilters(filters);

        closeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                QRCodeMessageSettingActivity.this.finish();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                QRCodeMessageSettingActivity.this.confirmMessage();
                // The action is logged after confirmMessage returns, whether or not a QR code was
                // produced.
                new ActionLogger(EditAction.addition, StampKind.qrCodeStamp, null, null).send();
            }
        });
        messageInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimming makes a message of only spaces count as empty.
                if (charSequence.toString().trim().length() == 0) {
                    confirmText.setEnabled(false);
                    confirmText.setTextColor(-3355444);
                } else {
                    confirmText.setEnabled(true);
                    confirmText.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), ColorRes.e));
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void confirmMessage() {
        if (messageInput.getText().toString() == null || messageInput.getText().toString().length() == 0) {
            finish();
        }

        ClipArt clipArt = buildQrCodeClipArt();
        if (clipArt == null) {
            finish();
            return;
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra("SELECTED_QRCODE", clipArt);
        setResult(-1, resultIntent);
        finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE; window features must be requested before setContentView.
        getWindow().requestFeature(1);
        setContentView(ResourceIdTableThree.n);
        readTemplateExtra();
        initViews();
    }

    protected void onResume() {
        super.onResume();
    }
}
