/*
 * Reads an address file handed over by an intent and imports its entries into contacts, with
 * dialogs at each step. Unless the intent carries the DATA marker "fromButton", a license screen
 * runs first, and loading goes on only for a result that is not cancelled once the license is
 * agreed. ImportTask reads the file on a background thread into the shared addresses, count and
 * ecnFormat fields, then, back on the main thread, shows an error alert or asks for confirmation.
 * ResultHandler then imports those same addresses with a duplicate mode, and reports the outcome
 * before the address selection screen opens.
 */
package com.epson.nenga.view.activity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;

import app.contact.ErrorCode;

import app.glyph.AddressLookup;
import app.glyph.ContactImporter;

import app.history.AnalyticsEvent2;
import app.history.ContactImportEvent;
import app.history.EventCategory;
import app.history.EventResult;
import app.history.ExportFormat;

import res.LayoutRes;
import app.res2.ResourceIdTable;
import app.res2.StringRes;
import app.res2.StyleRes;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.epson.mobilephone.common.license.LicenseTopActivity;
import com.epson.nenga.view.widget.ContactListBaseActivity;
import com.epson.nenga.view.widget.DialogHelper;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import license.LicenseCallback;
import license.LicenseChecker;

public class EditAddressActivity extends ContactListBaseActivity implements View.OnClickListener, OptionsDialogFragment.OptionsDialogListener {
    /**
     * Written by ImportRunnable on its background thread and read on the main thread once
     * postResult runs.
     */
    public ErrorCode importResult = ErrorCode.NoError; //插入後結果
    // 住所データ
    public Map addresses;
    final AddressLookup addressReader = new AddressLookup();
    final ContactImporter addressImporter = new ContactImporter();
    /**
     * Reread from the "RESTORE" extra on every load; 1 skips the import question and, after
     * import, opens SelectAddressActivity with no result message and no analytics event.
     */
    public int restoreMode = 0;  //リストア用フラグ 1:リストア
    /**
     * Taken from addressReader.isTruncated(); passed to the importer and used to choose between
     * the ecn and csv export formats in analytics events.
     */
    boolean ecnFormat = false;  //ecnファイルフラグ
    /**
     * Number of entries the reader reported; it fills the first argument of the completion
     * message.
     */
    Integer count = 0;  //読み込んだ件数

    private ImportTask importTask;
    private final ActivityResultLauncher<Intent> importLauncher;

