/*
 * Address management screen offering back, help, import from a file, read addresses and export.
 * Both import screens go through one shared result launcher, and result code 1001 from either
 * closes this screen. Export first asks for confirmation, then checks the contact count. It then
 * writes a CSV on a single background thread behind a progress dialog, and posts back to the main
 * thread to share the file through a chooser. The inner exporter holds that run's dialog and
 * Future, and it is cancelled when a new export starts or the activity is destroyed.
 */
package com.epson.nenga.view.activity;

import app.glyph.ClickThrottle;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.epson.nenga.view.widget.ContactListBaseActivity;
import com.epson.nenga.view.widget.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.res2.DrawableRes;
import res2.LayoutRes;
import app.res2.ResourceIdTable;
import app.res2.StringRes;
import app.res2.StyleRes;

import app.data.ContactDatabase;

import app.history.AnalyticsEvent;
import app.history.TapEvent;

import app.util.AppConstants;

import csv.CsvWriter;

public class AddressManageActivity extends ContactListBaseActivity implements View.OnClickListener {
    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the activity starts; every result from either import screen goes through onImportResult.
     */
    private final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> this.onImportResult(result));
    private AddressManagerButton importFromContactsButton;
    private AddressManagerButton importFromFileButton;
    private AddressManagerButton exportButton;

    private AddressExporter exporter;

    private void startReadAddressActivity()
    {
        // The flag is static, so it stays set for any later AddContactActivity use until something
        // else resets it.
        AddContactActivity.isEditMode = true;
        Intent intent = new Intent(this, ReadAddressActivity.class);
        activityLauncher.launch(intent);
    }

    private void startFileImport()
    {
        Intent intent = new Intent(this, FileReaderActivity.class);
        // FILE_URI carries the literal marker "fromButton" rather than a parsed URI.
        String fileUri = "fromButton";
        intent.putExtra("FILE_URI", fileUri);
        activityLauncher.launch(intent);
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout; each button
     * is wired to this activity's onClick.
     */
    private void bindViews()
    {
        TextView headerTitle = findViewById(ResourceIdTable.title_text);
        headerTitle.setText(StringRes.address_manage_title);

        findViewById(ResourceIdTable.back_button).setOnClickListener(this);
        findViewById(ResourceIdTable.help_button).setOnClickListener(this);
        importFromFileButton = findViewById(ResourceIdTable.file_import_button);
        importFromFileButton.setOnClickListener(this);
        importFromContactsButton = findViewById(ResourceIdTable.read_address_button);
        importFromContactsButton.setOnClickListener(this);
        exportButton = findViewById(ResourceIdTable.export_button);
        exportButton.setOnClickListener(this);
    }

    private void onImportResult(ActivityResult result)
    {
        // Only result code 1001 closes this screen; any other code, including a plain back from
        // the child screen (0), leaves it open.
        if (result.getResultCode() == 1001) {
            this.finish();
        }
    }

    /**
     * Empty handler for alerts that only offer an OK button.
     */
    private static void ignoreDialogResult(DialogHelper.DialogResult result) {
    }

    private void onExportConfirmed(DialogHelper.DialogResult result) {
        // Only OK starts the export and logs the tap; cancel does nothing.
        if (result == DialogHelper.DialogResult.OK) {
            startExport();
            new TapEvent(AnalyticsEvent.addressExport, null).send();
        }
    }

    /**
     * Owns one export run: its progress dialog and the Future of its background job. A new
     * instance is made for each export, so cancelExport only touches the run this instance
     * started.
     */
    private class AddressExporter {
        ProgressDialog progressDialog;
        private Future exportFuture;

        private static void ignoreDialogDismiss(DialogHelper.DialogResult result) {
        }

        /**
         * Callable before runExport or after the job ends, since each step checks first;
         * cancel(true) requests interruption of the writer thread, and a finished job is
         * unaffected.
         */
        public void cancelExport() {
            if (exportFuture != null) {
                exportFuture.cancel(true);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        private class ExportRunnable implements Runnable {
            @Override
            public void run() {
                // The share step is posted only after writeCsvFile returns, so the file check in
                // shareCsvFile comes after the write.
                writeCsvFile();
                // The dialogs and the share sheet belong to the main thread.
                runOnUiThread(AddressExporter.this::shareCsvFile);
            }
        }

        /**
         * Runs on the export thread. shareCsvFile reads the same AppConstants path later, so both
         * must resolve the same file.
         */
        void writeCsvFile() {
            String path = AppConstants.getAddressCsvPath(getApplicationContext());
            new CsvWriter().write(getApplicationContext(), path);
        }

        /**
         * Shows the dialog first, then submits to a fresh single-thread executor. Calling shutdown
         * right after submit still lets the queued job run and lets the thread end afterwards, and
         * the kept Future still serves cancelExport.
         */
        public void runExport() {
            showProgressDialog();
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            ExportRunnable runnable = new ExportRunnable();
            exportFuture = executorService.submit(runnable);
            executorService.shutdown();
        }

        private void showProgressDialog() {
            // Overwrites any earlier dialog reference; runExport calls this once per exporter.
            progressDialog = new ProgressDialog(AddressManageActivity.this, StyleRes.progress_dialog);
            // Back cannot dismiss it. shareCsvFile dismisses it after the write step, and
            // cancelExport when the job is cancelled.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs on the main thread, posted by the export thread after writeCsvFile returns.
         */
        void shareCsvFile() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // File existence is the only success check: if the write left no file, the alert below
            // shows instead of the share sheet.
            File target = new File(AppConstants.getAddressCsvPath(AddressManageActivity.this));
            if (target.exists()) {
                // The authority is the package name plus ".provider"; getUriForFile fails unless a
                // FileProvider with that authority is declared for the app.
                Uri uri = FileProvider.getUriForFile(
                        AddressManageActivity.this,
                        getApplicationContext().getPackageName() + ".provider",
                        target
                );
                ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(getBaseContext());
                String text = getString(StringRes.export_share_text);
                builder.setSubject("addresses.csv")
                        .setText(text)
                        .setStream(uri)
                        .setType("text/csv");
                Intent chooser = builder.createChooserIntent();
                ArrayList<Parcelable> excluded = new ArrayList<>();
                // The chooser is told to leave out EditAddressActivity, so it is not offered as a
                // share target even if it accepts the shared type.
                excluded.add(new ComponentName(getApplicationContext(), EditAddressActivity.class));
                chooser.putExtra(
                        Intent.EXTRA_EXCLUDE_COMPONENTS,
                        excluded.toArray(new Parcelable[0])
                );
                startActivity(chooser);
            } else {
                DialogHelper.showResourceAlert(
                        AddressManageActivity.this,
                        StringRes.export_file_missing,
                        StringRes.ok,
                        (DialogHelper.DialogResult result) -> {
                            ignoreDialogDismiss(result);
                        }
                );
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open dialog and requests the job to stop, so the dialog does not
        // outlive the activity.
        if (this.exporter != null) {
            exporter.cancelExport();
            exporter = null;
        }
    }

    private void bindButtonLabels()
    {
        importFromFileButton.getTextView().setText(StringRes.import_from_file);
        importFromFileButton.getImageView().setImageResource(DrawableRes.ic_import_file);
        importFromContactsButton.getTextView().setText(StringRes.read_address);
        importFromContactsButton.getImageView().setImageResource(DrawableRes.ic_read_address);
        exportButton.getTextView().setText(StringRes.export_addresses);
        exportButton.getImageView().setImageResource(DrawableRes.ic_export);
    }

    private void startExport() {
        ContactDatabase db = ContactDatabase.getInstance(this);
        // Counts on the calling thread; only a positive count starts an export, otherwise an alert
        // says there is nothing to export.
        int count = db.countContacts();

        if (count > 0) {
            // The earlier run is cancelled first, so only one progress dialog shows and the
            // earlier job is asked to stop before the new one writes the same path.
            if (this.exporter != null) {
                exporter.cancelExport();
                exporter = null;
            }
            exporter = new AddressExporter();
            exporter.runExport();

        } else {
            DialogHelper.showResourceAlert(this, StringRes.no_address_to_export,
                    StringRes.ok,
                    (DialogHelper.DialogResult result) -> {
                        ignoreDialogResult(result);
                    });
        }
    }

    /**
     * Opens the help page in whatever app handles ACTION_VIEW, then logs the tap.
     */
    private void openSupportSite()
    {
        Uri uri = Uri.parse("https://support.example/appinfo/import/Android/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.startActivity(intent);
        new TapEvent(AnalyticsEvent.addressManagementExplain, null).send();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back acts at once; every other action first asks the shared ClickThrottle, and the tap
        // is dropped when tryClick returns false.
        if (id == ResourceIdTable.back_button) {
            finish();
        } else if (id == ResourceIdTable.file_import_button) {
            if (!ClickThrottle.getInstance().tryClick()) {
                return;
            }
            this.startFileImport();
        } else if (id == ResourceIdTable.help_button) {
            if (!ClickThrottle.getInstance().tryClick()) {
                return;
            }
            this.openSupportSite();
        } else if (id == ResourceIdTable.read_address_button) {
            if (!ClickThrottle.getInstance().tryClick()) {
                return;
            }
            this.startReadAddressActivity();
        } else if (id == ResourceIdTable.export_button) {
            if (!ClickThrottle.getInstance().tryClick()) {
                return;
            }
            // Export never starts here: it waits for the confirm dialog, and onExportConfirmed
            // acts on the result.
            DialogHelper.showResourceConfirm(this, StringRes.export_confirm, StringRes.ok, StringRes.cancel,
                (DialogHelper.DialogResult r) -> {
                    onExportConfirmed(r);
                });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must follow setContentView, and bindButtonLabels must follow bindViews because
        // it dereferences the button fields set there.
        setContentView(LayoutRes.activity_address_manage);
        bindViews();
        bindButtonLabels();
    }
}
