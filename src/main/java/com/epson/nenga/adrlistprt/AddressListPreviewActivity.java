/*
 * Shows a swipeable preview of rendered address-list pages and sends those pages to printing.
 * onCreate builds an empty pager, loads the print settings and starts LoadAddressesTask in preview
 * mode. When that task finishes, the pager is filled with the preview JPEG paths, and a second,
 * non-preview task renders the pages that startPrint later reads from
 * AddressListRenderer.getAddressDir(false). AddressListRenderer is driven through static calls
 * that share a cancel flag and a cache, so each exit path requests cancellation, and a changed
 * page setting clears the cache. Results from the settings and print screens come back through the
 * two launchers.
 */
package com.epson.nenga.adrlistprt;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;

import base.BaseActivity2;

import printer.ui.PrinterSettings;

import app.print.PrintSettingsStore;
import print.PrintOptions;
import app.collage.PhotoItem;
import app.collage.PhotoList;
import app.collage.PreviewFragment;
import app.address.AddressListRenderer;
import app.glyph.ImageUtils;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;
import app.res2.StyleRes;
import app.history.PrintType;
import app.history.PrintSettingsEvent;

import review.ReviewPrompt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.epson.nenga.print.print.PrintProgress;
import com.epson.nenga.print.service.PrintSettings;
import com.epson.nenga.tplstprt.EscprCapabilitySource;
import com.epson.nenga.tplstprt.ListPrintSettingActivity;
import com.epson.nenga.tplstprt.SettingsResolver;
import com.epson.nenga.tplstprt.TemplateListPreviewActivity;
import com.epson.nenga.view.activity.TopMenuActivity;
import com.epson.nenga.view.widget.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddressListPreviewActivity extends BaseActivity2 {

    private ViewPager viewPager;
    private AddressPagerAdapter pagerAdapter;
    private TextView titleText;
    private TextView paperSizeText;
    private TextView layoutText;
    private TextView addressCountText;
    private TextView pageIndicatorText;
    private View emptyView;
    private ViewGroup previewContainer;

    /**
     * Rebuilt by each setupPager call and read by reloadSettings, so it must exist before
     * reloadSettings runs; that is why onCreate calls setupPager first.
     */
    private PhotoList addressList;
    /**
     * Replaced on each reloadSettings call; its paperSize decides whether the renderer works in A5
     * mode.
     */
    private PrintOptions printSettings;
    private PrinterSettings previewHelper;

    /**
     * Task that is currently rendering. startPreviewTask cancels it, and a finished preview task
     * replaces it with the follow-up non-preview task.
     */
    LoadAddressesTask prevTask;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int l) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the page counter in step with swipes.
            updatePageIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Both launchers are registered in field initializers because registerForActivityResult must
     * run before the activity reaches STARTED; registering later, for example in a click handler,
     * throws.
     */
    private final ActivityResultLauncher<Intent> settingResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onSettingsResult((ActivityResult) result)
    );

    private final ActivityResultLauncher<Intent> printResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPrintResult((ActivityResult) result)
    );

    private void returnToTopMenu() {
        Intent intent = new Intent(this, TopMenuActivity.class);
        // CLEAR_TOP brings an existing top menu forward and removes the activities above it,
        // including this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void showReturnToTopDialog() {
        DialogHelper.showResourceConfirm(
                this,
                StringRes.return_top_title,
                StringRes.return_top_message,
                StringRes.return_top_ok,
                this::onTopMenuDialogResult
        );
    }

    /**
     * Packs the list under "file-name_list" and sets "list-type" to 1; onCreate renders from
     * AddressListRenderer rather than from these extras.
     */
    public static Intent createIntent(Context context, ArrayList fileNameList) {
        Intent addressListPreview = new Intent(context, AddressListPreviewActivity.class);
        addressListPreview.putExtra("file-name_list", fileNameList);
        addressListPreview.putExtra("list-type", 1);
        return addressListPreview;
    }

    private void startPreviewTask(boolean z) {
        // A running task is stopped in two ways: through the renderer's shared cancel flag, which
        // the background generate call can see, and through AsyncTask.cancel, which also keeps its
        // onPostExecute from running.
        if (prevTask != null) {
            AddressListRenderer.requestCancel();
            prevTask.cancel(true);
            prevTask = null;
        }
        // Cleared before the new task starts; otherwise the flag raised above would still be set
        // and would abort the new rendering as well.
        AddressListRenderer.clearCancel();
        StringBuilder sb = new StringBuilder();
        sb.append("isPreview ");
        sb.append(z);
        prevTask = new LoadAddressesTask(z, printSettings.paperSize);
        prevTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops any rendering and drops the cached pages, so a later visit regenerates them.
        AddressListRenderer.requestCancel();
        AddressListRenderer.clearCache();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdTableThree.address_list_preview);

        bindViews();

        // Copies are reset to 1 only on a fresh start, so a recreated activity keeps the user's
        // count.
        if (savedInstanceState == null) {
            initDefaultSettings();
        }

        // The pager starts empty so that the views and the page count (0) are valid before the
        // first render completes.
        setupPager(new ArrayList<>());
        reloadSettings();
        refreshViews();
        // Preview mode on the first run shows the progress dialog and fills the pager when done.
        startPreviewTask(true);
    }

    /**
     * Runs one AddressListRenderer pass off the main thread. Preview mode shows a blocking
     * progress dialog and then updates the pager; non-preview mode only renders the print pages
     * and does nothing on completion.
     */
    public class LoadAddressesTask extends AsyncTask<Void, Void, List<String>> {
        boolean isA5;
        boolean isPreview;
        ProgressDialog progressDialog;

        public LoadAddressesTask(boolean z, int i) {
            isPreview = z;
            // Any paperSize other than 0 selects A5 rendering; for example, 0 gives isA5 false and
            // 1 gives true.
            isA5 = i != 0;
            StringBuilder sb = new StringBuilder();
            sb.append("mIsA5 = ");
            sb.append(isA5);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            StringBuilder sb = new StringBuilder();
            sb.append("mIsPreview ");
            sb.append(isPreview);

            // The dialog cannot be cancelled, so the user cannot act on the screen while the pager
            // is being replaced.
            if (isPreview && progressDialog == null) {
                progressDialog = new ProgressDialog(AddressListPreviewActivity.this, StyleRes.progress_dialog_style);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            AddressListRenderer addressListRenderer = new AddressListRenderer(isA5);
            addressListRenderer.generate(isPreview);

            // Returns the JPEG paths found in this mode's directory after generation.
            return AddressListRenderer.listJpgPaths(AddressListRenderer.getAddressDir(isPreview));
        }

        @Override
        protected void onPostExecute(List<String> fileList) {
            // Non-preview results are ignored here, because startPrint lists the print directory
            // itself.
            if (isPreview){
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // reloadSettings runs again because setupPager replaced addressList, and the
                // paper-size selection must be applied to the new list before refreshViews reads
                // its count.
                setupPager((ArrayList) fileList);
                reloadSettings();
                refreshViews();

                // Preview pages are shown; go on with the non-preview pages
                if (AddressListRenderer.getPageCount() > 0) {
                    prevTask = new LoadAddressesTask(false, printSettings.paperSize);
                    prevTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                else {
                    showExitDialog();
                }
            }
        }
    }

    private void bindViews() {
        viewPager = findViewById(ResourceIdTable.address_pager);

        findViewById(ResourceIdTable.print_button).setOnClickListener(this::onPrintButtonClick);
        ((TextView) findViewById(ResourceIdTable.back_button)).setOnClickListener(this::onBackButtonClick);
        findViewById(ResourceIdTable.setting_button).setOnClickListener(this::onSettingsButtonClick);
        findViewById(ResourceIdTable.help_button).setOnClickListener(this::onHelpButtonClick);
        findViewById(ResourceIdTable.top_button).setOnClickListener(this::onReturnButtonClick);

        titleText = findViewById(ResourceIdTable.printer_name_text);
        paperSizeText = findViewById(ResourceIdTable.paper_size_text);
        layoutText = findViewById(ResourceIdTable.paper_type_text);
        addressCountText = findViewById(ResourceIdTable.address_count_text);
        pageIndicatorText = findViewById(ResourceIdTable.page_count_text);
        emptyView = findViewById(ResourceIdTable.info_view);
        previewContainer = findViewById(ResourceIdTable.preview_container);

        ((TextView) findViewById(ResourceIdTable.header_title)).setText(StringRes.address_list_title);
    }

    /**
     * Replaces the page list, reloads the printer preferences and installs a fresh adapter; the
     * counter is reset to page 1 of the new count.
     */
    private void setupPager(ArrayList<String> filePaths) {
        addressList = new PhotoList(filePaths);
        previewHelper = new PrinterSettings(getApplicationContext(), null);
        previewHelper.loadPrinterPrefs();

        // Keeps up to three pages on each side alive, so neighbouring previews are not rebuilt on
        // every swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new AddressPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        updatePageIndicator(0);
    }

    private void onTopMenuDialogResult(DialogHelper.DialogResult result) {
        // Rendering is cancelled before leaving, and the cache is cleared so that pages are
        // rebuilt on the next visit.
        if (result == DialogHelper.DialogResult.OK) {
            AddressListRenderer.requestCancel();
            returnToTopMenu();
            AddressListRenderer.clearCache();
        }
    }

    private void onPrintButtonClick(View view) {
        startPrint();
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    private void onSettingsButtonClick(View view) {
        openPrintSettings();
    }

    private void onHelpButtonClick(View view) {
        ImageUtils.openHowToSetPaper(this);
    }

    private void onReturnButtonClick(View view) {
        showReturnToTopDialog();
    }

    private void onSettingsResult(ActivityResult result) {
        previewHelper.loadPrinterPrefs();
        // pageChanged drives two things. When true, cached pages are discarded and the task runs
        // in preview mode to rebuild the pager. When false, only the print pages are re-rendered,
        // with no dialog, and the pager stays as it is.
        boolean pageChanged = reloadSettings();
        refreshViews();

        if (pageChanged) {
            AddressListRenderer.clearCache();
        }

        startPreviewTask(pageChanged);
    }

    private void onPrintResult(ActivityResult result) {
        // The print count read from the returned intent is logged whatever the result code is.
        recordPrint(PrintProgress.getPrintNumber(result.getData()));

        // The review prompt is shown only for result code 4.
        if (result.getResultCode() == 4) {
            new ReviewPrompt(this).show(false);
        }
    }

    private void onExitDialogResult(DialogHelper.DialogResult result) {
        if (result == DialogHelper.DialogResult.OK) {
            AddressListRenderer.requestCancel();
            finish();
        }
    }

    private void showExitDialog() {
        DialogHelper.showResourceAlert(
                this,
                StringRes.no_address_title,
                StringRes.no_address_message,
                this::onExitDialogResult
        );
    }

    private void initDefaultSettings() {
        new PrintSettingsStore().saveCopies(1);
    }

    private void recordPrint(int printCount) {
        new PrintSettingsEvent(
                getApplicationContext(),
                PrintType.addressList,
                null,
                printCount,
                null,
                null,
                null,
                null
        ).send();
    }

    private void updatePageIndicator(int position) {
        String text;

        // A position of -1 gives a plain "1". Any other position gives a 1-based index over the
        // page count; for example, position 2 with 5 pages gives "3/5" followed by the suffix
        // string.
        if (position == -1) {
            text = "1";
        } else {
            String countFmt = "%d/%d" + getResources().getString(StringRes.page_count_suffix);
            text = String.format(countFmt, position + 1, addressList.getCount());
        }

        pageIndicatorText.setText(text);
    }

    private void startPrint() {
        // Printing needs a chosen printer and an available paper size. When the paper size is
        // unavailable, the prefs are reset and the title is refreshed to show the reset printer
        // name.
        if (!previewHelper.isPrinterNameSet()) {
            TemplateListPreviewActivity.showConnectError(this);
            return;
        }

        if (!ImageUtils.isPaperSizeAvailable()) {
            previewHelper.resetPrinterPrefs();
            titleText.setText(previewHelper.getPrinterName());
            TemplateListPreviewActivity.showPrinterError(this);
            return;
        }

        // The current settings are copied into a PrintSettings, and the files sent to print are
        // the non-preview JPEGs.
        Intent intent = PrintProgress.createIntent(
                this,
                new PrintSettings.Builder().copyFrom(printSettings).build(),
                new ArrayList<>(AddressListRenderer.listJpgPaths(AddressListRenderer.getAddressDir(false)))
        );
        printResultLauncher.launch(intent);
    }

    private void openPrintSettings() {
        // The current page count is passed to the settings screen, and its result arrives in
        // onSettingsResult.
        Intent intent = ListPrintSettingActivity.createIntentForPageSize(this, addressList.getCount());
        settingResultLauncher.launch(intent);
    }

    private void refreshViews() {
        // The counter is hidden and both containers are shown on every refresh, whatever the page
        // count.
        pageIndicatorText.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        previewContainer.setVisibility(View.VISIBLE);

        // A missing printer resets the prefs silently; a set printer whose paper size is
        // unavailable also resets them but shows an error.
        if (!previewHelper.isPrinterNameSet()) {
            previewHelper.resetPrinterPrefs();
        } else if (!ImageUtils.isPaperSizeAvailable()) {
            previewHelper.resetPrinterPrefs();
            TemplateListPreviewActivity.showPrinterError(this);
        }

        titleText.setText(previewHelper.getPrinterName());
        paperSizeText.setText(previewHelper.getPaperSizeStringId(printSettings.paperSize));
        layoutText.setText(previewHelper.getPaperTypeLabelFor(printSettings.paperType));
        pagerAdapter.setAddressList(addressList);

        // An empty list shows a blank instead of "0"; Locale.US keeps the digits ASCII.
        if (addressList.getCount() > 0) {
            addressCountText.setText(String.format(Locale.US, "%d", addressList.getCount()));
        } else {
            addressCountText.setText("");
        }
    }

    /**
     * Reads the stored settings and lets SettingsResolver adjust them against the capability
     * source. It returns the result of addressList.select, which onSettingsResult treats as a sign
     * that the pages must be rendered again.
     */
    private boolean reloadSettings() {
        SettingsResolver settingsResolver;
        printSettings = new PrintSettingsStore().loadSettings();
        settingsResolver = new SettingsResolver(new EscprCapabilitySource());
        settingsResolver.resolve(printSettings);
        return addressList.select(printSettings.paperSize);
    }

    /**
     * FragmentStatePagerAdapter destroys the fragments of off-screen pages and keeps only their
     * saved state.
     */
    static class AddressPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<PhotoItem> addresses = new ArrayList<>();

        public AddressPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // An empty list yields null page info for the fragment; getCount is 0 then, so the
            // ViewPager does not normally ask for items.
            PhotoItem pageInfo = !addresses.isEmpty() ? addresses.get(position) : null;
            return PreviewFragment.newInstance(pageInfo);
        }

        @Override
        public int getCount() {
            return addresses.size();
        }

        /**
         * A null list clears the pages, and a null from buildItems falls back to an empty list, so
         * getCount never sees null. notifyDataSetChanged makes the ViewPager query the count
         * again.
         */
        public void setAddressList(PhotoList addressList) {
            if (addressList == null) {
                addresses.clear();
                notifyDataSetChanged();
            } else {
                addresses = addressList.buildItems();
                if (addresses == null) {
                    addresses = new ArrayList<>();
                }
                notifyDataSetChanged();
            }
        }
    }
}
