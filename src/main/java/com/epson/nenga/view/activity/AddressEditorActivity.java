/*
 * Shows the chosen contacts as a swipeable series of address-side previews, lets the user change
 * font, postcard type and layout in a sliding settings panel, edit the sender, and hand everything
 * to a print screen. onCreate restores state from a saved bundle or the launching intent, shows
 * notices, binds views, then starts TemplateLoadTask, whose completion builds the pager adapter;
 * until then the adapter and template selector are null. Settings changes from
 * TemplateSettingsFragment and results from the sender screen reapply the font, recompute the
 * template through prepareTemplateSelector, and push it into the adapter. Printing runs PrintTask,
 * which builds address lines off the main thread and launches PrintAddressActivity with the data
 * as extras.
 */
package com.epson.nenga.view.activity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;

import base.BaseActivity2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.epson.nenga.model.AddressTemplate;
import com.epson.nenga.model.AddressTemplateSelector;
import com.epson.nenga.model.Contact;
import com.epson.nenga.model.Message;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.SenderInfo;
import com.epson.nenga.view.widget.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import app.res2.ColorRes;
import app.res2.DimenRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;
import app.res2.StyleRes;

import app.util.Orientation;
import app.util.PostcardType;

import app.adapter.ContactPagerAdapter;

import app.clipart.TemplateSettingsFragment;

import app.data.TemplateManager;

import app.history.PrintSettingsEvent;

public class AddressEditorActivity extends BaseActivity2 implements View.OnClickListener, TemplateSettingsFragment.SettingsListener {
    /**
     * Static, so the static PrintTask can read it without an activity reference; set from the
     * bundle or intent, replaced by the sender screen's result, and read by
     * prepareTemplateSelector.
     */
    public static Sender                   currentSender;
    /**
     * Result of the last prepareTemplateSelector call; reset to null first, so it stays null while
     * templates have not loaded.
     */
    public static AddressTemplate          currentTemplate;
    /**
     * Written only by prepareTemplateSelector: true when the message orientation is 5, false
     * otherwise or before templates load.
     */
    public static boolean                  isLandscape;
    /** The addresses last opened in the editor; the card editor's "address side" reopens them. */
    public static ArrayList<Contact>       addressData;
    /**
     * Starts as NEW_YEAR and is replaced by a saved code or by onPostcardSettingsChanged; its code
     * is what travels in bundles and in the print intent.
     */
    public        PostcardType             postcardType = PostcardType.NEW_YEAR;
    /**
     * Holds orientation and font name; a fresh one gets orientation 4 and a fixed font, and
     * orientation 5 is treated as landscape everywhere below.
     */
    private       Message                  message;
    private       ViewPager                viewPager;
    private       LinearLayout             optionPanel;
    private       FrameLayout              fragmentContainer;
    private       TemplateSettingsFragment editorFragment;
    /**
     * Written on every animation frame with the target state, so it already reads true while a
     * show animation is still running.
     */
    private       boolean                  editorVisible;
    private       LinearLayout             senderTab;
    private       LinearLayout             templateTab;
    private       LinearLayout             printButton;
    private       TextView                 closeButton;
    private       TextView                 pageLabel;
    private       LinearLayout             senderEditButton;
    /**
     * Raw list of Contact; null means the screen was opened without contacts, which hasNoContacts
     * and the print intent depend on, and an empty list is not treated the same way.
     */
    private       ArrayList                addressList;
    /**
     * Null until TemplateLoadTask finishes, which assigns it from the background thread.
     */
    private       AddressTemplateSelector  templateSelector;
    private       ContactPagerAdapter      adapter;
    private       TemplateLoadTask         templateLoadTask;
    private       PrintTask                printTask;
    /**
     * Only TemplateLoadTask shows this dialog; PrintTask keeps its own.
     */
    private       ProgressDialog           progressDialog;
    /**
     * Only page selection matters here, keeping the "n/total" label in step with the pager.
     */
    private final ViewPager.OnPageChangeListener          pageChangeListener = new ViewPager.OnPageChangeListener() {
        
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
    
    /**
     * Registered as a field initializer because AndroidX requires registration before the activity
     * starts; the callback routes to handleSenderResult.
     */
    private final ActivityResultLauncher<Intent> senderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleSenderResult((ActivityResult) result));
    
