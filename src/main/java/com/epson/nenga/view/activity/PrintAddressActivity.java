/*
 * Shows the address sides to be printed in a ViewPager next to a summary of the saved print
 * settings, and runs printing from there. Tapping print starts a background CSV backup of the
 * contact database (when it holds any contacts), then launches PrintProcessActivity if a printer
 * name is saved. When that activity returns, the code logs usage events, marks the printed
 * contacts as sent for the current year and may show a review prompt. onCreate must read the
 * intent extras before binding views and loading settings, because senderOnly, addressList and
 * postcardType decide what the pager, page indicator and copies row show. Returning from
 * PrintSettingScr with RESULT_OK reloads the settings and rebuilds the pager at the page that was
 * open.
 */
package com.epson.nenga.view.activity;

import printer.ui.PrinterSettings;

import base.BaseActivity2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.epson.mobilephone.common.escpr.StringResources;
import com.epson.nenga.model.Contact;
import com.epson.nenga.model.ContactHistory;
import com.epson.nenga.model.Printer;
import com.epson.nenga.print.printsetting.PrintSettingScr;
import com.epson.nenga.view.widget.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.adapter.NameListPagerAdapter;
import app.data.ContactDatabase;
import app.glyph.ImageUtils;
import app.history.ErrorEvent;
import app.history.PrintSettingsEvent;
import app.history.PrintSide;
import app.history.PrintSideUsageEvent;
import app.history.PrintType;
import app.history.ScreenState;
import app.res2.DimenRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;
import app.util.AppConstants;
import app.util.PostcardType;

import review.ReviewPrompt;

import printer.PrinterEnv;

import csv.CsvFolder;
import csv.CsvWriter;

