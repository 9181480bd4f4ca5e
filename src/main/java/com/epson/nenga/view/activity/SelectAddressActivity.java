/*
 * Shows stored contacts as a selectable list, where the user can filter, add, delete, assign a
 * group, or pass up to MAX_ADDRESSES of them to an editor screen. Each change to the data ends in
 * startLoading. It cancels any earlier ContactLoadTask and reads the filtered contacts on a
 * single-thread executor. It then posts back to the main looper, which sets the inherited contacts
 * field and calls refreshList, updateSelectionState and the status label. The adapter owns the
 * live selection, so each action first copies adapter.getSelectedContacts into selectedContacts
 * before using it.
 */
package com.epson.nenga.view.activity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;

import app.adapter.ContactListAdapter;
import app.data.ContactDatabase;
import app.data.TemplateManager;
import app.history.BulkGroupTask;
import app.history.GroupSetType;
import permission.ContactPermission;
import res.R;
import app.filter.FilterState;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.DialogFragment;

import com.epson.nenga.model.Contact;
import com.epson.nenga.model.Sender;
import com.epson.nenga.view.widget.ContactListBaseActivity;
import com.epson.nenga.view.widget.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Relies on the inherited contacts and listViewId fields and on sortByGroup. contacts stays null
 * until the first load posts back, so refreshList returns early before then.
 */