    /**
     * Null-safe cancel that allows interrupting the worker; used for the load task before
     * restarting it and for the print task on destroy.
     */
    private void cancelPendingTask(AsyncTask task) {
        if (task != null) {
            task.cancel(true);
        }
    }
    
    /**
     * Blocks printing only when there are no contacts and the sender is missing or fails its own
     * state check, showing an alert whose callback does nothing; with at least one contact it
     * returns true without checking the sender.
     */
    private boolean checkSenderReady() {
        if (addressList == null || addressList.isEmpty()) {
            if (currentSender == null || !currentSender.checkCurrentSenderState()) {
                DialogHelper.showResourceAlert(this, StringRes.senderRequiredAlert, StringRes.alertOk, new DialogHelper.ResultCallback() {
                    @Override
                    public void onResult(DialogHelper.DialogResult result) {
                    }
                });
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns result code 2 with a boolean "key" extra set to true, then finishes; used by the
     * close button and by back.
     */
    private void finishWithResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("key", true);
        setResult(2, resultIntent);
        finish();
    }
    
    /**
     * Clears the first view's background and colors the second with the selected-tab color when
     * active, or clears both when not; callers pass the ids in opposite orders to choose which tab
     * lights up.
     */
    private void highlightTabs(int senderId, int templateId, boolean active) {
        findViewById(senderId).setBackgroundColor(Color.TRANSPARENT);
        findViewById(templateId)
                .setBackgroundColor(active ? getResources().getColor(ColorRes.tabSelected, getTheme()) : Color.TRANSPARENT);
    }
    
    @SuppressWarnings("unchecked")
    private void restoreState(Bundle savedInstanceState) {
        // A saved bundle wins over the intent, so after recreation the intent's contacts and
        // sender are not reread.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("CONFIG_INFO")) {
                message = savedInstanceState.getParcelable("CONFIG_INFO");
            }
            if (savedInstanceState.containsKey("ADDRESS_SELECTED")) {
                addressList = (ArrayList<Contact>) savedInstanceState.getSerializable("ADDRESS_SELECTED");
            }
            if (savedInstanceState.containsKey("SENDER_SELECTED")) {
                currentSender = savedInstanceState.getParcelable("SENDER_SELECTED");
                // The restored sender is always reset to its first info entry.
                currentSender.setSelectedSenderInfo(0);
            }
            if (savedInstanceState.containsKey("POSTCARD_TYPE")) {
                // An unknown code gives null, which keeps the NEW_YEAR default.
                PostcardType restored = PostcardType.fromCode(savedInstanceState.getInt("POSTCARD_TYPE"));
                if (restored != null) {
                    postcardType = restored;
                }
            }
        } else {
            // Assumes the launching intent carries extras; addressData is set only here, on a
            // first launch, and refers to the same list object as addressList.
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("ADDRESS_SELECTED")) {
                addressList = (ArrayList<Contact>) extras.getSerializable("ADDRESS_SELECTED");
                addressData = addressList;
            }
            if (extras.containsKey("SENDER_SELECTED")) {
                currentSender = extras.getParcelable("SENDER_SELECTED");
                currentSender.setSelectedSenderInfo(0);
            }
            
            // Defaults for a first launch: orientation 4, which the code treats as portrait since
            // only 5 is landscape, and a fixed font name.
            message = new Message();
            message.setOrientation(4);
            message.setFontName("グレコ");
        }
    }
    
    /**
     * The senderTab field holds the layoutTab view and templateTab holds the fontTab view; onClick
     * dispatches by view id, not by field.
     */
    private void bindViews() {
        viewPager = (ViewPager) findViewById(ResourceIdTable.addressPager);
        pageLabel = (TextView) findViewById(ResourceIdTable.pageIndicator);
        optionPanel = (LinearLayout) findViewById(ResourceIdTable.editorPanel);
        fragmentContainer = (FrameLayout) findViewById(ResourceIdTable.contentFrame);
        closeButton = (TextView) findViewById(ResourceIdTable.closeButton);
        senderTab = (LinearLayout) findViewById(ResourceIdTable.layoutTab);
        templateTab = (LinearLayout) findViewById(ResourceIdTable.fontTab);
        printButton = (LinearLayout) findViewById(ResourceIdTable.printButton);
        viewPager.addOnPageChangeListener(pageChangeListener);
        senderTab.setOnClickListener(this);
        templateTab.setOnClickListener(this);
        printButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        senderEditButton = (LinearLayout) findViewById(ResourceIdTable.senderButton);
        senderEditButton.setOnClickListener(this);
        // Panel height is only known after layout, so the panel is placed and the fragment created
        // on the first layout pass; the listener removes itself so this runs once.
        optionPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                optionPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                showEditorFragment(true);
            }
        });
    }
    
    /**
     * Slides the settings panel over 200 ms between its container's height (hidden below) and 0
     * (fully shown). Hiding first turns off the preview and clears both tabs. With a container 600
     * px tall, showing animates translationY from 600 down to 0.
     */
    private void animateEditorPanel(final boolean show) {
        if (!show && editorFragment != null) {
            editorFragment.showPreview(false);
            highlightTabs(ResourceIdTable.layoutTab, ResourceIdTable.fontTab, false);
        }
        float startValue = show ? fragmentContainer.getHeight() : 0;
        float endValue = show ? 0 : fragmentContainer.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                editorVisible = show;
                float value = (Float) animation.getAnimatedValue();
                optionPanel.setTranslationY(value);
                // At the last frame of a show, the preview is turned on, or the fragment is
                // created if the first layout pass has not made it yet.
                if (show && value == 0) {
                    if (editorFragment != null) {
                        editorFragment.showPreview(true);
                    } else {
                        showEditorFragment(false);
                    }
                } else if (!show && value == fragmentContainer.getHeight()) {
                    if (editorFragment != null) {
                        editorFragment.resetPreviewPosition();
                    }
                    optionPanel.setY(fragmentContainer.getHeight());
                }
                
            }
        });
        animator.start();
    }
    
    /**
     * Static nested class holding the activity only weakly, so a rotation or finish during work
     * does not keep the old activity alive; each step returns early when the reference is cleared.
     */
    private static class PrintTask extends AsyncTask {
        private final WeakReference activityRef;
        /**
         * Separate from the activity's progressDialog field, so onPause does not dismiss it. It is
         * closed in onPrintDataReady, or in onDestroy when the task is cancelled.
         */
        ProgressDialog progressDialog;
        
        public PrintTask(Activity activity) {
            activityRef = new WeakReference(activity);
        }
        
        /**
         * Runs on the background thread; returns null when the activity is gone, and otherwise
         * relies on the adapter that setupPager built after templates loaded.
         */
        protected String[] buildPrintData(Void... voids) {
            AddressEditorActivity activityRef = (AddressEditorActivity) this.activityRef.get();
            if (null == activityRef) {
                return null;
            }
            return activityRef.adapter.buildAddressLines(activityRef);
        }
        
        /**
         * Runs on the main thread; the dialog is dismissed first so it closes on every outcome,
         * even when the activity is gone.
         */
        protected void onPrintDataReady(String[] lines) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AddressEditorActivity activityRef = (AddressEditorActivity) this.activityRef.get();
            if (null == activityRef) {
                return;
            }
            // Missing or empty lines show an alert and stop; nothing is launched.
            if (lines == null || lines.length == 0) {
                DialogHelper.showResourceAlert(activityRef, StringRes.printDataEmptyAlert, StringRes.alertOk, new DialogHelper.ResultCallback() {
                    @Override
                    public void onResult(DialogHelper.DialogResult result) {
                    }
                });
                return;
            }
            Intent printIntent = new Intent(activityRef, PrintAddressActivity.class);
            // The lines are copied into an ArrayList, which putExtra accepts as a Serializable
            // extra.
            printIntent.putExtra("ADDRESS_DATA", new ArrayList<>(Arrays.asList(lines)));
            // True only when addressList is null, so a sender-only print is flagged when the
            // screen was opened without contacts.
            printIntent.putExtra("IS_SENDER_ONLY", activityRef.hasNoContacts());
            // Orientation 5 picks "ADR_0100"; any other value picks "ADR_0001".
            printIntent.putExtra("TEMPLATE_ID",
                                 activityRef.message.getOrientation() == 5 ? "ADR_0100"
                                                                           : "ADR_0001");
            if (activityRef.addressList != null) {
                printIntent.putExtra("PRINT_CONTACTS", activityRef.addressList);
            }
            printIntent.putExtra("POSTCARD_TYPE", activityRef.postcardType.getCode());
            // Reads the static sender directly, since this nested class has no outer instance; a
            // null sender gives null info.
            SenderInfo senderInfo = (currentSender != null) ? currentSender.getSelectedSenderInfoObject() : null;
            
            
            // The count comes from PrintSettingsEvent.helper, given the sender info and the
            // contacts; either may be null here.
            printIntent.putExtra("NUMBER_OF_COMPANY_INFO",
                                 PrintSettingsEvent.helper.countCompanyRecipients(senderInfo, activityRef.addressList)
                                );
            // The same orientation rule as TEMPLATE_ID maps 5 to LANDSCAPE and anything else to
            // PORTRAIT before asking for the postcard id.
            printIntent
                    .putExtra("POSTCARD_ID", PrintSettingsEvent.helper.postcardTemplateId(activityRef.postcardType,
                            activityRef.message.getOrientation() == 5 ? Orientation.LANDSCAPE : Orientation.PORTRAIT));
            
            activityRef.startActivity(printIntent);
            
        }
        
        /**
         * Bridges the raw AsyncTask types; the cast holds because startPrint passes a Void[]
         * straight to execute, which becomes the params array itself.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return buildPrintData((Void[]) params);
        }
        
        @Override
        protected void onPostExecute(Object o) {
            onPrintDataReady((String[]) o);
        }
        
        /**
         * Shows a non-cancelable dialog on the main thread before work starts; nothing is shown if
         * the activity is already gone.
         */
        @Override
        protected void onPreExecute() {
            Activity activity = (Activity) activityRef.get();
            if (activity == null) {
                return;
            }
            progressDialog = new ProgressDialog(activity, StyleRes.progressDialogStyle);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getString(StringRes.preparingPrint));
            progressDialog.show();
        }
    }
    
    /**
     * Same null-safe cancel; startPrint uses it so a second tap on print replaces any earlier
     * task.
     */
    private void cancelRunningTask(AsyncTask task) {
        if (task != null) {
            task.cancel(true);
        }
    }
    
    /**
     * Called through senderLauncher; only RESULT_OK (-1) with data is handled.
     */
    @SuppressWarnings("unchecked")
    private void handleSenderResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        if (resultCode == -1 && result.getData() != null) {
            Intent data = result.getData();
            // Fonts are reapplied before the adapter refresh so the recomputed templates carry the
            // message's current font.
            applyFontToTemplates();
            Sender sender = data.getParcelableExtra("senderinfo");
            // A result without a sender keeps the previous one but still refreshes the adapter.
            if (null != sender) {
                currentSender = sender;
            }
            // The adapter is null until templates have loaded; Java evaluates
            // prepareTemplateSelector() before reading isLandscape in this argument list, so the
            // flag matches the new template.
            if (null != adapter) {
                adapter.update(currentSender, prepareTemplateSelector(),
                               isLandscape,
                               postcardType);
            }
        }
    }
    
    /**
     * Cancels any earlier load before starting a new one; a cancelled AsyncTask skips
     * onPostExecute, so only the latest task builds the pager.
     */
    private void loadTemplates() {
        cancelPendingTask(templateLoadTask);
        templateLoadTask = new TemplateLoadTask();
        templateLoadTask.execute(new Void[0]);
    }
    
    /**
     * Copies the message's font name into every loaded template; does nothing before templates
     * load or without a message.
     */
    private void applyFontToTemplates() {
        if (templateSelector == null ||
            templateSelector.getTemplateList() == null ||
            message == null) {
            return;
        }
        for (AddressTemplate template : templateSelector.getTemplateList()) {
            template.setAppFontFamily(message.getFontName());
        }
    }
    
    /**
     * Position -1 gives the fixed "1/1" label used without contacts; otherwise the page is
     * 1-based, e.g. position 0 with 3 contacts gives "1/3" plus the page suffix.
     */
    private void updatePageIndicator(int position) {
        String label = position == -1
                ? "1/1" + getResources().getString(StringRes.pageSuffix)
                : String.format("%d/%d" + getResources().getString(StringRes.pageSuffix),
                                position + 1,
                                addressList.size()
                               );
        pageLabel.setText(label);
    }
    
    /**
     * Sets static flags on SenderInputActivity before launching it, passes the current sender
     * under "senderinfo", and uses REORDER_TO_FRONT so an existing instance in the task is brought
     * forward instead of stacked.
     */
    public void openSenderInput() {
        SenderInputActivity.useCachedSender = true;
        SenderInputActivity.pickMode = false;
        Intent intent = new Intent(this, SenderInputActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (currentSender != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("senderinfo", currentSender);
            intent.putExtras(bundle);
        }
        senderLauncher.launch(intent);
    }
    
    /**
     * Resets the static template and landscape flag, then, once templates exist, picks a template
     * from the postcard type, orientation, the company flag of the first contact only, and the
     * selected sender info's company, email, phone and second-address flags. Returns the selector
     * itself, which is null before loading.
     */
    public AddressTemplateSelector prepareTemplateSelector() {
        currentTemplate = null;
        isLandscape = false;
        if (templateSelector != null) {
            Contact contact = (addressList != null && !addressList.isEmpty()) ? (Contact) addressList.get(0) : null;
            boolean hasCompany = (contact != null && contact.hasCompanyInformation());
            SenderInfo senderInfo = (currentSender != null)
                    ? currentSender.getSelectedSenderInfoObject()
                    : null;
            boolean senderHasCompany = (senderInfo != null && senderInfo.hasCompanyInformation());
            boolean isPortrait = (message.getOrientation() != 5);
            boolean hasEmail = (senderInfo != null && senderInfo.hasEmailInformation());
            boolean hasPhone = (senderInfo != null && senderInfo.hasPhoneInformation());
            boolean hasAddress2 = (senderInfo != null && senderInfo.hasAddress2Information());
            currentTemplate = templateSelector.findAddressTemplate(postcardType, isPortrait, hasCompany, senderHasCompany,
                                                                   hasEmail, hasPhone, hasAddress2, senderInfo);
            if (!isPortrait) {
                isLandscape = true;
            }
        }
        return templateSelector;
    }
    
    /**
     * Only a null list counts; an empty list does not.
     */
    private boolean hasNoContacts() {
        return (this.addressList == null);
    }
    
    /**
     * Both tabs start tagged FALSE; the label starts at "1/1" without contacts or at page 1
     * otherwise.
     */
    private void initUi() {
        TextView titleView = (TextView) findViewById(ResourceIdTable.titleText);
        titleView.setText(StringRes.addressEditorTitle);
        senderTab.setTag(Boolean.FALSE);
        templateTab.setTag(Boolean.FALSE);
        updatePageIndicator(hasNoContacts() ? -1 : 0);
    }
    
    /**
     * Reached from the fontTab view: highlights fontTab, opens the font picker, and slides the
     * panel up if it is hidden.
     */
    private void selectSenderTab() {
        if (editorFragment != null) {
            highlightTabs(ResourceIdTable.layoutTab, ResourceIdTable.fontTab, true);
            editorFragment.showFontPicker();
        }
        if (!this.editorVisible) {
            animateEditorPanel(true);
        }
    }
    
    /**
     * Reached from the layoutTab view: highlights layoutTab, opens the layout picker for the
     * current postcard type, and slides the panel up if hidden.
     */
    private void selectTemplateTab() {
        if (editorFragment != null) {
            highlightTabs(ResourceIdTable.fontTab, ResourceIdTable.layoutTab, true);
            editorFragment.showLayoutPicker(postcardType);
        }
        if (!editorVisible) {
            animateEditorPanel(true);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 2 with RESULT_OK: a returned "CONTACT" replaces the contact on the
        // page now shown, with the template recomputed first.
        if (resultCode == Activity.RESULT_OK && requestCode == 2 && data != null) {
            applyFontToTemplates();
            Contact updatedContact = (Contact) data.getSerializableExtra("CONTACT");
            if (updatedContact != null && adapter != null) {
                adapter.replaceContact(updatedContact,
                                       viewPager.getCurrentItem(),
                                       prepareTemplateSelector(),
                                       isLandscape,
                                       postcardType);
            }
        }
    }
    
    
    /**
     * The result is set before super, so it is in place when the activity finishes.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIdTable.fontTab) {
            selectSenderTab();
        } else if (id == ResourceIdTable.layoutTab) {
            selectTemplateTab();
        } else if (id == ResourceIdTable.closeButton) {
            finishWithResult();
        } else if (id == ResourceIdTable.senderButton) {
            openSenderInput();
        } else if (id == ResourceIdTable.printButton && checkSenderReady()) {
            startPrint();
        }
    }
    
    /**
     * Cancels a running print task first so only one builds and launches at a time.
     */
    private void startPrint() {
        cancelRunningTask(printTask);
        printTask = new PrintTask(this);
        printTask.execute(new Void[0]);
    }
    
    /**
     * Order matters: state is restored before the notices scan addressList, views are bound before
     * loading since setupPager uses viewPager, and initUi reads the bound tabs and the restored
     * list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdTableThree.activityAddressEditor);
        restoreState(savedInstanceState);
        showContactAddressNotice();
        showSupportNotice();
        bindViews();
        loadTemplates();
        initUi();
    }
    
    /**
     * Shown when any contact has an address1 of 20 or more characters and an empty address2,
     * unless "DoNotShowAgain" in its preferences file is true; not cancelable, so only the button
     * closes it.
     */
    private void showContactAddressNotice() {
        SharedPreferences prefs = getSharedPreferences("checkContactAddressDataNoticeDoNotShowAgain", MODE_PRIVATE);
        
        if (hasLongAddressWithoutAddress2() && !prefs.getBoolean("DoNotShowAgain", false)) {
            Dialog alertDialog = new AlertDialog.Builder(this).setTitle(null)
                                                  .setMessage(StringRes.contactAddressNotice)
                                                  .setPositiveButton(StringRes.noticeOk, (dialog, which) -> {
                                                      onContactNoticeClick(dialog, which);
                                                  })
                                                  .create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }
    
    /**
     * Same pattern for names that start or end with a space, with its own preferences file.
     */
    private void showSupportNotice() {
        SharedPreferences prefs = getSharedPreferences("SupportNoticeDoNotShowAgain", MODE_PRIVATE);
        
        if (hasSpaceInNames() && !prefs.getBoolean("DoNotShowAgain", false)) {
            Dialog alertDialog = new AlertDialog.Builder(this).setTitle(null)
                                                  .setMessage(StringRes.supportNotice)
                                                  .setPositiveButton(StringRes.noticeOk, (dialog, which) -> {
                                                      onSupportNoticeClick(dialog, which);
                                                  })
                                                  .create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }
    
    //For Contact Address Notice popup
    private static void onContactNoticeClick(DialogInterface dialog, int which) { }
    
    //For Support Notice Popup
    private static void onSupportNoticeClick(DialogInterface dialog, int which) { }
    
    /**
     * Example: address1 of 25 characters with address2 "" returns true; an address1 of 19
     * characters never does. Needs non-null address fields.
     */
    private boolean hasLongAddressWithoutAddress2() {
        if (addressList != null) {
            for (Contact contact : (ArrayList<Contact>) addressList) {
                if (contact.getAddress2().isEmpty() && contact.getAddress1().length() >= 20) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Checks family name, name, and every signature family name and signature name; the first hit
     * returns true.
     */
    private boolean hasSpaceInNames() {
        if (addressList != null) {
            for (Contact contact : (ArrayList<Contact>) addressList) {
                if (isSpaceAtEnds(contact.getFamilyName().split(""))) {
                    return true;
                }
                if (isSpaceAtEnds(contact.getName().split(""))) {
                    return true;
                }
                for (String familyName : contact.getSignatureFamilyName()) {
                    if (isSpaceAtEnds(familyName.split(""))) {
                        return true;
                    }
                }
                for (String name : contact.getSignatureName()) {
                    if (isSpaceAtEnds(name.split(""))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    // Skips the leading empty element that split("") can produce
    private boolean isSpaceAtEnds(String[] values) {
        // Splitting into single characters makes the first and last elements the first and last
        // characters; an ASCII space or ideographic space U+3000 at either end returns true.
        // Example: " Ann" gives first " ", so true; "" gives [""], both ends are "", so false.
        String first = values.length > 1 && values[0].equals("") ? values[1] : values[0];
        String last = values[values.length - 1];
        return first.equals(" ") || first.equals("\u3000")|| last.equals(" ") || last.equals("\u3000");
    }
    
    
    /**
     * Cancels the print task and closes its own dialog here, since onPause closes only the loading
     * dialog; then cancels the load task.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelPendingTask(printTask);
        if (printTask != null && printTask.progressDialog != null && printTask.progressDialog.isShowing()) {
            printTask.progressDialog.dismiss();
        }
        cancelRunningTask(templateLoadTask);
    }
    
    /**
     * Closes the loading dialog when leaving the screen; the print dialog stays open.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * Keys match those read in restoreState; the postcard type is always saved, as its code.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (message != null) {
            outState.putParcelable("CONFIG_INFO", message);
        }
        if (addressList != null) {
            outState.putSerializable("ADDRESS_SELECTED", addressList);
        }
        if (currentSender != null) {
            outState.putParcelable("SENDER_SELECTED", currentSender);
        }
        outState.putInt("POSTCARD_TYPE", postcardType.getCode());
    }
    
    /**
     * The font applied comes from the message's font name; the adapter must already exist here.
     */
    @Override
    public void onFontSelected(String fontName) {
        applyFontToTemplates();
        adapter.update(currentSender,
                       prepareTemplateSelector(),
                       isLandscape,
                       postcardType);
    }
    
    /**
     * Stores the new type before prepareTemplateSelector reads it; template choice takes
     * orientation from the message, and null is passed as the sender.
     */
    @Override
    public void onPostcardSettingsChanged(PostcardType newPostcardType, Orientation orientation) {
        applyFontToTemplates();
        postcardType = newPostcardType;
        AddressTemplateSelector newTemplateSelector = prepareTemplateSelector();
        adapter.update(null,
                       newTemplateSelector,
                       isLandscape,
                       postcardType);
    }
    
    /**
     * Keeps the confirmed message and toggles the panel: hides it if shown, shows it if hidden.
     */
    @Override
    public void onConfigConfirmed(Message updatedMessage) {
        message = updatedMessage;
        animateEditorPanel(!editorVisible);
    }
    
    /**
     * With alwaysShow, parks the panel below its container first; the fragment is created and
     * committed once, with this activity as listener and the current message as config.
     */
    private void showEditorFragment(boolean alwaysShow) {
        if (alwaysShow) {
            optionPanel.setY(fragmentContainer.getHeight());
        }
        if (editorFragment == null) {
            editorFragment = new TemplateSettingsFragment();
            editorFragment.setListener(this);
            editorFragment.setConfig(message);
            getSupportFragmentManager().beginTransaction()
                .replace(ResourceIdTable.editorPanel, editorFragment)
                .commit();
        }
    }
    
    /**
     * Runs only after templates load; prepareTemplateSelector runs inside the constructor call, so
     * isLandscape is current on the next line. Padding with clipToPadding off lets neighbouring
     * pages show at the sides.
     */
    private void setupPager() {
        adapter = new ContactPagerAdapter(getSupportFragmentManager(), addressList, currentSender, prepareTemplateSelector());
        adapter.setLandscape(isLandscape);
        adapter.setTheme(postcardType);
        viewPager.setAdapter(adapter);
        viewPager.setClipToPadding(false);
        int pagerHorizontalPadding = getResources().getDimensionPixelSize(DimenRes.pagerSidePadding);
        int pagerVerticalPadding = getResources().getDimensionPixelSize(DimenRes.pagerTopPadding);
        int pagerMargin = getResources().getDimensionPixelSize(DimenRes.pagerPageMargin);
        viewPager.setPadding(pagerHorizontalPadding, pagerVerticalPadding, pagerHorizontalPadding, pagerVerticalPadding);
        viewPager.setPageMargin(pagerMargin);
    }
    
    /**
     * Inner class so it can write templateSelector and the activity's progressDialog directly.
     */
    class TemplateLoadTask extends AsyncTask {
        /**
         * Runs on the background thread and assigns the selector there; the main thread reads it
         * only after onPostExecute.
         */
        protected Void loadTemplateList(Void... voids) {
            ArrayList<AddressTemplate> templates = TemplateManager.loadAllAddressTemplates(AddressEditorActivity.this);
            templateSelector = new AddressTemplateSelector(templates);
            return null;
        }
        
        /**
         * On the main thread: closes the loading dialog and builds the pager from the loaded
         * templates.
         */
        protected void onTemplatesLoaded(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            setupPager();
        }
        
        @Override
        protected Object doInBackground(Object[] params) {
            return loadTemplateList((Void[]) params);
        }
        
        @Override
        protected void onPostExecute(Object o) {
            onTemplatesLoaded((Void) o);
        }
        
        /**
         * Shows a non-cancelable loading dialog with no message; load completion or onPause closes
         * it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AddressEditorActivity.this, StyleRes.progressDialogStyle);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    
}
