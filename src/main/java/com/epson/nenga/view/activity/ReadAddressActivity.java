/*
 * Reads the device's phone contacts after making sure READ_CONTACTS is granted, lists them, and
 * imports them into the app's contact database. onCreate, or onActivityResult after the permission
 * screen returns, calls initViews and then startLoading. ImportTask loads the contacts on a worker
 * thread and posts back to the main thread, where showContacts fills the list. The import button
 * runs startImport, which splits contacts2 into newContacts and duplicateContacts. If any
 * duplicates exist, OptionsDialogFragment asks which ImportMode to use, then applyImport,
 * saveNewContacts and showResult run in turn, and dismissing the result dialog opens
 * SelectAddressActivity.
 */
package com.epson.nenga.view.activity;

import app.glyph.ImageUtils;

import app.adapter.ContactListAdapter;
import app.contact.ErrorCode;
import app.data.ContactDatabase;
import app.history.AnalyticsEvent2;
import app.history.ContactImportEvent;
import app.history.EventCategory;
import app.history.EventResult;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;
import app.res2.StyleRes;
import app.util.ImportMode;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.DialogFragment;

import com.epson.nenga.model.Contact;
import com.epson.nenga.view.widget.ContactListBaseActivity;
import com.epson.nenga.view.widget.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles clicks on the cancel, import and z3 views, and the three choices plus cancel of the
 * duplicate dialog.
 */
public class ReadAddressActivity extends ContactListBaseActivity implements View.OnClickListener, OptionsDialogFragment.OptionsDialogListener {

    private ListView listView;
    private TextView countText;
    /**
     * Handed to ContactListAdapter together with countText; startImport reads its contents as the
     * contacts to import.
     */
    private final Vector contacts2 = new Vector();
    private ImportTask importTask;
    private TextView importButton;
    /**
     * Both lists are filled by splitDuplicates and read later by applyImport and saveNewContacts.
     */
    final ArrayList newContacts = new ArrayList();
    final ArrayList duplicateContacts = new ArrayList();
    /**
     * An overwrite sets this to the duplicate count and saveNewContacts then adds the inserted
     * rows. For example, 3 overwritten plus 2 inserted gives 5.
     */
    int importedCount = 0;
    /**
     * Set by startImport to the size of contacts2 and shown in the success message.
     */
    Integer totalCount;


    /** 新規追加分をデータベースに保存し、取り込み結果ダイアログを表示する。 */
    private void saveNewContacts(){
        ContactDatabase db = ContactDatabase.getInstance(this);
        boolean isOverLimit = false;
        // The database holds at most 1000 contacts. With 998 stored and 5 new contacts that have
        // content, 2 are inserted, the third sets isOverLimit and the loop stops.
        int initCount = db.countContacts();
        int currentCount = initCount;

        if (!newContacts.isEmpty()) {
            for (Object o : newContacts) {
                Contact contact = (Contact) o;
                contact = truncateFields(contact);
                // A contact left empty by truncateFields is skipped and is not counted.
                if (!hasContent(contact)) continue;
                if (currentCount >= 1000) { isOverLimit = true; break; }
                db.insertContact(contact);
                currentCount++;
            }
            // The count difference counts only rows that were actually inserted.
            importedCount += currentCount - initCount;
            showResult(isOverLimit);
            return;
        }
        // With no new contacts, for example an overwrite-only import, the success result shows the
        // current importedCount.
        showResult(false);
    }

    private void showContacts(Vector vector)
    {
        // A null or empty result leaves the list without an adapter.
        if (vector != null && !vector.isEmpty()) {
            // Points the inherited listViewId at this list before the base class's sort and
            // section-header helpers run.
            listViewId = ResourceIdTable.E3;
            Vector sortedContacts = sortByIndex(vector);
            ContactListAdapter adapter = new ContactListAdapter(this, sortedContacts, this.countText, this.contacts2, false);
            this.listView.setAdapter(adapter);
            addSectionHeaders();
        }
    }