public class SelectAddressActivity extends ContactListBaseActivity
        implements View.OnClickListener, View.OnTouchListener, ContactSelectDialogFragment.ContactSelectDialogListener {
    private ContactListAdapter adapter;
    /**
     * Starts empty and is handed to the adapter when the adapter is created. Later, the action
     * handlers replace it with the adapter's current selection, so it matches the adapter only
     * after one of those refreshes.
     */
    private Vector selectedContacts = new Vector();
    private TextView countText = null;
    private TextView statusText = null;

    private ListView listView2 = null;
    private ImageView iconEmpty;
    private ImageView iconPartial;
    private ImageView iconFull;
    /**
     * A single instance is shared by every instance of this activity in the process. getCountLabel
     * reads it to choose between the filtered and total labels.
     */
    public static final FilterState sharedHelper = new FilterState();

    /**
     * Holds at most one task. A replaced task is only marked cancelled; its background read still
     * runs to the end, but its result is dropped.
     */
    private ContactLoadTask loadTask = null;
    private ProgressDialog progressDialog;

    /**
     * openEditor rejects only sizes above this value. With 40 selected the editor opens; with 41
     * the alert shows with 40 formatted into the message.
     */
    private final int MAX_ADDRESSES = 40;

    /**
     * Launchers are registered as field initializers, so registration happens before the activity
     * is created, as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> filterLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onFilterResult);

    private final ActivityResultLauncher<Intent> reloadLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onReloadResult);

    private final ActivityResultLauncher<Intent> editorLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onEditorResult);

    /**
     * Only RESULT_OK acts, so backing out of the filter screen leaves the list and selection as
     * they are. On OK, selectAll clears the adapter's selection before the reload.
     */
    private void onFilterResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) { return; }
        if (adapter != null) { selectAll(); }
        startLoading();
    }

    /**
     * Reloads whatever result code comes back.
     */
    private void onReloadResult(ActivityResult result) {
        startLoading();
    }

    /**
     * Both openAddContact and openEditor return here. A reload, and RESULT_OK for this activity's
     * caller, happen only when the returned data carries the boolean extra "key" set to true.
     */
    private void onEditorResult(ActivityResult result) {
        if (result.getData() == null) { return; }
        if (!result.getData().getBooleanExtra("key", false)) { return; }
        startLoading();
        setResult(RESULT_OK);
    }

    /**
     * SELECT_ALL_ACTION is the canonical class name plus ".SELECT_ALL". showGroupDialog uses it as
     * the fragment tag.
     */
    private static abstract class ActionNames {
        static final String
                SELECT_ALL_ACTION = ActionNames.class.getCanonicalName() + ".SELECT_ALL";
    }

    /**
     * Empty listener for the selection-limit alert; closing that alert changes nothing.
     */
    private static void onLimitDialogDismissed(DialogHelper.DialogResult result) {
    }

    /**
     * Runs only on OK. The bundle then holds at most the sender and no address list, so the editor
     * opens without selected addresses.
     */
    private void launchEditorIfConfirmed(Intent intent, Bundle bundle, DialogHelper.DialogResult result) {
        if (result != DialogHelper.DialogResult.OK) { return; }
        intent.putExtras(bundle);
        editorLauncher.launch(intent);
    }

    /**
     * Empty listener that showPermissionRequest passes; closing that alert does nothing further.
     */
    private static void onDeleteConfirmed(DialogHelper.DialogResult result) {
    }
    // ============================================================
    // Activity lifecycle
    // ============================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_address_list_screen);
        // Views must exist before startLoading, because the load completion writes to the list,
        // icons and status text.
        initViews();
        // The load finishes through a post to the main looper, after onCreate has returned.
        startLoading();

        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Refreshes the selection from the adapter. Leaving with contacts selected asks
                // for confirmation first; with none selected the activity finishes at once.
                if (adapter != null) {
                    selectedContacts = adapter.getSelectedContacts();
                }
                if (selectedContacts != null && !selectedContacts.isEmpty()) {
                    DialogHelper.showResourceConfirm(SelectAddressActivity.this, R.string.confirm_discard_selection,
                            R.string.yes, R.string.no,
                            this::onExitConfirmed);
                } else {
                    SelectAddressActivity.this.finish();
                }
            }

            private void onExitConfirmed(DialogHelper.DialogResult result) {
                if (result == DialogHelper.DialogResult.OK) {
                    SelectAddressActivity.this.finish();
                }
            }
        };

        // The callback is created enabled, so it handles every back press, including those the
        // on-screen back button forwards.
        getOnBackPressedDispatcher().addCallback(backCallback);
    }

    @Override
    protected void onPause() {
        // Dismisses the spinner while paused. A load still running only dismisses the dialog on
        // completion, so the spinner does not come back on resume.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marking the task cancelled makes its posted onLoadFinished skip the view updates. The
        // executor thread itself is not interrupted.
        if (this.loadTask != null) {
            this.loadTask.setCancelled(Boolean.TRUE);
            this.loadTask = null;
        }
    }

    // ============================================================
    // View setup
    // ============================================================

    void initViews() {
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText(R.string.title_select_address);

        TextView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        LinearLayout filterButton = findViewById(R.id.btnOpenFilter);
        filterButton.setOnClickListener(this);

        LinearLayout createButton = findViewById(R.id.btnCreateContact);
        createButton.setOnClickListener(this);

        LinearLayout saveButton = findViewById(R.id.saveTemplateButton);
        saveButton.setOnClickListener(this);

        listView2 = findViewById(R.id.addressListView);
        // The footer is not selectable. It is added here, before createAdapter sets the adapter.
        listView2.addFooterView(createFooterView(), null, false);

        countText = findViewById(R.id.registeredCountText);
        // selectedContacts is still empty at this point, so the label first shows 0. The same
        // countText is later handed to the adapter.
        String countLabel = getResources().getString(R.string.label_selected_count) + "：" + selectedContacts.size();
        countText.setText(countLabel);

        statusText = findViewById(R.id.statusText);

        LinearLayout selectAllButton = findViewById(R.id.selectAllLayout);
        selectAllButton.setOnClickListener(this);

        LinearLayout deleteButton = findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(this);

        LinearLayout assignButton = findViewById(R.id.assignGroupButton);
        assignButton.setOnClickListener(this);

        // The three icons form one indicator, and each show*State method makes exactly one of them
        // visible.
        iconEmpty = findViewById(R.id.iconEmpty);
        iconPartial = findViewById(R.id.iconPartial);
        iconFull = findViewById(R.id.iconFull);
    }

    private View createFooterView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(R.layout.address_list_footer, listView2, false);
    }

    // ============================================================
    // Click handling
    // ============================================================

    @Override
    public void onClick(View view) {
        // Dispatches on view id; any other id is ignored. The back button goes through the
        // dispatcher so it gets the same discard confirmation.
        int viewId = view.getId();
        if (viewId == R.id.backButton) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (viewId == R.id.btnOpenFilter) {
            openFilter();
        } else if (viewId == R.id.btnCreateContact) {
            openAddContact();
        } else if (viewId == R.id.assignGroupButton) {
            confirmGroupAssign();
        } else if (viewId == R.id.saveTemplateButton) {
            openEditor();
        } else if (viewId == R.id.selectAllLayout) {
            toggleSelectAll();
        } else if (viewId == R.id.deleteButton) {
            confirmDeleteSelected();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 behaves like onEditorResult and code 3 like onReloadResult, for results
        // delivered through this path.
        if (requestCode == 2) {
            if (data != null && data.getBooleanExtra("key", false)) {
                startLoading();
                setResult(Activity.RESULT_OK);
            }
        } else if (requestCode == 3) {
            startLoading();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false means touches are never consumed and are left to the view's normal
        // handling.
        return false;
    }

    /**
     * Used when the database has no contacts and no permission request is due.
     */
    private void showPermissionRequest() {
        DialogHelper.showResourceAlert(this, R.string.message_no_contacts, R.string.ok,
                SelectAddressActivity::onDeleteConfirmed);
    }


    // ============================================================
    // Contact loading and UI refresh
    // ============================================================

    private void startLoading() {
        // Only the newest load updates the screen. For example, after a delete followed quickly by
        // a filter result, the first load's list is dropped when it finishes.
        if (loadTask != null) {
            loadTask.setCancelled(Boolean.TRUE);
            loadTask = null;
        }
        // The task keeps this activity only through a weak reference, and casts it back to
        // Activity.
        loadTask = new ContactLoadTask(this);
        loadTask.start();
    }

    private void refreshList() {
        if (contacts == null) {
            return;
        }

        listViewId = R.id.addressListView;
        Vector sortedContacts = sortByGroup(contacts);

        // The first load builds the adapter around selectedContacts. Later loads keep the same
        // adapter and refill its list in place.
        if (adapter == null) {
            createAdapter(sortedContacts);
        } else {
            applyFilter(sortedContacts);
        }

        ContactDatabase database = ContactDatabase.instance;
        // With zero contacts, either asks for the contacts permission or, when no request is due,
        // shows the no-contacts alert.
        if (database.countContacts() == 0) {
            ContactPermission permission = new ContactPermission();
            if (permission.shouldRequest(this)) {
                permission.request(this);
            } else {
                showPermissionRequest();
            }
        }
    }

    // ============================================================
    // Dialogs
    // ============================================================

    private void confirmDelete() {
        DialogHelper.showResourceConfirm(this, R.string.confirm_delete_contacts, R.string.yes, R.string.no,
                this::onDeleteDialogResult);
    }

    /**
     * Order matters: the contacts are deleted while selectedContacts still holds them, then it is
     * cleared, the label is reset to 0, and the list is reloaded.
     */
    private void onDeleteDialogResult(DialogHelper.DialogResult result) {
        if (result == DialogHelper.DialogResult.OK) {
            deleteSelectedContacts();
            selectedContacts.removeAllElements();
            String text = getResources().getString(R.string.label_selected_count) + "：" + selectedContacts.size();
            countText.setText(text);
            startLoading();
        }
    }

    private void showMessage(String message) {
        DialogHelper.showTextAlert(this, message, R.string.ok, SelectAddressActivity::onMessageDismissed);
    }

    private static void onMessageDismissed(DialogHelper.DialogResult result) {
    }

    private void showGroupDialog() {
        DialogFragment dialog = new ContactSelectDialogFragment();
        // Not cancelable, so the dialog closes only through the listener callbacks;
        // onContactPicked dismisses it itself.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), ActionNames.SELECT_ALL_ACTION);
    }

    // ============================================================
    // Sub-screen transitions
    // ============================================================

    private void openAddContact() {
        ContactDatabase db = ContactDatabase.getInstance(this);
        int count = db.countContacts();
        // Adding is blocked from 1000 stored contacts up; at 999 the add screen still opens.
        if (count >= 1000) {
            DialogHelper.showResourceAlert(this, R.string.message_contact_limit_reached, R.string.ok,
                    SelectAddressActivity::onOpenAddContactResult);
            return;
        }
        // A static flag on the add screen, set to false before each launch from here.
        AddContactActivity.isEditMode = false;
        Intent intent = new Intent(this, AddContactActivity.class);
        editorLauncher.launch(intent);
    }

    private static void onOpenAddContactResult(DialogHelper.DialogResult result) {
    }

    private void openFilter() {
        Intent intent = new Intent(this, AddressFilterActivity.class);
        filterLauncher.launch(intent);
    }

    private void openEditor() {
        if (adapter != null) {
            selectedContacts = adapter.getSelectedContacts();
        }

        // The limit is checked before any intent is built, so an oversized selection never reaches
        // the editor.
        if (selectedContacts.size() > MAX_ADDRESSES) {
            String message = String.format(getString(R.string.message_max_selection), MAX_ADDRESSES);
            DialogHelper.showTextAlert(this, message, R.string.ok, SelectAddressActivity::onLimitDialogDismissed);
            return;
        }

        Intent intent = new Intent(this, AddressEditorActivity.class);
        Bundle args = new Bundle();
        // The sender is optional; without one, the bundle carries no SENDER_SELECTED entry.
        Sender sender = TemplateManager.loadSender(this);
        if (sender != null) {
            args.putParcelable("SENDER_SELECTED", sender);
        }

        // With nothing selected, the user must confirm opening the editor empty. The lambda
        // captures intent and args, and the extras are attached only on OK.
        if (selectedContacts == null || selectedContacts.isEmpty()) {
            DialogHelper.showResourceConfirm(this, R.string.confirm_no_address_selected, R.string.yes, R.string.no,
                    result -> launchEditorIfConfirmed(intent, args, result));
        } else {
            // The extra gets a separate ArrayList rather than the Vector the adapter keeps
            // changing.
            ArrayList contactList = new ArrayList(selectedContacts);
            args.putSerializable("ADDRESS_SELECTED", contactList);
            intent.putExtras(args);
            editorLauncher.launch(intent);
        }
    }

    // ============================================================
    // Group operations
    // ============================================================

    private void confirmGroupAssign() {
        if (adapter != null) {
            selectedContacts = adapter.getSelectedContacts();
        }

        if (selectedContacts == null || selectedContacts.isEmpty()) {
            showMessage(getResources().getString(R.string.message_select_contacts_for_group));
            return;
        }

        showGroupDialog();
    }

    /**
     * Sets the group on each selected contact in memory, writes each one to the database, then
     * reloads to show the new grouping.
     */
    private void assignGroup(Integer groupId) {
        ContactDatabase database = ContactDatabase.getInstance(getApplicationContext());
        Contact contact;

        Iterator iterator = selectedContacts.iterator();
        while (iterator.hasNext()) {
            contact = (Contact) iterator.next();
            contact.setGroupID(groupId);
            database.updateContactGroup(contact);
        }

        startLoading();
    }

    // ============================================================
    // Selection operations
    // ============================================================

    private void confirmDeleteSelected() {
        if (adapter != null) {
            selectedContacts = adapter.getSelectedContacts();
        }

        if (selectedContacts == null || selectedContacts.isEmpty()) {
            showMessage(getResources().getString(R.string.message_select_contacts_to_delete));
            return;
        }

        confirmDelete();
    }

    private void deleteSelectedContacts() {
        ContactDatabase database = ContactDatabase.getInstance(getApplicationContext());
        Iterator iterator = selectedContacts.iterator();
        while (iterator.hasNext()) {
            Contact contact = (Contact) iterator.next();
            database.deleteContact(contact);
        }
    }

    private void toggleSelectAll() {
        if (adapter == null) {
            return;
        }

        // When the selection count equals the list size, selectAll runs and clears the selection;
        // otherwise deselectAll selects everything. For example, with 5 contacts and 2 selected,
        // all 5 become selected and the full icon shows.
        if (selectedContacts.size() == contacts.size()) {
            selectAll();
        } else {
            deselectAll();
        }
    }

    /**
     * Clears the adapter's selection, redraws the rows and shows the empty icon.
     */
    private void selectAll() {
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        showEmptyState();
    }

    /**
     * Selects every row in the adapter, redraws and shows the full icon.
     */
    private void deselectAll() {
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        showFullState();
    }

    @Override
    public void onContactPicked(ContactSelectDialogFragment dialog, String groupName) {
        ContactDatabase database = ContactDatabase.getInstance(this);
        Integer groupId = database.findGroupId(groupName);
        BulkGroupTask task = new BulkGroupTask(GroupSetType.bulkGroupSet, groupId, selectedContacts.size());
        task.execute();
        assignGroup(database.findGroupId(groupName));
        dialog.dismiss();
    }

    @Override
    public void onDialogCancelled(ContactSelectDialogFragment dialog) {
    }

    // ============================================================
    // Selection state updates
    // ============================================================

    public void updateSelectionState() {
        // The empty-list check comes first, so 0 contacts with 0 selected shows empty, not full.
        // With 10 contacts: 10 selected shows full, 0 shows empty, and 3 shows partial.
        if (contacts.isEmpty()) {
            showEmptyState();
        } else if (selectedContacts.size() == contacts.size()) {
            showFullState();
        } else if (selectedContacts.isEmpty()) {
            showEmptyState();
        } else {
            showPartialState();
        }
    }

    private void showEmptyState() {
        iconEmpty.setVisibility(View.VISIBLE);
        iconPartial.setVisibility(View.INVISIBLE);
        iconFull.setVisibility(View.INVISIBLE);
    }

    private void showPartialState() {
        iconEmpty.setVisibility(View.INVISIBLE);
        iconPartial.setVisibility(View.VISIBLE);
        iconFull.setVisibility(View.INVISIBLE);
    }

    private void showFullState() {
        iconEmpty.setVisibility(View.INVISIBLE);
        iconPartial.setVisibility(View.INVISIBLE);
        iconFull.setVisibility(View.VISIBLE);
    }

    private void createAdapter(Vector sortItems) {
        // The adapter receives countText and the current selection vector, then restoreSelection
        // runs before the list view displays it.
        adapter = new ContactListAdapter(this, sortItems, countText, selectedContacts, true);
        adapter.restoreSelection();
        listView2.setAdapter(adapter);
    }

    private void applyFilter(Vector sortItems) {
        // Refills the adapter's own list in place, keeping the same adapter. The selection is then
        // retained, restored and copied back before the redraw.
        adapter.getContacts().clear();
        adapter.getContacts().addAll(sortItems);
        adapter.retainSelection();
        adapter.restoreSelection();
        selectedContacts = adapter.getSelectedContacts();
        adapter.notifyDataSetChanged();
    }

    // ============================================================
    // Status text
    // ============================================================

    public String getCountLabel() {
        // contacts holds the filtered load result, so the number is the list size under whichever
        // label applies.
        if (sharedHelper.isFiltering()) {
            return getResources().getString(R.string.label_filtered_count) + "：" + contacts.size();
        }

        return getResources().getString(R.string.label_total_count) + "：" + contacts.size();
    }

    // ============================================================
    // Loads contacts in the background and refreshes the list on the main thread
    // ============================================================

    class ContactLoadTask {
        /**
         * Written by setCancelled from startLoading and onDestroy, and read in onLoadFinished, all
         * on the main thread.
         */
        boolean cancelled;
        /**
         * Must hold an Activity, because onLoadStart and onLoadComplete cast it to one.
         */
        private final WeakReference contextRef;
        /**
         * Filled on the executor thread and read on the main thread only after the handler post.
         */
        private Vector loaded;

        public ContactLoadTask(Context context) {
            this.contextRef = new WeakReference(context);
        }

        private void dismissProgress() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        /**
         * Closes any dialog still showing before creating a new one, so overlapping loads do not
         * stack spinners in the shared progressDialog field.
         */
        private void showProgress() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = new ProgressDialog((Context) contextRef.get(), R.style.AppProgressDialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        void setCancelled(Boolean cancelled) {
            this.cancelled = cancelled.booleanValue();
        }

        /**
         * Each load gets a fresh single-thread executor. shutdown lets the submitted task finish
         * and then the thread ends.
         */
        public void start() {
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.submit(new LoadRunnable());
            exec.shutdown();
        }

        /**
         * Called on the executor thread, so the dialog is shown through runOnUiThread.
         */
        void onLoadStart() {
            Activity ctx = (Activity) contextRef.get();
            ctx.runOnUiThread(this::showProgress);
        }

        void loadContacts() {
            // This runs on the executor thread; the result is kept here and stored into contacts
            // on the main thread after the handler post below.
            ContactDatabase DB = ContactDatabase.getInstance(getApplicationContext());
            // Indexes are set up, if empty, before the filtered list is read.
            DB.initIndexesIfEmpty();
            loaded = DB.listFilteredContacts();
        }

        void onLoadComplete() {
            Activity ctx = (Activity) contextRef.get();
            // Already on the main thread here, so runOnUiThread runs the dismissal immediately,
            // before the list is refreshed.
            ctx.runOnUiThread(this::dismissProgress);
            refreshList();
            updateSelectionState();
            statusText.setText(getCountLabel());
        }

        void finishActivity() {
            finish();
        }

        private class LoadRunnable implements Runnable {
            /**
             * Bound explicitly to the main looper, so posts from the executor thread run on the UI
             * thread.
             */
            final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void run() {
                // Shows the spinner, reads the contacts on this thread, then hands completion to
                // the main thread.
                onLoadStart();
                loadContacts();
                handler.post(this::onLoadFinished);
            }

            private void onLoadFinished() {
                // Runs on the main thread through the handler, so refreshList and the view updates
                // in onLoadComplete happen there.
                // A load replaced by a newer one (or cut by onDestroy) leaves the screen as it is.
                if (!cancelled) {
                    // The only place the inherited contacts field is assigned.
                    contacts = loaded;
                    onLoadComplete();
                }
            }
        }
    }
}