    public EditAddressActivity() {
        // The launcher is registered in the constructor because registerForActivityResult must be
        // called before the activity reaches the created state.
        importLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> handleStorageResult(result));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.activity_edit_address);
        checkLicenseAndLoad();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 reloads the intent file on OK and closes on cancel; 1001 closes only on OK;
        // 2 closes when the result carries keyEdit set to true; any other code is ignored.
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    loadIntentFile();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;

            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;

            case 2:
                /* 修正された場合は前画面に戻る */
                if (data != null && data.getBooleanExtra("keyEdit", false)) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == ResourceIdTable.back_button) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference does not stop a background read that is already running; onLoaded
        // and showResult check isDestroyed() for that case.
        if (importTask != null) {
            importTask = null;
        }

        finish();
    }


    //--------------------------Dialog Customize--------------------------//
    @Override
    public void onFirstOptionSelected(OptionsDialogFragment dialog) {
        // The three options map to the duplicate modes notImport, overWrite and import. Each
        // creates a new ResultHandler, whose progress dialog and savedCount are its own.
        new ResultHandler().runWithMode("notImport");
    }

    @Override
    public void onSecondOptionSelected(OptionsDialogFragment dialog) {
        new ResultHandler().runWithMode("overWrite");
    }

    @Override
    public void onThirdOptionSelected(OptionsDialogFragment dialog) {
        new ResultHandler().runWithMode("import");
    }

    @Override
    public void onDialogCancelled(OptionsDialogFragment dialog) {
        finish();
    }
    //------------------------Dialog Customize End------------------------//


    //--------------------------Helper Function--------------------------//

    private void checkLicenseAndLoad() {
        // FileReaderActivity sets this marker, so launches from its picker skip the license
        // screen.
        if (Objects.equals(getIntent().getStringExtra("DATA"), "fromButton")) {
            loadIntentFile();
        } else {
            Intent intent = LicenseTopActivity.createIntent(
                    this, LicenseChecker.getLicenseInfo(), new LicenseCallback(), "nenga");
            importLauncher.launch(intent);
        }
    }

    private void handleStorageResult(ActivityResult result) {
        // Only a result that is not cancelled, with the license agreed, continues; any other
        // result closes the activity and ends the process.
        if (result.getResultCode() != Activity.RESULT_CANCELED
                && LicenseChecker.isAgreed(this)) {
            loadIntentFile();
        } else {
            finish();
            System.exit(0);
        }
    }

    private void loadIntentFile() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Uri fileUri;
        // In restore mode only EXTRA_STREAM is used. Otherwise FILE_URI is the default, replaced
        // by getData() for ACTION_VIEW or by EXTRA_STREAM for ACTION_SEND, but only when a MIME
        // type is set; e.g. a SEND of text/csv that also carries FILE_URI reads the stream.
        restoreMode = intent.getIntExtra("RESTORE", 0);
        if (restoreMode == 1) {
            fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else {
            String uriString = intent.getStringExtra("FILE_URI");
            fileUri = uriString != null ? Uri.parse(uriString) : null;
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                fileUri = intent.getData();
            } else if (Intent.ACTION_SEND.equals(action) && type != null) {
                fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
        }
        if (fileUri != null) {
            startImport(fileUri);
        } else {
            // No URI shows a file error alert, and its dismissal closes the activity.
            showNoFileDialog();
        }

    }

    private void startImport(Uri fileUri) {
        // Replacing the task does not cancel the work of an earlier one.
        if (importTask != null) {
            importTask = null;
        }
        importTask = new ImportTask(fileUri);
        importTask.load();
    }

    private void closeOnDialog(DialogHelper.DialogResult result) {
        finish();
    }

    private void showNoFileDialog() {
        DialogHelper.showResourceAlert(this,
                StringRes.file_error_message, StringRes.ok,
                this::closeOnDialog);

    }

    private void showConfirmDialog() {
        DialogFragment dialogFragment = new OptionsDialogFragment();
        // Not cancellable, so the user has to pick one of the three modes.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), ImportKeys.DOUBLE_CHECK_KEY);

    }

    private void openSelectAddress() {
        startActivity(new Intent(this, SelectAddressActivity.class));
        // Finishing after the start keeps this screen out of the back stack.
        finish();
    }
    //------------------------Helper Function End------------------------//

    private class ImportTask {
        final Uri fileUri;
        ProgressDialog progressDialog;
        /**
         * Used for the restore path and the path with no duplicates; the options dialog paths use
         * fresh handlers.
         */
        final ResultHandler resultHandler = new ResultHandler();

        ImportTask(Uri fileUri) {
            this.fileUri = fileUri;
        }

        void load() {
            showProgress();
            // One single-thread executor per load; calling shutdown right after submit still lets
            // the queued read finish and then frees the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new LoadRunnable());
            executor.shutdown();
        }

        private class LoadRunnable implements Runnable {
            /**
             * Bound to the main looper, so reportResult and the dialogs it opens run on the UI
             * thread.
             */
            final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void run() {
                // The results are written into the activity's fields here and read on the main
                // thread only after handler.post hands control back.
                addresses = addressReader.loadAddresses(EditAddressActivity.this, fileUri);
                count = addressReader.getCount();
                // isLoaded is true for one or more entries; an empty result with no error ends at
                // the silent return in onLoaded.
                boolean isLoaded = addresses.size() > 0;
                ecnFormat = addressReader.isTruncated();
                handler.post(() -> reportResult(isLoaded));
            }

            private void reportResult(boolean isLoaded) {
                onLoaded(isLoaded);
            }
        }

        void onLoaded(Boolean isLoaded) {
            // The read can outlast the activity; showing dialogs on a destroyed activity would
            // fail.
            if (isDestroyed()) return;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Any launch without the fromButton marker is counted as a file share in analytics.
            boolean isShare = !Objects.equals(getIntent().getStringExtra("DATA"), "fromButton");
            // Every reader error sends one failure event with zero counts before the alert for
            // that error is chosen.
            if (addressReader.getError() != ErrorCode.NoError) {
                AnalyticsEvent2 event =
                        new ContactImportEvent(isShare ? EventCategory.fileShare : EventCategory.addressFileImportButton,
                                EventResult.failure,
                                0,
                                0,
                                addressReader.getError(),
                                ecnFormat ? ExportFormat.ecn : ExportFormat.csv);
                event.send();
            }

            // Every alert below closes the activity when dismissed. NotRead, NoData and the three
            // exception codes share the read error text, CharCode uses the file error text and
            // NoField has its own text; any other error value falls through to the isLoaded check.
            if (addressReader.getError() == ErrorCode.NotReadError) {
                DialogHelper.showResourceAlert(EditAddressActivity.this,
                        StringRes.read_error_message, StringRes.ok,
                        this::onNotReadDismiss);
            } else if (addressReader.getError() == ErrorCode.NoDataError) {
                DialogHelper.showResourceAlert(EditAddressActivity.this,
                        StringRes.read_error_message, StringRes.ok,
                        this::onNoDataDismiss);
            } else if (addressReader.getError() == ErrorCode.CharCodeError) {
                DialogHelper.showResourceAlert(EditAddressActivity.this,
                        StringRes.file_error_message, StringRes.ok,
                        this::onCharCodeDismiss);
            } else if (addressReader.getError() == ErrorCode.NoFieldError) {
                DialogHelper.showResourceAlert(EditAddressActivity.this,
                        StringRes.no_field_error_message, StringRes.ok,
                        this::onNoFieldDismiss);
            } else if (addressReader.getError() == ErrorCode.ExceptionIndexOutOfBounce ||
                    addressReader.getError() == ErrorCode.ExceptionNullPoint || addressReader.getError() == ErrorCode.ExceptionOtherError) {
                DialogHelper.showResourceAlert(EditAddressActivity.this,
                        StringRes.read_error_message, StringRes.ok,
                        this::onExceptionDismiss);
            } else if (!isLoaded) {
                // The progress dialog is already gone, so the screen stays open with only its
                // layout.
                return; // Nothing to do
            } else {
                /* リストア時はそのまま処理開始 */
                if (restoreMode == 1) {
                    resultHandler.runWithMode("import");
                } else {
                    // 取り込み確認ダイアログを表示
                    DialogHelper.showResourceConfirm(EditAddressActivity.this,
                            StringRes.import_confirm_message, StringRes.import_confirm_positive,
                            StringRes.import_confirm_negative, this::onConfirmImport);
                }

            }
        }

        void showProgress() {
            progressDialog = new ProgressDialog(EditAddressActivity.this, StyleRes.progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private void onExceptionDismiss(DialogHelper.DialogResult dialogResult) {
            finish();
        }

        private void onNoFieldDismiss(DialogHelper.DialogResult dialogResult) {
            finish();
        }

        private void onCharCodeDismiss(DialogHelper.DialogResult dialogResult) {
            finish();
        }

        private void onNoDataDismiss(DialogHelper.DialogResult dialogResult) {
            finish();
        }

        private void onNotReadDismiss(DialogHelper.DialogResult dialogResult) {
            finish();
        }

        /**
         * On OK, a reader that reports isFound() gets the three-option duplicate dialog, and
         * otherwise the import runs in "import" mode; any other answer closes the activity.
         */
        private void onConfirmImport(DialogHelper.DialogResult result) {
            if (result == DialogHelper.DialogResult.OK) {
                if (addressReader.isFound()) {
                    showConfirmDialog();
                } else {
                    resultHandler.runWithMode("import");
                }
            } else {
                finish();
            }
        }
    }


    //--------------------------Import Address--------------------------//
    private class ResultHandler {
        ProgressDialog progressDialog;
        /**
         * Set by the background import from the importer's count; it fills the second argument of
         * the completion message.
         */
        Integer savedCount;

        /**
         * The mode string goes to importContacts unchanged.
         */
        void runWithMode(String duplicates) {
            showProgress();
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new ImportRunnable(duplicates));
            executor.shutdown();
        }

        private class ImportRunnable implements Runnable {
            final String duplicates;
            final Handler handler = new Handler(Looper.getMainLooper());

            ImportRunnable(String duplicates) {
                this.duplicates = duplicates;
            }

            @Override
            public void run() {
                // Uses the addresses and ecnFormat left by the most recent load.
                importResult = addressImporter.importContacts(EditAddressActivity.this, duplicates, addresses, ecnFormat);
                savedCount = addressImporter.getCount();
                handler.post(this::postResult);
            }

            private void postResult() {
                showResult(importResult);
            }
        }

        void showResult(ErrorCode result) {
            if (isDestroyed()) return;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Only NoError and OverContactError lead to any UI; any other result just removes the
            // progress dialog.
            if (result == ErrorCode.NoError || result == ErrorCode.OverContactError) {
                if (restoreMode == 1) {
                    openSelectAddress();
                } else {
                    String message;
                    if (result == ErrorCode.NoError) {
                        // For example, 120 entries read and 118 saved fill the message's two
                        // format arguments in that order.
                        message = getResources().getString(StringRes.import_complete_message, count, savedCount);
                    } else {
                        message = getResources().getString(StringRes.over_contact_message);
                    }
                    DialogHelper.showTextAlert(EditAddressActivity.this,
                            message, StringRes.ok,
                            this::onResultDismiss);

                    boolean isShare = !Objects.equals(getIntent().getStringExtra("DATA"), "fromButton");
                    // OverContactError is logged as a failure with both counts set to 0; success
                    // logs the read and saved counts.
                    AnalyticsEvent2 event =
                            new ContactImportEvent(isShare ? EventCategory.fileShare : EventCategory.addressFileImportButton,
                                    result == ErrorCode.OverContactError ? EventResult.failure : EventResult.success,
                                    result == ErrorCode.OverContactError ? 0 : count,
                                    result == ErrorCode.OverContactError ? 0 : savedCount,
                                    result,
                                    ecnFormat ? ExportFormat.ecn : ExportFormat.csv);
                    event.send();
                }
            }


        }

        void showProgress() {
            progressDialog = new ProgressDialog(EditAddressActivity.this, StyleRes.progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private void onResultDismiss(DialogHelper.DialogResult dialogResult) {
            // Every dismissal moves on to address selection and closes this activity.
            openSelectAddress();
        }
    }
    //--------------------------Import Address End--------------------------//

    abstract static class ImportKeys {
        /**
         * Tag for the options dialog in the fragment manager, built from the canonical name of
         * Dialog.
         */
        static final String DOUBLE_CHECK_KEY = Dialog.class.getCanonicalName() + ".IMPORT_DOUBLE_CHECK";
    }
}