    private void applyImport(ImportMode mode) {
        ContactDatabase db = ContactDatabase.getInstance(this);

        // Each duplicate already carries the id of its matching stored record, set in
        // splitDuplicates, so updateContact writes over that record.
        if (mode == ImportMode.OverWrite) {
            // 上書き: 既存IDのレコードを読み込んだ値で更新
            for (Object obj : duplicateContacts) {
                Contact contact = truncateFields((Contact) obj);
                if (!hasContent(contact)) continue;
                db.updateContact(contact);
            }
            // Replaces any earlier value with the full size of duplicateContacts.
            importedCount = duplicateContacts.size();
        } else if (mode == ImportMode.Import) {
            // 両方取り込む: 重複分も newContacts に追加して挿入
            newContacts.addAll(duplicateContacts);
        }
        // NotImport は newContacts のみ（重複は無視）
        saveNewContacts();
    }

    /**
     * Returns true if any of zip code, family name, name, address1 or address2 is non-empty after
     * nulls become "". Furigana is not checked.
     */
    private Boolean hasContent(Contact contact)
    {
        // A phone contact without a postal address (or without a name) has null fields here.
        int zipCodeLength = ImageUtils.nullToEmpty(contact.getZipCode()).length();
        int familyNameLength = ImageUtils.nullToEmpty(contact.getFamilyName()).length();
        int nameLength = ImageUtils.nullToEmpty(contact.getName()).length();
        int address1Length = ImageUtils.nullToEmpty(contact.getAddress1()).length();
        int address2Length = ImageUtils.nullToEmpty(contact.getAddress2()).length();
        if (zipCodeLength != 0 || familyNameLength != 0 || nameLength != 0 || address1Length != 0 || address2Length != 0) {
            return true;
        }
        return false;
    }

    private Boolean splitDuplicates(Vector vector) {
        ContactDatabase db = ContactDatabase.getInstance(getBaseContext());
        for (final Object obj : vector) {
            Contact contact = (Contact) obj;
            String name = contact.getName();
            String family = contact.getFamilyName();
            String address1 = contact.getAddress1();
            // address2 をゼロ長で初期化する
            String address2 = "";
            contact.setAddress2(address2);
            Boolean noData = false;

            // Objects.equals against "" means a null field does not count as empty, so noData
            // needs all three fields to be exactly "".
            if(Objects.equals(name, "") && Objects.equals(family, "") && Objects.equals(address1, "")) {
                noData = true;
            }
            // A match requires the same address1, name and family name, and only the first
            // matching record's id is used.
            if (db.existsContactByAddressAndName(address1, name, family) && !noData) {
                // 重複あり: 一致する既存レコードの id を設定し、上書き候補とする
                contact.setId(((Contact) db.findContactsByAddressAndName(contact.getAddress1(),
                        contact.getName(),
                        contact.getFamilyName()).get(0)).getId());
                duplicateContacts.add(contact);
            } else {
                // 重複なし: 新規インポート対象
                newContacts.add(contact);
            }
        }
        // Reports whether duplicateContacts holds anything, including entries kept from an earlier
        // call.
        return !duplicateContacts.isEmpty();
    }

    /**
     * Mutates the given contact and returns it. A family name or name over 10 characters and
     * furigana over 30 are cleared to "", while address1 over 30 keeps its first 30 characters.
     * For example, a 12-character family name becomes "" and a 35-character address is cut to 30.
     */
    private Contact truncateFields(Contact contact)
    {
        int familyNameLength = ImageUtils.nullToEmpty(contact.getFamilyName()).length();
        int nameLength = ImageUtils.nullToEmpty(contact.getName()).length();
        int kanaLength = ImageUtils.nullToEmpty(contact.getFurigana()).length();
        int address1Length = ImageUtils.nullToEmpty(contact.getAddress1()).length();
        if(familyNameLength > 10) {
            contact.setFamilyName("");
        }
        if(nameLength > 10) {
            contact.setName("");
        }
        if(kanaLength > 30) {
            contact.setFurigana("");
        }
        if(address1Length > 30) {
            contact.setAddress1(contact.getAddress1().substring(0, 30));
        }
        return contact;
    }

