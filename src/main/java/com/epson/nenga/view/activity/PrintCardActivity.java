/*
 * Shows a zoomable preview of the card's communication side together with the saved printer,
 * paper, layout and copies settings, and drives printing of it. Pressing print reloads the
 * settings. A PrintTask then saves the card data on a worker thread and, back on the main thread,
 * startPrint opens either the printer search (request 102) or the print process screen (request
 * 103). onActivityResult closes that loop: a chosen printer is stored and printing is tried again,
 * a settings change (101) re-renders the preview, and a finished print turns its sheet and copy
 * counts into history events. Each loadPrintSettings call replaces printSetting and printerSaved,
 * and the later steps read them.
 */
package com.epson.nenga.view.activity;

import base.BaseActivity;

import app.clipart.CopiesDialogFragment;
import app.glyph.ClickThrottle;
import app.glyph.ImageUtils;
import app.history.ErrorEvent;
import app.history.PrintSettingsEvent;
import app.history.PrintSide;
import app.history.PrintType;
import app.history.PrintSideUsageEvent;
import app.history.ScreenState;
import app.history.StampCountEvent;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;
import app.res2.StyleRes;
import app.util.AppConstants;

import review.ReviewPrompt;

import printer.PrinterEnv;

import printer.ui.PrinterInfoParcel;
import printer.ui.PrinterSettings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.epson.mobilephone.common.escpr.StringResources;
import com.epson.nenga.model.Printer;
import com.epson.nenga.model.Template;
import com.epson.nenga.view.widget.CollageView;
import com.epson.nenga.view.widget.DialogHelper;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrintCardActivity extends BaseActivity implements View.OnClickListener, CollageView.OnDoubleTouchListener, CollageView.OnResetPreviewListener, CopiesDialogFragment.CopiesListener, ChoiceDialogFragment.ChoiceDialogListener {

    private Template cardTemplate;
    private CollageView collageView;
    private TextView printerNameText;
    private TextView infoText;
    private TextView settingText;
    private TextView copiesText;
    private PrinterSettings printSetting;
    /**
     * Bitmap currently shown in collageView; refreshPreview(false) recycles it before the next one
     * is loaded.
     */
    Bitmap previewBitmap;
    /**
     * Display-dependent factor from computeDisplayScale, set once in onCreate and passed to each
     * preview render.
     */
    private float previewScale;
    /**
     * Whether the last loadPrintSettings reported the printer as saved; it starts true and is
     * overwritten by the first load in onCreate.
     */
    private boolean printerSaved = true;
    /**
     * At most one task is kept: a new print click and onDestroy cancel the previous one.
     */
    private PrintTask printTask;

    ImageView backButton;

    /**
     * Position of collageView after its first layout, restored by resetCollageView after zooming
     * or moving.
     */
    float collageX;
    float collageY;

    /**
     * The three ignore* methods are empty dialog callbacks; the alerts they close need no
     * follow-up action.
     */
    private static void ignoreCopiesDialog(com.epson.nenga.view.widget.DialogHelper.DialogResult result) {
    }

    private static void ignorePrinterDialog(com.epson.nenga.view.widget.DialogHelper.DialogResult result) {
    }

    /**
     * Shrinks collageView's layout size so the preview fits 95% of the screen width, and never
     * enlarges it. For a 1400x1000 bitmap on a 1080-wide screen, ratio = 1080/1400*0.95 ≈ 0.733,
     * which gives 1026x733. An 800-wide bitmap gives ratio ≈ 1.28, which is capped at 1, so it
     * stays 800 wide.
     */
    private void fitPreviewToScreen() {
        float screenWidth = ImageUtils.getScreenWidth(this);
        float previewWidth = previewBitmap.getWidth();
        float ratio = (screenWidth / previewWidth) * 0.95F;
        float scale = Math.min(ratio, 1.0F);

        float scaledWidth = previewBitmap.getWidth() * scale;
        float scaledHeight = previewBitmap.getHeight() * scale;


        collageView.getLayoutParams().width = Math.round(scaledWidth);
        collageView.getLayoutParams().height = Math.round(scaledHeight);
    }

    /**
     * Chooses the next screen by whether a printer name is set. With a name, the card and a
     * Printer carrying just that name go to PrintProcessActivity in card mode (1) under request
     * 103. Without one, the printer search opens with the stored printer id under request 102, and
     * an OK result from it calls this method again.
     */
    private void startPrint() {
        Printer printer = new Printer();
        if (printSetting.isPrinterNameSet()) {
            printer.setName(this.printSetting.getPrinterName());
            Intent intent = new Intent(this, com.epson.nenga.view.activity.PrintProcessActivity.class);
            intent.putExtra("CARD_DATA", this.cardTemplate);
            intent.putExtra("PRINTER_DATA", printer);
            intent.putExtra("PrintSetting_Mode", 1);
            startActivityForResult(intent, 103);
        } else {
            Intent intent = new Intent(this, com.epson.nenga.print.printsetting.SearchPrinterScr.class);
            String printerId = this.printSetting.getPrinterId();
            Bundle bundle = new Bundle();
            bundle.putString("PRINTER_ID", printerId);
            intent.putExtras(bundle);
            intent.putExtra("StartActivityFrom", false);
            startActivityForResult(intent, 102);
        }

    }

    /**
     * Maps the settings to the two flags of loadPreviewBitmap: a non-zero apf value and a layout
     * value of 2. PrintProcessActivity passes the same two conditions in the same order, so both
     * screens render the same preview.
     */
    private Bitmap renderPreviewBitmap() {
        boolean apfEnabled = printSetting.getApf() != 0;
        boolean isLandscape = printSetting.getLayout() == 2;
        return app.card.CardFileUtils.loadPreviewBitmap(this, previewScale, apfEnabled, isLandscape);
    }

    /**
     * There are three outcomes. With no printer name, an alert is shown. With a name whose reload
     * reports the printer as not saved, control goes to checkPrinterSelection. Otherwise any
     * running PrintTask is cancelled before a new one starts, so only the latest click reaches
     * startPrint.
     */
    private void onPrintClicked() {
        if (printSetting.isPrinterNameSet()) {
            if (loadPrintSettings(false)) {
                if (this.printTask != null) {
                    this.printTask.cancel();
                    this.printTask = null;
                }

                this.printTask = new PrintTask();
                this.printTask.start();
            } else {
                checkPrinterSelection();
            }
        } else {
            DialogHelper.showResourceAlert(this, StringRes.p1, StringRes.K1, result -> ignorePrinterDialog(result));
        }
    }

    /**
     * Undoes zoom and drag by setting the scale back to 1 and the position back to the one
     * captured after the first layout, with moving switched off again.
     */
    private void resetCollageView() {
        this.collageView.moveEnabled = false;
        this.collageView.setScaleX(1.0F);
        this.collageView.setScaleY(1.0F);
        this.collageView.setX(this.collageX);
        this.collageView.setY(this.collageY);
    }

    /**
     * Writes the template to storage; PrintTask calls it on a worker thread, and onChoiceSelected
     * calls it on the main thread when the user chooses to save before leaving.
     */
    private void saveCardData() {
        app.card.CardFileUtils.saveTemplateInfo(this.getBaseContext(), this.cardTemplate);
    }

    /**
     * Returns RESULT_OK (-1) with the template's modified flag, so the caller can tell whether the
     * card changed, then closes.
     */
    private void closeWithResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("TEMPLATE_MODIFY", cardTemplate.ismModify());
        setResult(-1, resultIntent);
        finish();
    }

    /**
     * Reloads the settings, updates the four labels and re-renders the preview. onCreate passes
     * true, and the return from print settings passes false, which also recycles the old bitmap
     * before the new one is decoded.
     */
    private void refreshPreview(boolean isSave) {
        loadPrintSettings(isSave);

        printerNameText.setText(printSetting.getPrinterName());
        infoText.setText(printSetting.getPaperTypeLabel());
        settingText.setText(printSetting.getLayoutLabel());
        copiesText.setText(printSetting.getCopiesText());

        if (!isSave && previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }

        previewBitmap = renderPreviewBitmap();
        // Only previews wider than they are tall are resized; portrait ones keep the view's layout
        // size.
        if (previewBitmap.getWidth() > previewBitmap.getHeight()) {
            fitPreviewToScreen();
        }
        collageView.setImageBitmap(previewBitmap);
    }

    /**
     * The helper returns a two-element array, with the PrinterSettings at index 0 and a Boolean
     * saved flag at index 1; both fields are replaced on every call.
     */
    private boolean loadPrintSettings(boolean isSave) {
        Object[] templaate = app.glyph.ImageUtils.loadPrintSettings(this, "PrintSetting_Nenga_Card", isSave);
        printSetting = (PrinterSettings) templaate[0];
        printerSaved = (Boolean) templaate[1];
        return printerSaved;
    }

    /**
     * Acts only when a printer name is set but the last load reported it as not saved: the stored
     * printer is reset, the label refreshed and an alert shown. It relies on printerSaved from the
     * preceding loadPrintSettings call.
     */
    private void checkPrinterSelection() {
        if (this.printSetting.isPrinterNameSet() && !this.printerSaved) {
            this.printSetting.resetPrinterPrefs();
            this.printerNameText.setText(this.printSetting.getPrinterName());
            DialogHelper.showResourceAlert(this, StringRes.g2, StringRes.K1, result -> ignoreStatusDialog(result));
        }

    }

    /**
     * An unmodified card goes straight to the return-to-menu dialog. A modified one asks first,
     * and the answer arrives in onChoiceSelected.
     */
    private void onBackRequested() {
        if (cardTemplate.ismModify()) {
            String[] choices = {getString(StringRes.v2), getString(StringRes.I1)};
            new ChoiceDialogFragment(getString(StringRes.c1), choices)
                    .show(getSupportFragmentManager(),"HOME_BACK_CHECK");

        } else {
            DialogHelper.showReturnToMenuDialog(this);
        }
    }

    /**
     * The picker starts at the current copy count, and the choice comes back through
     * onCopiesConfirmed.
     */
    private void showCopiesPicker() {
        new CopiesDialogFragment(printSetting.getCopies())
                .show(getSupportFragmentManager(),"NumberPickerDialog");
    }


    /**
     * Opens print settings in card mode (1); an OK result under request 101 refreshes the preview.
     */
    private void openPrintSettings() {
        Intent intent = new Intent(this, com.epson.nenga.print.printsetting.PrintSettingScr.class);
        intent.putExtra("PrintSetting_Mode", 1);
        startActivityForResult(intent, 101);
    }

    /**
     * Sets the title and reads the template from CARD_DATA; the rest of the screen expects that
     * extra to be present.
     */
    private void loadCardFromIntent() {
        ((TextView) findViewById(ResourceIdTable.g6)).setText(getString(StringRes.d2));
        cardTemplate = (Template) getIntent().getParcelableExtra("CARD_DATA");
    }

    /**
     * Wires the click targets handled in onClick and makes the collage view zoom-only: moving and
     * rotating are off, and scale is limited to the range 1 to 5.
     */
    private void initViews() {
        ((LinearLayout) findViewById(ResourceIdTable.o3)).setOnClickListener(this);
        findViewById(ResourceIdTable.h4).setOnClickListener(this);
        collageView = (CollageView) findViewById(ResourceIdTable.U1);
        collageView.moveEnabled = false;
        collageView.rotateEnabled = false;
        collageView.highlighted = false;
        collageView.setOnDoubleTouchListener(this);
        collageView.setOnResetPreview(this);
        collageView.moveEnabled = false;
        collageView.setMaximumScale(5.0F);
        collageView.setMinimumScale(1.0F);
        // remember the laid-out position so the preview can be reset to it
        collageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener at once keeps the first laid-out position, so later
                // layouts with the view moved or scaled don't overwrite it.
                collageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                collageX = collageView.getX();
                collageY = collageView.getY();
            }
        });
        ((TextView) findViewById(ResourceIdTable.v)).setOnClickListener(this);
        ((LinearLayout) findViewById(ResourceIdTable.S2)).setOnClickListener(this);
        copiesText = (TextView) findViewById(ResourceIdTable.A5);
        // Placeholder count until refreshPreview writes the saved copies text.
        copiesText.setText("1");
        ((LinearLayout) findViewById(ResourceIdTable.m3)).setOnClickListener(this);
        ((RelativeLayout) findViewById(ResourceIdTable.L4)).setOnClickListener(this);
        printerNameText = (TextView) findViewById(ResourceIdTable.X5);
        settingText = (TextView) findViewById(ResourceIdTable.M5);
        infoText = (TextView) findViewById(ResourceIdTable.S5);
        backButton = (ImageView) findViewById(ResourceIdTable.C);
        backButton.setOnClickListener(this);
    }

    private static void ignoreStatusDialog(com.epson.nenga.view.widget.DialogHelper.DialogResult result) {
    }

    /**
     * Order matters here: previewScale must be set before refreshPreview renders, the views must
     * exist before their labels are filled, and checkPrinterSelection reads the saved flag set by
     * refreshPreview's settings load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdTableThree.s);
        previewScale = app.glyph.ImageUtils.computeDisplayScale(this);
        loadCardFromIntent();
        initViews();
        refreshPreview(true);
        checkPrinterSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling marks the task, so a status check already posted to the main thread takes the
        // empty onCancelled path instead of opening another screen; it also dismisses the task's
        // dialog.
        if (this.printTask != null) {
            this.printTask.cancel();
            this.printTask = null;
        }

    }

    @Override
    public void onDoubleTouch(View view) {
        resetCollageView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The hardware back key returns the modified flag to the
        // caller, unlike the on-screen back icon, which goes through onBackRequested.
        if (keyCode == 4) {
            closeWithResult();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResetPreview() {
    }

    @Override
    public void onCopiesCancelled(androidx.fragment.app.DialogFragment dialog) {

    }

    @Override
    public void onChoiceCancelled(ChoiceDialogFragment dialog) {

    }

    @Override
    public void onChoiceSelected(ChoiceDialogFragment dialog, int choiceIndex) {
        // Index 0 saves before leaving; any other index leaves without saving.
        if (choiceIndex == 0) {
            saveCardData();
        }

        Intent intentMain = new Intent(this, TopMenuActivity.class);
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
        // TopMenuActivity are closed.
        intentMain.setFlags(67108864);
        this.startActivity(intentMain);
    }

    @Override
    public void onCopiesConfirmed(androidx.fragment.app.DialogFragment dialog, int numberOfCopies) {
        // The label, the in-memory settings and the stored settings are all updated at once.
        copiesText.setText(Integer.valueOf(numberOfCopies).toString());
        printSetting.setCopies(numberOfCopies);
        printSetting.savePrintSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 103 is handled whatever the result code; 101 and 102 are handled only on
        // RESULT_OK (-1).
        if (requestCode == 103) {
            // PrintProcessActivity passes 9005 through without extras; it shows the communication
            // error and logs an error event for the printing screen.
            if (resultCode == 9005) {
                DialogHelper.showTitledDialog(this, StringResources.string.EPS_PRNERR_GENERAL_TITLE, StringResources.string.EPS_PRNERR_COMM5, StringRes.K1, null);
                new ErrorEvent(ScreenState.printing, String.valueOf(9005)).send();
            } else {
                if (data != null) {
                    int printSheets = data.getIntExtra("PRINT_SHEETS", 0);
                    int printCopies = data.getIntExtra("PRINT_COPIES", 0);
                    // Printed sides are sheets × copies, where a missing extra counts as 0, and a
                    // result of 0 takes two off, as on the address side. Events are sent only when
                    // the count is positive.
                    int printTotal = printSheets * printCopies;
                    // For example, 1 sheet × 3 copies with result 0 gives 1 and the events are
                    // sent, while 1 × 2 with result 0 gives 0 and nothing is sent.
                    int communicator = resultCode == 0 ? printTotal - 2 : printTotal;
                    if (communicator > 0) {
                        new PrintSettingsEvent(this.getApplicationContext(), PrintType.communicationSide, printSetting, communicator, cardTemplate, null, null, null).send();
                        new StampCountEvent(cardTemplate).send();
                        new PrintSideUsageEvent(this.getApplicationContext(), PrintSide.communicationSide, AppConstants.getCurrentYearText()).send();
                        new PrintSideUsageEvent(this.getApplicationContext(), PrintSide.doubleSide, AppConstants.getCurrentYearText()).send();
                        // Result code 4 alone triggers the review prompt and, when PrinterEnv is
                        // enabled, an alert showing the copies count.
                        if (resultCode == 4) {
                            new ReviewPrompt(this).show(false);
                        }

                        // An IllegalStateException raised while showing that alert is caught and
                        // dropped, so the rest of the result handling still completes.
                        try {
                            Context appContext;
                            if (resultCode == 4 && PrinterEnv.isEnabled()) {
                                appContext = this.getBaseContext();
                                String message = appContext.getString(StringRes.b2, printCopies);
                                DialogHelper.showTextAlert(this, message, StringRes.K1, result -> ignoreCopiesDialog(result));
                            }
                        } catch (IllegalStateException e) {
                            e.getMessage();
                        }

                    }
                }
            }
        } else if (resultCode == -1) {
            if (requestCode == 101) {
                refreshPreview(false);
            } else if (requestCode == 102) {
                // The search screen must return extras, because Objects.requireNonNull throws if
                // the bundle is missing. A null printer parcel leaves the settings unchanged and
                // starts no print.
                Bundle bundle = data.getExtras();
                PrinterInfoParcel prn = (PrinterInfoParcel) Objects.requireNonNull(bundle).getParcelable("myprinter");
                if (prn != null) {
                    // The chosen printer is saved before startPrint runs, and startPrint then
                    // checks the updated settings again.
                    printSetting.setPrinterInfo(prn.getName(), prn.getId(), prn.getIp(), prn.getSerialNo());
                    printSetting.savePrinterPrefs();
                    printerNameText.setText(printSetting.getPrinterName());
                    startPrint();
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceIdTable.o3) {
            onPrintClicked();
        } else if (viewId == ResourceIdTable.v) {
            closeWithResult();
        } else if (viewId == ResourceIdTable.m3) {
            app.glyph.ImageUtils.openHowToSetPaper(this);
        } else if (viewId == ResourceIdTable.L4) {
            openPrintSettings();
        } else if (viewId == ResourceIdTable.S2) {
            showCopiesPicker();
        } else if (viewId == ResourceIdTable.C) {
            onBackRequested();
        } else if (viewId == ResourceIdTable.h4) {
            // The h4 target resets the preview only when ClickThrottle.tryClick returns false.
            ClickThrottle clickThrottle = ClickThrottle.getInstance();
            if (!clickThrottle.tryClick()) {
                resetCollageView();
            }
        }

    }

    /**
     * Saves the card off the main thread behind a non-cancellable progress dialog, then continues
     * to startPrint on the main thread unless cancel() ran first. The cancelled flag is set on the
     * main thread and read in checkStatus, which also runs there.
     */
    public class PrintTask {
        ProgressDialog progressDialog;
        boolean cancelled;

        void cancel() {
            cancelled = true;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        public void start() {
            showProgress();
            // Each task gets a new single-thread executor; shutdown lets the submitted poller
            // finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new StatusPoller());
            executor.shutdown();
        }

        void onCancelled() {
        }

        /**
         * Runs on the main thread once the save has finished.
         */
        void onFinished() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            startPrint();
        }

        void showProgress() {
            progressDialog = new ProgressDialog(PrintCardActivity.this, StyleRes.c);
            // Without cancelable, the back key cannot dismiss the dialog, so it closes only
            // through cancel() or onFinished().
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private class StatusPoller implements Runnable {
            /**
             * The Handler is bound to the main looper when the poller is built, so checkStatus
             * runs on the UI thread even though run executes on the executor's thread.
             */
            Handler handler = new Handler(Looper.getMainLooper());

            private void checkStatus() {
                if (!cancelled) {
                    onFinished();
                } else {
                    onCancelled();
                }

            }

            @Override
            public void run() {
                // Saving happens before the post, so startPrint never runs before the card data is
                // written.
                saveCardData();
                handler.post(this::checkStatus);
            }
        }
    }
}
