/*
 * Runs one print job and reports its outcome to the caller. The incoming intent selects card mode
 * (CARD_DATA) or address mode (ADDRESS_DATA), which decides the settings store, the list of image
 * paths and the preview. The preview is fitted to the screen, then PrintProgress is started once
 * for a fresh launch. Its result goes back to the caller as PRINT_SHEETS and PRINT_COPIES, or as a
 * bare 9005, and this screen then finishes.
 */
package com.epson.nenga.view.activity;

import base.BaseActivity;

import app.card.CardFileUtils;
import app.res2.DrawableRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;
import app.util.AppConstants;
import app.util.PostcardType;

import printer.ui.PrinterSettings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.epson.nenga.model.Printer;
import com.epson.nenga.model.Template;
import com.epson.nenga.print.print.PrintProgress;
import com.epson.nenga.view.widget.CollageView;

import java.util.ArrayList;

public class PrintProcessActivity extends BaseActivity implements View.OnClickListener {

    private CollageView collageView;
    private TextView closeButton;
    private Animation animation = null;
    /**
     * Image file paths to print: card mode holds a single temp file, while address mode holds the
     * whole list from the intent.
     */
    private ArrayList printPaths;
    private PrinterSettings printSetting;
    private Printer printer;
    private Template cardTemplate;
    private float previewScale;
    /**
     * Defaults to NEW_YEAR; only the address-mode preview background uses it.
     */
    private PostcardType postcardType = PostcardType.NEW_YEAR;
    private boolean landscape = false;
    private boolean doubleSided = true;
    private boolean addressMode;
    private boolean previewReady;

    /**
     * Collate flag forwarded to PrintProgress; it stays true unless the intent carries
     * PRINT_COLLATE.
     */
    private boolean collate = true;

    private void startPrintProgress() {
        Intent intent = new Intent(this, PrintProgress.class);
        // Mode 0 is for address printing and 1 is for card printing.
        intent.putExtra("PrintSetting_Mode", addressMode ? 0 : 1);
        intent.putExtra("PRINT_PATH", printPaths);
        intent.putExtra("PRINT_COLLATE", collate);
        startActivityForResult(intent, 0);
    }

    /**
     * One of CARD_DATA or ADDRESS_DATA must be present, because with neither of them printSetting
     * is still null when syncSettings is called. When both are present, card mode wins.
     */
    void loadIntentData() {
        if (this.getIntent().hasExtra("CARD_DATA")) {
            this.cardTemplate = this.getIntent().getParcelableExtra("CARD_DATA");
            this.addressMode = false;
            this.printSetting = new PrinterSettings(this, "PrintSetting_Nenga_Card");
            this.landscape = printSetting.getApf() != 0;
            this.doubleSided = printSetting.getLayout() == 2;
            String directory = AppConstants.getInternalTmpDir(this);
            // A non-zero apf value picks the edited card file and zero picks the normal one; both
            // are in the internal temp directory.
            String cardFileName = this.landscape ? CardFileUtils.getEditedCardFileName() : CardFileUtils.getNormalCardFileName();
            this.printPaths = new ArrayList();
            this.printPaths.add(directory + cardFileName);
        } else if (this.getIntent().hasExtra("ADDRESS_DATA")) {
            this.addressMode = true;
            this.printPaths = this.getIntent().getStringArrayListExtra("ADDRESS_DATA");
            this.printSetting = new PrinterSettings(this, "PrintSetting_Nenga_Address");
        }

        printSetting.syncSettings();

        if (this.getIntent().hasExtra("PRINTER_DATA")) {
            this.printer = (Printer) this.getIntent().getSerializableExtra("PRINTER_DATA");
        }

        if (this.getIntent().hasExtra("POSTCARD_TYPE")) {
            this.postcardType = PostcardType.fromCode(this.getIntent().getIntExtra("POSTCARD_TYPE", PostcardType.NEW_YEAR.getCode()));
        }

        if (this.getIntent().hasExtra("PRINT_COLLATE")) {
            this.collate = this.getIntent().getBooleanExtra("PRINT_COLLATE", true);
        }
    }

    void initViews() {
        this.collageView = findViewById(ResourceIdTable.U1);
        // On API 27 and below, the collage is drawn in a software layer (type 1).
        if (Build.VERSION.SDK_INT <= 27) {
            this.collageView.setLayerType(1, null);
        }

        this.collageView.rotateEnabled = false;
        this.collageView.moveEnabled = false;
        this.collageView.highlighted = true;

        this.closeButton = findViewById(ResourceIdTable.v);
        this.closeButton.setOnClickListener(this);
        // 4 is View.INVISIBLE, so the close button is hidden but still takes up its space.
        this.closeButton.setVisibility(4);
    }

    /**
     * Address mode previews only the first path, scaled by previewScale, on the postcard type's
     * background, or on a default one when the type is null; an empty list leaves no preview. Any
     * resulting bitmap is fitted to 95% of the screen width without being enlarged, and
     * previewReady is set only when a bitmap exists.
     */
    void renderPreview() {
        Bitmap previewBitmap = null;

        ((TextView) findViewById(ResourceIdTable.g6)).setText(StringRes.e2);

        if (this.addressMode) {
            if (this.printPaths.size() > 0) {
                if (this.postcardType != null) {
                    this.collageView.setBackgroundResource(this.postcardType.getBackgroundRes());
                } else {
                    this.collageView.setBackgroundResource(DrawableRes.C);
                }

                previewBitmap = app.glyph.ImageUtils.decodeFileScaled((String) this.printPaths.get(0), this.previewScale);
            }
        } else {
            previewBitmap = app.card.CardFileUtils.loadPreviewBitmap(this, this.previewScale, this.landscape, this.doubleSided);
        }

        if (previewBitmap != null) {
            float screenWidth = app.glyph.ImageUtils.getScreenWidth(this);
            float previewWidth = previewBitmap.getWidth();
            float ratio = (screenWidth / previewWidth) * 0.95F;
            float scale = Math.min(ratio, 1.0F);
            float scaledWidth = previewBitmap.getWidth() * scale;
            float scaledHeight = previewBitmap.getHeight() * scale;

            this.collageView.getLayoutParams().width = Math.round(scaledWidth);
            this.collageView.getLayoutParams().height = Math.round(scaledHeight);
            this.collageView.setImageBitmap(previewBitmap);
            this.previewReady = true;
        }
    }

    /**
     * Every result ends this screen. 9005 is forwarded with no data, and any other code is
     * forwarded with the sheet and copy counts, which PrintCardActivity multiplies.
     */
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        if (responseCode == 9005) {
            setResult(responseCode);
        } else {
            int printSheets = PrintProgress.getSheetsExtra(intent);
            int printCopies = PrintProgress.getCopiesExtra(intent);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("PRINT_SHEETS", printSheets);
            resultIntent.putExtra("PRINT_COPIES", printCopies);
            setResult(responseCode, resultIntent);
        }
        finish();
    }

    public void onClick(View view) {
        if (view.getId() == ResourceIdTable.v) {
            this.finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIdTableThree.u);
        this.previewScale = app.glyph.ImageUtils.computeDisplayScale(this);
        this.loadIntentData();
        this.initViews();
        this.renderPreview();
        // A saved state means the activity was recreated, so PrintProgress is not launched a
        // second time.
        if (savedInstanceState == null) {
            this.startPrintProgress();
        }
    }
}