    private void startImport() {
        totalCount = contacts2.size();
        boolean hasDuplicates = splitDuplicates(contacts2);
        if (!hasDuplicates) {
            // 重複なし → そのまま全件取り込む
            applyImport(ImportMode.Import);
        } else {
            showConfirmDialog();
        }
    }

    private void showResult(Boolean error) {
        // An error shows Q0. Otherwise D0 is formatted with totalCount and importedCount.
        String text = error ? getResources().getString(StringRes.Q0) : getResources().getString(StringRes.D0, totalCount, importedCount);
        DialogHelper.showTextAlert(this, text, StringRes.K1, this::onResultDialogDismissed);
        // On error the event reports zero counts and OverContactError.
        AnalyticsEvent2 analyticsEvent = new ContactImportEvent(
                EventCategory.phoneBook,error ? EventResult.failure: EventResult.success,
                error ? 0: totalCount, error ? 0: importedCount,
                error ? ErrorCode.OverContactError :ErrorCode.NoError,
                null);
        analyticsEvent.send();
    }

    private void onResultDialogDismissed(DialogHelper.DialogResult result) {
        goToSelectAddress();
    }

    private void showConfirmDialog() {
        DialogFragment dialog = new OptionsDialogFragment();
        // Not cancelable, so the user must pick one of the three options.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), ImportKeys.DOUBLE_CHECK_KEY);
    }

    /**
     * Static entry point that ImportTask uses to hand loaded contacts to the activity.
     */
    static void deliverContacts(ReadAddressActivity activity, Vector vector) {
        activity.showContacts(vector);
    }