public class PrintAddressActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Private preferences file and key that store the app major version recorded after a print
     * that returned result code 4.
     */
    private final String prefsName = "nenga.updateinfo";
    private final String viewVersionKey = "nenga.updateinfo.viewVer";

    /**
     * Saved from the pager before opening print settings, so setupPager can return to the same
     * page after a reload.
     */
    private int currentPage;
    TextView cancelButton;
    RelativeLayout settingsLayout;
    ViewPager pager;
    NameListPagerAdapter pagerAdapter;
    TextView pageIndicator;
    LinearLayout addressLayout;
    LinearLayout printLayout;
    boolean collateFlag;

    /**
     * Replaced on every loadAddressInfo call, so it always holds the most recently loaded
     * settings.
     */
    private PrinterSettings addressInfo;
    /**
     * Taken as-is from the ADDRESS_DATA extra and passed unchanged to both the pager adapter and
     * PrintProcessActivity.
     */
    ArrayList addressList;
    boolean senderOnly;
    /**
     * Recomputed from isPrinterNameSet() on each refreshAddressView; checkAndPrint uses it to
     * decide whether printing can start.
     */
    boolean hasSavedAddress;
    private ArrayList printContacts;
    private PostcardType postcardType;
    private int companyInfoCount;
    private String postcardId;
    private CsvExportTask csvExportTask;

    private TextView copiesText;
    private TextView nameText;
    private TextView postalText;
    private TextView phoneText;
    private View senderView;


    private RelativeLayout senderLayout;


    /**
     * These defaults stay in place whenever the launching intent lacks the matching extra.
     */
    public PrintAddressActivity() {
        senderOnly = false;
        hasSavedAddress = false;
        postcardType = PostcardType.NEW_YEAR;
        companyInfoCount = 0;
    }

    private int getViewVer() {
        // Mode 0 is MODE_PRIVATE; this returns 0 if no version has been stored yet.
        return getSharedPreferences(prefsName, 0).getInt(viewVersionKey, 0);
    }

    /**
     * The Printer carries only the saved name; request code 103 is the one onActivityResult uses
     * to log usage and save contact histories.
     */
    private void startPrintProcess() {
        Printer printer = new Printer();
        printer.setName(addressInfo.getPrinterName());
        boolean collate = senderOnly;
        Intent intent = new Intent(this, PrintProcessActivity.class);
        intent.putExtra("ADDRESS_DATA", addressList);
        intent.putExtra("PRINTER_DATA", printer);
        intent.putExtra("PrintSetting_Mode", 0);
        intent.putExtra("POSTCARD_TYPE", postcardType.getValue());
        intent.putExtra("PRINT_COLLATE", collate);
        startActivityForResult(intent, 103);
    }

    /**
     * With a saved printer, the settings are reloaded without the existing-settings flag, and the
     * Boolean they return decides whether to print or to check for a reset. Without one, only an
     * alert is shown.
     */
    private void checkAndPrint() {
        if (hasSavedAddress) {
            if (loadAddressInfo(false)) {
                startPrintProcess();
            } else {
                confirmAddressReset();
            }
        } else {
            DialogHelper.showResourceAlert(this, StringRes.printer_not_selected, StringRes.ok, PrintAddressActivity::onPrintConfirm);
        }
    }

    private void saveViewVer(int viewVer) {
        SharedPreferences prefs = getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(viewVersionKey, viewVer);
        editor.apply();
    }

    private void updatePageIndicator(int position) {
        // -1 yields just "1"; otherwise, for example, position 2 with 5 addresses yields "3/5"
        // followed by the page unit string.
        String text = position == -1
                ? "1"
                : String.format("%d/%d" + getResources().getString(StringRes.page_count_unit), position + 1, addressList.size());
        pageIndicator.setText(text);
    }

    private void setupPager() {
        ArrayList items = addressList;
        // With a null or empty list the pager gets no adapter and stays blank.
        if (items != null && !items.isEmpty()) {
            NameListPagerAdapter adapter = new NameListPagerAdapter(getSupportFragmentManager(), addressList, postcardType);
            pagerAdapter = adapter;
            pager.setAdapter(adapter);
            pager.setClipToPadding(false);
            int paddingHorizontal = getResources().getDimensionPixelSize(DimenRes.pager_padding_horizontal);
            int paddingVertical = getResources().getDimensionPixelSize(DimenRes.pager_padding_vertical);
            int margin = getResources().getDimensionPixelSize(DimenRes.pager_page_margin);
            pager.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            pager.setPageMargin(margin);
            // false jumps straight to the saved page without a scroll animation.
            pager.setCurrentItem(currentPage, false);
        }
    }

    private void refreshAddressView(boolean useExistingSettings) {
        loadAddressInfo(useExistingSettings);
        hasSavedAddress = addressInfo.isPrinterNameSet();
        nameText.setText(addressInfo.getPrinterName());
        postalText.setText(addressInfo.getPaperSizeLabel());
        phoneText.setText(addressInfo.getPaperTypeLabel());
        if (senderOnly) {
            senderLayout.setVisibility(View.VISIBLE);
            // The copies row and its divider appear only in sender-only mode; the divider is never
            // hidden here.
            senderView.setVisibility(View.VISIBLE);
            copiesText.setText(addressInfo.getCopiesText() + " " + getResources().getString(StringRes.copies_unit));
        } else {
            senderLayout.setVisibility(View.GONE);
        }
    }

    private void reloadData(boolean useExistingSettings) {
        refreshAddressView(useExistingSettings);
        setupPager();
    }

    private boolean loadAddressInfo(boolean useExistingSettings) {
        // Returns a two-element array: the settings object, then a Boolean that checkAndPrint
        // treats as true when printing may go ahead.
        Object[] result = ImageUtils.loadPrintSettings(this, "PrintSetting_Nenga_Address", useExistingSettings);
        addressInfo = (PrinterSettings) result[0];
        return (Boolean) result[1];
    }

    private void confirmAddressReset() {
        // Runs only when a printer name is saved but the paper size is not available: it resets
        // the printer preferences, shows the now-reset name and alerts the user.
        if (addressInfo.isPrinterNameSet() && !ImageUtils.isPaperSizeAvailable()) {
            addressInfo.resetPrinterPrefs();
            nameText.setText(addressInfo.getPrinterName());
            DialogHelper.showResourceAlert(this, StringRes.printer_reset_message, StringRes.ok, PrintAddressActivity::onResetConfirm);
        }
    }

    /**
     * The alerts need a callback, but nothing further happens when one of them is dismissed.
     */
    private static void onPrintConfirm(DialogHelper.DialogResult result) {

    }

    private static void onCopiesConfirm(DialogHelper.DialogResult result) {
    }

    private static void onResetConfirm(DialogHelper.DialogResult result) {
    }

    /**
     * The indicator is hidden in sender-only mode; otherwise it starts on the first page.
     */
    private void setupPageIndicator() {
        if (senderOnly) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
            updatePageIndicator(0);
        }
    }

    /**
     * Runs only when the database holds contacts; any earlier task is cancelled first, so the
     * activity tracks one export at a time.
     */
    private void startCsvExport() {
        ContactDatabase db = ContactDatabase.getInstance(this);
        if (db.countContacts() > 0) {
            if (csvExportTask != null) {
                csvExportTask.cancel();
                csvExportTask = null;
            }
            csvExportTask = new CsvExportTask();
            csvExportTask.start();
        }
    }

    // inner class
    private class CsvExportTask {

        private Future future;

        void prepareExport() {
        }

        /**
         * Each start uses a new single-thread executor; calling shutdown right after submit still
         * lets the submitted export run, and then the thread ends. The Future is kept for
         * cancel().
         */
        public void start() {
            prepareExport();
            ExecutorService executor = Executors.newSingleThreadExecutor();
            future = executor.submit(new ExportRunnable());
            executor.shutdown();
        }

        /**
         * cancel(true) asks for the running thread to be interrupted; it does nothing if the task
         * has already finished.
         */
        public void cancel() {
            if (future != null) {
                future.cancel(true);
            }
        }

        private String buildCsvFileName() {
            // The file is named after the current date in Japanese year/month/day form, so every
            // export on the same day uses the same path.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.JAPAN);
            String dateString = sdf.format(new Date());
            return AppConstants.getAddressBookBackupDir(PrintAddressActivity.this.getApplicationContext()) + dateString + ".csv";
        }

        /**
         * The backup folder is prepared before the writer is given the full file path.
         */
        void exportCsv() {
            String folderPath = AppConstants.getAddressBookBackupDir(PrintAddressActivity.this.getApplicationContext());
            CsvFolder.prepare(folderPath);
            CsvWriter writer = new CsvWriter();
            writer.write(PrintAddressActivity.this.getApplicationContext(), buildCsvFileName());
        }

        void onExportFinished() {
        }

        private class ExportRunnable implements Runnable {
            @Override
            public void run() {
                // Both steps run on the executor's thread, export first.
                CsvExportTask.this.exportCsv();
                CsvExportTask.this.onExportFinished();
            }
        }
    }

    private int getAppMajorVersion() {

        int i = 0;

        try {
            // Takes the integer before the first dot of versionName, for example "3.1.0" gives 3;
            // it stays 0 if the package isn't found.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 128).versionName;
            String[] split = versionName.split("\\.");
            if (split.length >= 1) {
                i = Integer.parseInt(split[0]);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return i;
    }

    private void openPrintSettings() {
        // The current page is saved so reloadData can restore it after the settings screen
        // returns.
        currentPage = pager.getCurrentItem();
        Intent intent = new Intent(this, PrintSettingScr.class);
        intent.putExtra("PrintSetting_Mode", 0);
        // The copies setting is flagged only in sender-only mode, the same mode in which the
        // copies row is shown.
        intent.putExtra("PrintSetting_Copies", senderOnly);
        startActivityForResult(intent, 101);
    }

    private void readIntentExtras() {
        ((TextView) findViewById(ResourceIdTable.title_text)).setText(StringRes.print_address_title);
        Intent intent = getIntent();

        if (intent.hasExtra("ADDRESS_DATA")) {
            // Each extra is read only when present, so the constructor's defaults survive
            // otherwise.
            addressList = intent.getStringArrayListExtra("ADDRESS_DATA");
        }

        if (intent.hasExtra("IS_SENDER_ONLY")) {
            senderOnly = intent.getBooleanExtra("IS_SENDER_ONLY", false);
        }

        intent.hasExtra("TEMPLATE_ID");

        if (intent.hasExtra("PRINT_CONTACTS")) {
            printContacts = (ArrayList) intent.getSerializableExtra("PRINT_CONTACTS");
        }

        if (intent.hasExtra("POSTCARD_TYPE")) {
            // An unrecognised value makes fromValue return null, which leaves the current postcard
            // type in place.
            PostcardType type = PostcardType.fromValue(intent.getIntExtra("POSTCARD_TYPE", PostcardType.NEW_YEAR.getValue()));
            if (type != null) {
                postcardType = type;
            }
        }

        if (intent.hasExtra("NUMBER_OF_COMPANY_INFO")) {
            companyInfoCount = intent.getIntExtra("NUMBER_OF_COMPANY_INFO", 0);
        }

        if (intent.hasExtra("POSTCARD_ID")) {
            postcardId = intent.getStringExtra("POSTCARD_ID");
        }

        collateFlag = false;
        currentPage = 0;
    }

    private void bindViews() {
        settingsLayout = findViewById(ResourceIdTable.print_setting_layout);
        settingsLayout.setOnClickListener(this);
        cancelButton = findViewById(ResourceIdTable.back_button);
        cancelButton.setOnClickListener(this);
        addressLayout = findViewById(ResourceIdTable.paper_guide_layout);
        addressLayout.setOnClickListener(this);
        printLayout = findViewById(ResourceIdTable.print_layout);
        printLayout.setOnClickListener(this);
        pager = findViewById(ResourceIdTable.address_pager);
        // Swiping between pages keeps the page indicator text up to date.
        pager.addOnPageChangeListener(pageChangeListener);
        pageIndicator = findViewById(ResourceIdTable.page_indicator_text);

        copiesText = (TextView) findViewById(ResourceIdTable.copies_text);
        nameText = (TextView) findViewById(ResourceIdTable.printer_name_text);
        postalText = (TextView) findViewById(ResourceIdTable.paper_size_text);
        phoneText = (TextView) findViewById(ResourceIdTable.paper_type_text);
        senderLayout = (RelativeLayout) findViewById(ResourceIdTable.copies_layout);
        senderView = findViewById(ResourceIdTable.copies_divider);


        ImageView returnToMenuButton = findViewById(ResourceIdTable.home_button);
        returnToMenuButton.setOnClickListener(this);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            updatePageIndicator(position);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 9005 is checked before the request code, so it shows the communication error
        // dialog and logs an error for any request, then returns.
        if (resultCode == 9005) {
            DialogHelper.showTitledDialog(
                    this,
                    StringResources.string.EPS_PRNERR_GENERAL_TITLE,
                    StringResources.string.EPS_PRNERR_COMM5,
                    StringRes.ok,
                    null
            );
            new ErrorEvent(ScreenState.printing, String.valueOf(9005)).send();
            return;
        } else if (requestCode == 103) {
            if (data != null) {
                // Missing extras count as 0; for example 3 sheets × 2 copies gives 6, and a result
                // code of 0 (RESULT_CANCELED) lowers that to 4.
                int sheets = data.getIntExtra("PRINT_SHEETS", 0);
                int copies = data.getIntExtra("PRINT_COPIES", 0);
                int sheetCount = sheets * copies;

                if (resultCode == 0) {
                    sheetCount -= 2;
                }

                // No event is logged and no history is saved unless the count is positive.
                if (sheetCount > 0) {
                    new PrintSettingsEvent(getApplicationContext(), PrintType.addressSide, addressInfo, sheetCount, null, null, postcardId, companyInfoCount).send();
                    new PrintSideUsageEvent(getApplicationContext(), PrintSide.addressSide, AppConstants.getCurrentYearText()).send();
                    new PrintSideUsageEvent(getApplicationContext(), PrintSide.doubleSide, AppConstants.getCurrentYearText()).send();
                    if (printContacts != null) {
                        ArrayList<ContactHistory> histories = new ArrayList<>();

                        // Marks the first sheetCount contacts as sent for the current year. It
                        // reuses the year's existing history entry or creates one. The loop stops
                        // at the end of printContacts.
                        for (int i = 0; i < sheetCount && i < printContacts.size(); i++) {
                            Contact contact = (Contact) printContacts.get(i);
                            ContactHistory history = contact.findHistory(AppConstants.getCurrentYear());
                            if (history == null) {
                                history = new ContactHistory(contact.getId());
                                history.setYear(AppConstants.getCurrentYear());
                            }
                            history.setSending(true);
                            histories.add(history);
                        }

                        // All collected histories are saved with one call after the loop.
                        ContactDatabase db = ContactDatabase.getInstance(this);
                        db.saveHistories(histories);
                    }

                    // Right after a major version change, a print with result code 4 only records
                    // the new version; later prints show the review prompt. For example, stored 0
                    // and major 3 saves 3 without a prompt, and the next such print (3 < 3 is
                    // false) shows it.
                    if (resultCode == 4) {
                        int appMajorVersion = getAppMajorVersion();
                        if (getViewVer() < appMajorVersion) {
                            saveViewVer(appMajorVersion);
                        } else {
                            ReviewPrompt prompt = new ReviewPrompt(this);
                            prompt.show(false);
                        }

                        if (senderOnly && PrinterEnv.isAvailable()) {
                            // The message is formatted with the copies count read from the print
                            // result.
                            DialogHelper.showTextAlert(this, getBaseContext().getString(StringRes.sender_copies_message, copies), StringRes.ok, PrintAddressActivity::onCopiesConfirm);
                        }
                    }
                }
            }
        } else if (requestCode == 101 && resultCode == -1) {
            // New print settings were saved, so the summary is reloaded and the pager rebuilt at
            // currentPage.
            reloadData(false);
            return;
        }
        // Also reached after a handled 103 result and after other results that do not return early
        // above, so the check on 210 is made separately.
        if (requestCode == 210) {
            ReviewPrompt prompt = new ReviewPrompt(this);
            prompt.show(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIdTable.paper_guide_layout) {
            ImageUtils.openHowToSetPaper(this);
        } else if (id == ResourceIdTable.print_layout) {
            // The CSV backup starts before the printer check, whether or not printing then goes
            // ahead.
            startCsvExport();
            checkAndPrint();
        } else if (id == ResourceIdTable.back_button) {
            finish();
        } else if (id == ResourceIdTable.print_setting_layout || id == ResourceIdTable.print_setting_button) {
            openPrintSettings();
        } else if (id == ResourceIdTable.home_button) {
            DialogHelper.showReturnToMenuDialog(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdTableThree.activity_print_address);
        readIntentExtras();
        bindViews();
        setupPageIndicator();
        // The first load passes true; later reloads from onActivityResult pass false.
        reloadData(true);
        confirmAddressReset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An export still queued or running is cancelled so it doesn't outlive the activity.
        if (csvExportTask != null) {
            csvExportTask.cancel();
            csvExportTask = null;
        }
    }
}