    private void goToSelectAddress() {
        Intent intent = new Intent(this, SelectAddressActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack once the next one starts.
        finish();
    }

    @Override
    public void onDialogCancelled(OptionsDialogFragment dialog){
        // Leaves without saving anything.
        finish();
    }

    @Override
    public void onFirstOptionSelected(OptionsDialogFragment dialog)
    {
        // Keeps only non-duplicate contacts; duplicates are ignored.
        applyImport(ImportMode.NotImport);
    }

    @Override
    public void onSecondOptionSelected(OptionsDialogFragment dialog)
    {
        applyImport(ImportMode.OverWrite);
    }

    @Override
    public void onThirdOptionSelected(OptionsDialogFragment dialog)
    {
        applyImport(ImportMode.Import);
    }

    private void startLoading() {
        // 別スレッドで読み込み開始
        if (importTask != null) importTask = null;
        importTask = new ImportTask(this);
        importTask.start();
    }

    /**
     * Also runs from onActivityResult, because onCreate returns early when the permission is
     * missing.
     */
    private void initViews() {
        TextView readAddressText = findViewById(ResourceIdTable.g6);
        readAddressText.setText(getString(StringRes.k2));
        TextView cancel = findViewById(ResourceIdTable.v);
        importButton = findViewById(ResourceIdTable.D);
        importButton.setVisibility(View.VISIBLE);
        importButton.setText(getString(StringRes.a0));
        listView = findViewById(ResourceIdTable.E3);
        countText = findViewById(ResourceIdTable.c6);
        // The count label starts at "0" followed by the unit string.
        countText.setText("0" + getResources().getString(StringRes.J1));
        findViewById(ResourceIdTable.z3).setOnClickListener(this);
        cancel.setOnClickListener(this);
        importButton.setOnClickListener(this);
        // Resets the inherited contacts vector that ContactLoader later replaces.
        this.contacts = new Vector();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code passed to startPermissionActivity in onCreate.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                initViews();
                startLoading();
            } else if (resultCode == RESULT_CANCELED) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceIdTable.v) {
            finish();
        } else if (v.getId() == ResourceIdTable.D) {
            if(!contacts2.isEmpty()) {
                // Disabling the button keeps a second tap from starting another import.
                importButton.setClickable(false);
                startImport();
            } else {
                // With nothing to import, the screen goes straight to SelectAddressActivity.
                goToSelectAddress();
            }
        } else if (v.getId() == ResourceIdTable.z3) {
            if(listView.getAdapter() != null) {
                ((ContactListAdapter)listView.getAdapter()).selectAll();
                ((ContactListAdapter)listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestFeature before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIdTableThree.x);

        String[] permission = {Manifest.permission.READ_CONTACTS};
        String[] permission_rationale_title = {getString(StringRes.C2)};
        String[] permission_rationale_text = {getString(StringRes.D2)};

        // パーミッションチェック
        if (!ActivityRequestPermissions.hasPermissions(this, permission)) {
            // パーミッションリクェスト画面を起動
            ActivityRequestPermissions.startPermissionActivity(this, permission, permission_rationale_title, permission_rationale_text, 100);
            // パーミッションが無い場合は、ここまで
            return;
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(callback);

        initViews();
        startLoading();
    }

    /**
     * Holds the activity through a WeakReference and runs one load on its own executor.
     */
    private class ImportTask {
        private final WeakReference activityRef;

        ImportTask(ReadAddressActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        void start() {
            // Shows the non-cancelable progress dialog before work is submitted, so
            // onContactsLoaded always has a dialog to dismiss.
            showProgress();
            // Contacts are loaded off the main thread. Each call creates a new single-thread
            // executor, which is shut down once the submitted load finishes.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new ContactLoader());
            // shutdown lets the submitted load finish and stops the executor from accepting more
            // tasks.
            executor.shutdown();
        }

        /**
         * Runs on the main thread. It returns if the activity is gone or destroyed. It delivers
         * contacts only when the loaded vector is non-empty and the dialog is still showing, and
         * otherwise only dismisses the dialog.
         */
        void onContactsLoaded(Vector vector) {
            ReadAddressActivity activity = (ReadAddressActivity) this.activityRef.get();
            if (activity == null || activity.isDestroyed()) return;
            if (((ReadAddressActivity) this.activityRef.get()).contacts != null
                    && !((ReadAddressActivity) this.activityRef.get()).contacts.isEmpty()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    ReadAddressActivity.deliverContacts((ReadAddressActivity) this.activityRef.get(), vector);
                }
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        ProgressDialog progressDialog;
        void showProgress() {
            progressDialog = new ProgressDialog(ReadAddressActivity.this, StyleRes.c);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private class ContactLoader implements Runnable {
            /**
             * Bound to the main looper, so postResult runs on the UI thread.
             */
            final Handler handler = new Handler(Looper.getMainLooper());

            private void postResult() {
                // Passes the activity's contacts field, the same vector that run just assigned.
                ImportTask.this.onContactsLoaded(getOuter().contacts);
            }

            @Override
            public void run() {
                // 連絡先の読み込み前にデータベースのインデックスを準備する
                ContactDatabase.getInstance((Context) activityRef.get()).initIndexesIfEmpty();
                ((ReadAddressActivity) activityRef.get()).contacts = app.card.ContactLoader.loadContacts((Context) activityRef.get());
                handler.post(() -> postResult());
            }
        }

        final ReadAddressActivity getOuter(){return ReadAddressActivity.this; }
    }

    abstract static class ImportKeys {
        /**
         * Fragment tag built from Dialog's canonical class name.
         */
        static final String DOUBLE_CHECK_KEY = Dialog.class.getCanonicalName() + ".IMPORT_DOUBLE_CHECK";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (importTask != null) {
            // A load that finishes later is stopped by the isDestroyed check in onContactsLoaded.
            importTask = null;
        }
    }
}
