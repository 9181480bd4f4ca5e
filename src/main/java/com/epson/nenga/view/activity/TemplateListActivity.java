/*
 * Lists the templates of one category passed in the launching intent, splitting it into
 * sub-category tabs. For a paid category it also filters and prices those templates through the
 * billing client. Loading runs as a chain: a worker thread fetches sub-categories,
 * setupCategoryAdapter starts a LoadDataTask for the chosen tab, and its result either goes
 * straight to the list or, for paid content, waits for BillingCatalog's clock and the billing
 * client's product details before initBillingTemplates filters it. Background callbacks reach the
 * UI through messageHandler, whose integer codes drive list refresh, billing setup and error
 * dialogs. A template tap leads to a preview dialog, a purchase dialog, the card editor or a
 * download screen, and a return from either of the last two reloads the current tab.
 */
package com.epson.nenga.view.activity;

import app.adapter.SelectableCategoryAdapter;
import app.adapter.TemplateAdapter2;
import app.glyph.ClickThrottle;
import app.glyph.ImageUtils;
import app.history.AnalyticsEvent;
import app.history.DisplaySetting;
import app.history.TapEvent;
import app.history.TemplateSelectEvent;
import app.res2.ResIds.DrawableRes;
import app.res2.ResIds.ResourceIdTable;
import app.res2.ResIds.ResourceIdTableThree;
import app.res2.ResIds.StringRes;
import app.data.PreferenceUtils;
import app.data.TemplateManager;
import app.util.AppConstants;

import base.BaseActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.epson.nenga.billing.BillingCatalog;
import com.epson.nenga.billing.PurchaseManager;
import com.epson.nenga.download.DownloadContentsActivity;
import com.epson.nenga.model.BillingContent;
import com.epson.nenga.model.Category;
import com.epson.nenga.model.FontInfo;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.Template;
import com.epson.nenga.view.widget.DialogHelper;
import com.epson.nenga.view.widget.ImageDialogBuilder;
import com.epson.nenga.view.widget.ListViewHorizontal;
import com.epson.nenga.view.widget.PreviewDialogFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows templates by category.
 * テンプレート一覧表示所有クラス。
 */
public class TemplateListActivity extends BaseActivity implements View.OnClickListener, ListViewHorizontal.OnItemClickListener, View.OnTouchListener, TemplateChosenListener {
    private RecyclerView templateRecycler;
    private ListViewHorizontal categoryList;
    private TextView headerText;
    private SelectableCategoryAdapter categoryAdapter;
    private TemplateAdapter2 recyclerAdapter;

    /**
     * Sub-categories of selectedCategory, replaced on a worker thread by loadCategoryAsync; the
     * tab index held by categoryAdapter indexes into this list.
     */
    private ArrayList categories;
    /**
     * List the adapter shows: the loaded list for a free category, or the filtered list built by
     * initBillingTemplates for a paid one.
     */
    private ArrayList templates;
    /**
     * Full list last returned by LoadDataTask; initBillingTemplates reads it each time, so
     * refiltering starts from every loaded template rather than from the previous filtered list.
     */
    private ArrayList billingTemplates;
    private Category selectedCategory;
    private LoadDataTask loadTask;

    private PurchaseManager billingClient = null;
    /**
     * Taken from the category's isPaid in readCategoryExtra; it selects the billing path
     * throughout the class.
     */
    private boolean paidContents = false;

    /**
     * Template ID to PurchaseManager.SkuState for the templates kept by initBillingTemplates;
     * handed to the adapter as sale states.
     */
    private Map templateStateMap = null;
    /**
     * Reset at the start of each initBillingTemplates run and set only when that run leaves
     * nothing to show; onReload then uses the purchase link layout.
     */
    private boolean allExpired = false;

    /**
     * Handles footer link taps and footer refreshes, called both by the template adapter and by
     * this activity.
     */
    private final TemplateAdapter2.OnSelectionListener selectionListener = new TemplateAdapter2.OnSelectionListener() {
        // Opens a link of the current tab in another app. Each web link entry is a String array
        // whose element 0 is the text shown in the footer by onReload and whose element 1 is the
        // URI opened here. The footer and purchase link texts open entry 0, any other id opens
        // entry 1. When no app can handle the view intent, the tap does nothing.
        @Override
        public void onSelected(int id) {
            int index = getCategoryAdapter().getSelectedIndex();
            ArrayList webLinks = ((Category) getCategories().get(index)).getWebLinkLinks();
            String[] link;

            if(id == ResourceIdTable.footerLinkText || id == ResourceIdTable.purchaseLinkText)
            {
                link = (String[]) webLinks.get(0);
            } else {
                link = (String[]) webLinks.get(1);
            }

            String linkValue = link[1];
            Uri locationPath = Uri.parse(linkValue);
            Intent intent = new Intent(Intent.ACTION_VIEW, locationPath);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }

        // Fills the expand layout footer for the current tab. It returns early while categories is
        // still null, which happens when onCreate calls it before the worker thread has loaded
        // them.
        @Override
        public void onReload() {
            if (getCategories() == null)
                return;

            getExpandLayout().setVisibility(View.VISIBLE);

            // Footer info branch, taken when allExpired is false and either the content is paid or
            // the selected category has no footer. It shows entry 0's text as an underlined link,
            // plus the sales period and trademark lines.
            if (!isAllExpired() && (isPaidContents() || getSelectedCategory().isHasFooter() == false)) {
                getExpandLayout().findViewById(ResourceIdTable.purchaseLinkText).setVisibility(View.GONE);

                getExpandLayout().findViewById(ResourceIdTable.footerInfoLayout).setVisibility(View.VISIBLE);

                final int index = getCategoryAdapter().getSelectedIndex();
                Category purchaseLink = (Category) getCategories().get(index);

                String urlInfo = ((String[]) purchaseLink.getWebLinkLinks().get(0))[0];
                TextView info = (TextView) getExpandLayout().findViewById(ResourceIdTable.footerLinkText);
                info.setPaintFlags(info.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                info.setText(urlInfo);
                TextView saleDetail = getExpandLayout().findViewById(ResourceIdTable.salesPeriodText);
                saleDetail.setText(purchaseLink.getSalesPeriodDescription());
                TextView trademarkFooter = getExpandLayout().findViewById(ResourceIdTable.trademarkText);
                String fontName = purchaseLink.getKeyTrademarkFontName();
                Typeface typeFace = null;
                // A missing or unloadable font falls back to the default typeface on the next
                // line.
                if (fontName != null)
                    typeFace = ImageUtils.loadSystemFont(fontName);
                trademarkFooter.setTypeface((typeFace != null) ? typeFace : Typeface.DEFAULT);
                trademarkFooter.setText(purchaseLink.getTradeMarkDescription());
            } else {
                // Purchase link branch; the tab index falls back to 0 when no category adapter has
                // been built yet.
                getExpandLayout().findViewById(ResourceIdTable.footerInfoLayout).setVisibility(View.GONE);
                int index = (getCategoryAdapter() == null) ? 0 : getCategoryAdapter().getSelectedIndex();

                Category purchaseLink = (Category) getCategories().get(index);
                TextView info = (TextView) getExpandLayout().findViewById(ResourceIdTable.purchaseLinkText);
                info.setVisibility(View.VISIBLE);
                // A paid selected category shows the text of entry 1, a free one the text of entry
                // 0.
                String urlInfo = ((String[]) purchaseLink.getWebLinkLinks().get((getSelectedCategory().isPaid())? 1 : 0))[0];
                info.setPaintFlags(info.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                info.setText(urlInfo);
            }
        }
    };

    /**
     * Download screen launcher; only a RESULT_OK return reloads the current tab.
     */
    private final ActivityResultLauncher downloadLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onPurchaseFlowResult(result);
    });

    /**
     * Card editor launcher; a return with any result code reloads the current tab.
     */
    private final ActivityResultLauncher cardEditorLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onExpandFlowResult(result);
    });

    /**
     * Runs background results on the main thread, keyed by message.what.
     */
    private final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // 0: product details arrived before any list adapter existed. Filters the billing
                // templates, creates the adapter and queues 1. Skipped once an error has ended the
                // billing client.
                case 0:
                    if (billingClient != null) {
                        runInitBillingTemplates();
                        bindTemplateList();
                        messageHandler.sendEmptyMessage(1);
                    }
                    break;

                // 1: pushes sale states, template-to-price titles and the template list into the
                // adapter, then redraws and hides the progress overlay.
                case 1:
                    recyclerAdapter.setSaleStates(getTemplateStateMap(), isAllExpired());
                    recyclerAdapter.setTitles(skuIdMap);
                    recyclerAdapter.setTemplates(getTemplates());
                     refreshRecyclerAdapter();
                    break;

                // 2: the billing clock answered with a date, so the billing client can be set up.
                case 2:
                    setUpBilling(TemplateListActivity.this);
                    break;

                // 3: posted for every billing setup result; it empties the list, ends billing and
                // shows the billing-unavailable message.
                case 3:
                    showErrorMessage(StringRes.billingUnavailableMessage);
                    break;

                // 4 and 6 show the same connection error: 4 comes from a billing response error, 6
                // from the clock returning no date.
                case 4: {
                    String errorOptionDetail = getResources().getString(StringRes.connectionErrorMessage) + "\n" + getResources().getString(StringRes.connectionErrorDetail);
                    showErrorText(errorOptionDetail);
                }
                break;

                // 5: hides the progress overlay; posted for the billing responses that
                // onBillingPurchaseUpdate does not report as errors.
                case 5:
                    hideProgress();
                    break;

                case 6: {
                    String errorOptionDetail = getResources().getString(StringRes.connectionErrorMessage) + "\n" + getResources().getString(StringRes.connectionErrorDetail);
                    showErrorText(errorOptionDetail);
                }
                break;
            }

            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    /**
     * Template ID to formatted price, filled by initBillingTemplates and handed to the adapter as
     * titles.
     */
    Map skuIdMap;

    /**
     * Runs on a worker thread. It fetches sub-categories there, then builds the tabs on the UI
     * thread so views are only touched from that thread.
     */
    private void loadCategoryAsync(final int selectedIndex) {
        categories = TemplateManager.getSubCategories(this, selectedCategory);
        runOnUiThread(() -> applyCategoryAdapter(selectedIndex));
    }

    private void onPurchaseFlowResult(ActivityResult result) {
        if (categoryAdapter == null)
            return;

        // A cancelled or failed download leaves the list as it is.
        if (result.getResultCode() == Activity.RESULT_OK) {
            showProgress();
            loadTemplatesInBackground(categoryAdapter.getSelectedIndex());
        }
    }

    private boolean isAllExpired() {
        return allExpired;
    }

    private void onExpandFlowResult(ActivityResult result) {
        if (categoryAdapter == null)
            return;

        showProgress();
        loadTemplatesInBackground(categoryAdapter.getSelectedIndex());
    }


    private LinearLayout getExpandLayout() {
        return expandLayout;
    }

    private LinearLayout expandLayout;

    /**
     * Called from the preview dialog's template button; it logs the pick as made from the enlarged
     * display.
     */
    private void onExpandedTemplateClick(Template selectedTemplate, View view) {
        updateSelectModeIcon();
        openCardEditor(selectedTemplate);

        TemplateSelectEvent ev = new TemplateSelectEvent(DisplaySetting.enlargedDisplay, selectedTemplate.getID());
        ev.send();
    }

    /**
     * The dialog closed without a choice, so only the mode icon is redrawn.
     */
    private void onExpandDismiss(View view) {
        updateSelectModeIcon();
    }

    private boolean isPaidContents() {
        return paidContents;
    }

    /**
     * Purchase button of the purchase dialog.
     */
    private void onPurchaseClick(Template template, View view) {
        startPurchase(template);
    }

    private SelectableCategoryAdapter getCategoryAdapter() {
        return categoryAdapter;
    }

    static private void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    private Handler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Always starts from the first tab.
     */
    private void reloadTemplates() {
        loadTemplatesInBackground(0);
    }

    private Category getSelectedCategory() {
        return selectedCategory;
    }

    private void loadTemplatesInBackground(final int selectedIndex) {
        new Thread(() -> loadCategoryAsync(selectedIndex)).start();
    }

    private ArrayList getCategories() {
        return categories;
    }

    /**
     * Cancels any running load so that a slow result for a previously tapped tab cannot overwrite
     * the current one; a cancelled AsyncTask does not run onPostExecute.
     */
    private void startLoadTask(Category category) {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        LoadDataTask dataTask = new LoadDataTask();
        loadTask = dataTask;
        dataTask.execute(new Category[]{category});
    }

    /**
     * Does nothing before the adapter exists, which includes leaving the progress overlay up.
     */
    private void refreshAdapter() {
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
            hideProgressLayout();
        }
    }

    private Map getTemplateStateMap() {
        return templateStateMap;
    }

    /**
     * Entry point for taps on a template, where ClickThrottle drops rapid repeat taps. Paid
     * content with a live billing client is handled by sale state. Otherwise expand mode shows a
     * preview dialog first; with expand mode off, the template opens at once and the pick is
     * logged as made without the enlarged display.
     */
    private void onTemplateSelected(Template template, Bitmap selectedImage) {
        if(!ClickThrottle.getInstance().tryClick())
            return;

        if (billingClient != null && paidContents)
            onBilledTemplateClick(template, selectedImage);
        else if (isExpandViewMode(TemplateListActivity.this)) {
            showExpandDialog(template, selectedImage);
        } else {
            openCardEditor(template);
            TemplateSelectEvent ev = new TemplateSelectEvent(DisplaySetting.noEnlargedDisplay, template.getID());
            ev.send();
        }
    }

    private ArrayList getTemplates() {
        return templates;
    }

    /**
     * Copies the saved sender into the template before editing and caches a font for it. With a
     * saved sender, its entry 0 is selected and its info and font name overwrite the template's
     * sender, if the template has one. Without a saved sender, a fresh FontInfo takes the template
     * sender's colour and the default font name. Returns true only when the template background is
     * null or empty; for example, a background of "" gives true, which openCardEditor reads as a
     * reason to go to the download screen.
     */
    public static boolean applySenderSettings(Template template, Context context) {
        boolean bHasBackground = true;
        Sender sender = TemplateManager.loadSender(context);
        if (sender != null) {
            sender.setSelectedSenderInfo(0);
            if (template.getSender() != null) {
                template.getSender().setSenderInfo(sender.getSenderInfo());
                template.getSender().getFontInfo().setFontName(sender.getFontInfo().getFontName());
            }

            sender.getFontInfo().saveToCache(context);
        } else {
            FontInfo fontInfo = new FontInfo();
            if (template.getSender() != null)
                fontInfo.setColor(template.getSender().getFontInfo().getColor());
            fontInfo.setFontName(context.getString(StringRes.defaultFontName));
            fontInfo.saveToCache(context);
        }
        //テンプレートにすでに背景が設定されているかを調べる
        if (template.getBackground() == null ||
                template.getBackground().isEmpty()) {
            bHasBackground = false;
        }
        return !bHasBackground;
    }

    private void setBillingTemplates(ArrayList billingTemplates) {
        this.billingTemplates = billingTemplates;
    }

    /**
     * Sets the title, and fills the footer only for free categories that have one; while
     * categories are not yet loaded, the footer call returns at once.
     */
    private void updateFooter() {
        headerText.setText(getResources().getString(StringRes.templateListTitle));
        if (selectedCategory.isHasFooter() && !selectedCategory.isPaid())
            selectionListener.onReload();
    }

    private void setTemplates(ArrayList templates) {
        this.templates = templates;
    }

    /**
     * Saves the thumbnail under the template key, then shows the preview with no ID or price, so
     * the dialog gets only a select listener and a dismiss listener.
     */
    private void showExpandDialog(Template template, Bitmap selectedImage) {
        PreviewDialogFragment.saveLastValues(AppConstants.templateKey, template.getThumb());
        View.OnClickListener thisClickListener = view -> onExpandedTemplateClick(template, view);
        View.OnClickListener dismissListener = view -> onExpandDismiss(view);

        PreviewDialogFragment.create(
                getFragmentManager(),
                "ExpandViewDialog",
                selectedImage,
                null,
                null,
                thisClickListener, dismissListener);

    }

    private void showErrorMessage(final int errorResourceId) {
        showLoadError(errorResourceId);
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void showErrorText(final String errorText) {
        showErrorDialog(errorText);
    }

    /**
     * Builds the purchase dialog from the product that matches the template's SKU.
     * Objects.requireNonNull throws when that product has no one-time offer. Set-sale master
     * templates swap the tapped bitmap for the set preview file at scale 1.0 and remember that
     * path; other templates remember their thumbnail. Passing the ID and price gives the dialog
     * its purchase button, which leads to onPurchaseClick.
     */
    private void showPurchaseDialog(Template template, Bitmap selectedImage) {
        final String id = BillingCatalog.getSkuId(template.getID());

        ProductDetails.OneTimePurchaseOfferDetails offerDetails = billingClient.getSkuDetails(id).getOneTimePurchaseOfferDetails();
        Objects.requireNonNull(offerDetails);
        String price = offerDetails.getFormattedPrice();

        if (template.isBillingSetSaleMasterContent()) {
            selectedImage = ImageUtils.decodeFileScaled(getSetSalePreviewPath(template.getID()), 1.0f);
            PreviewDialogFragment.saveLastValues(AppConstants.purchaseSetTemplateKey, getSetSalePreviewPath(template.getID()));
        } else {
            PreviewDialogFragment.saveLastValues(AppConstants.purchaseTemplateKey, template.getThumb());
        }

        View.OnClickListener purchaseListener = view -> onPurchaseClick(template, view);

        PreviewDialogFragment.create(
                getFragmentManager(),
                "ExpandViewDialog",
                selectedImage,
                template.getID(),
                price,
                purchaseListener,
                null);
    }

    private void bindTemplateList() {
        showTemplateList();
    }

    /**
     * The result comes back through downloadLauncher to onPurchaseFlowResult.
     */
    private void openDownloadContents(String selectedId, boolean paid) {
        Intent intent = new Intent(TemplateListActivity.this, DownloadContentsActivity.class);
        intent.putExtra("ID_CONTENTS", selectedId);
        intent.putExtra("ID_DOWNLOAD_PREMIUM", paid);
        downloadLauncher.launch(intent);
    }

    private void hideProgress() {
        hideProgressLayout();
    }

    /**
     * Runs checks before buying. When BillingCatalog.isClockReady returns true, a non-cancelable
     * connection error is shown. Otherwise, when isPastSaleDeadline returns false for the
     * template's billing content, a sale-unavailable alert is shown. Only when it returns true
     * does the purchase flow start.
     */
    private void startPurchase(Template template) {
        String id = template.getID();

        boolean bError = BillingCatalog.isClockReady();
        if (bError) {
            String errorOptionDetail = getResources().getString(StringRes.connectionErrorMessage) + "\n" + getResources().getString(StringRes.connectionErrorDetail);
            new AlertDialog.Builder(this).setCancelable(false).setIcon(0).setMessage(errorOptionDetail).setPositiveButton(StringRes.ok, (dialog2, which) -> dismissDialog(dialog2, which)).show();
        } else {
            BillingContent BillContent = BillingCatalog.getBillingContent(id);
            boolean bExpired = BillingCatalog.isPastSaleDeadline(BillContent, null);
            if (bExpired == false) {
                DialogHelper.showResourceAlert(this, StringRes.saleUnavailableMessage, StringRes.ok, null);
            } else {
                billingClient.launchPurchaseFlow(TemplateListActivity.this);
            }
        }
    }

    /**
     * Called once templates are loaded; it chooses between the billing path and showing the list
     * directly.
     */
    static void checkBillingState(TemplateListActivity view) {
        view.queryBillingExpiration();
    }

    private void updateSelectModeIcon() {
        int image = isExpandViewMode(this) ? DrawableRes.expandModeOn : DrawableRes.expandModeOff;
        selectModeIcon.setImageResource(image);
     }

    static void setUpBilling(TemplateListActivity view) {
        view.setUpBillingClient();
    }

    /**
     * Only paid content posts message 1 to refresh the adapter.
     */
    private void reloadBillingTemplates() {
        if (this.paidContents)
            messageHandler.sendEmptyMessage(1);
    }

    private void runInitBillingTemplates() {
        initBillingTemplates();
    }

    private void refreshRecyclerAdapter() {
        refreshAdapter();
    }

    /**
     * Shared error exit. It empties the list, hides the footer and progress, and ends billing so a
     * queued message 0 is skipped. The alert is shown only while the activity is not finishing,
     * because a dialog needs a live window.
     */
    private void showLoadError(int errorResourceId) {
        if (recyclerAdapter != null)
            recyclerAdapter.setTemplates(null);

        expandLayout.setVisibility(View.GONE);

        hideProgressLayout();
        dismissBillingClient();

        if (!TemplateListActivity.this.isFinishing()) {
            DialogHelper.showResourceAlert(TemplateListActivity.this, errorResourceId, StringRes.ok, null);
        }
    }

    /**
     * Dispatches on the adapter's sale state. Purchased templates behave like free ones, except
     * set-sale master templates, which do nothing on tap. Pending purchases get an alert, and
     * states not listed do nothing.
     */
    private void onBilledTemplateClick(Template template, Bitmap selectedImage) {
        TemplateAdapter2.SaleState state = recyclerAdapter.getSaleState(template);

        switch (state) {
            case AVAILABLE_SALE:
                showPurchaseDialog(template, selectedImage);
                break;
            case PURCHASED_DOWNLOADABLE:
            case PURCHASED_DOWNLOADED:
                if (!template.isBillingSetSaleMasterContent()) {
                    if (isExpandViewMode(TemplateListActivity.this)) {
                        showExpandDialog(template, selectedImage);
                    } else {
                        openCardEditor(template);
                        TemplateSelectEvent ev = new TemplateSelectEvent(DisplaySetting.noEnlargedDisplay, template.getID());
                        ev.send();
                    }
                }
                break;

            case PURCHASE_PENDING:
                DialogHelper.showResourceAlert(TemplateListActivity.this, StringRes.purchasePendingMessage, StringRes.ok, null);
                break;
        }
    }

    /**
     * Like showLoadError, but it takes a text message, shows a non-cancelable dialog and leaves
     * the expand layout as it is.
     */
    private void showErrorDialog(String errorOptionDetail) {
        if (recyclerAdapter != null)
            recyclerAdapter.setTemplates(null);

        hideProgressLayout();
        dismissBillingClient();
        if (!TemplateListActivity.this.isFinishing()) {
            new AlertDialog.Builder(this).setCancelable(false).setIcon(0).setMessage(errorOptionDetail).setPositiveButton(StringRes.ok, (dialog2, i) -> dismissErrorDialog(dialog2, i)).show();
        }
    }

    /**
     * Rebuilds the tab adapter at index and starts loading that tab's templates. A single category
     * hides the tab strip. For paid content the strip keeps its current visibility, and
     * showListViewOnUi may reveal it later.
     */
    private void setupCategoryAdapter(int index) {
        categoryAdapter = new SelectableCategoryAdapter(this, categories, computeItemWidth(categories.size()));

        if (categories != null && !categories.isEmpty()) {
            Category selectedCategory = (Category) categories.get(index);
            startLoadTask(selectedCategory);
        }
        categoryAdapter.setSelectedIndex(index);
        categoryList.setAdapter(categoryAdapter);

        if ((categories == null) || (categories.size() == 1)) {
            categoryList.setVisibility(View.GONE);
        } else if (paidContents == false) {
            categoryList.setVisibility(View.VISIBLE);
        }
    }

    private void showTemplateList(){
        if (recyclerAdapter == null) {
            recyclerAdapter = new TemplateAdapter2(templates);

            recyclerAdapter.setClickListener((template, previewBmp) -> {onTemplateSelected(template, previewBmp);});
            recyclerAdapter.setSelectionListener(selectionListener);
            templateRecycler.setAdapter(recyclerAdapter);
            templateRecycler.setLayoutManager(recyclerAdapter.createLayoutManager(this));
            templateRecycler.scrollToPosition(0);
        } else {
            recyclerAdapter.setTemplates(templates);
        }
    }

    /**
     * Splits the screen width evenly between tabs. A 1080 pixel wide screen with 4 categories
     * gives 270 each; 0 categories count as 1, and an empty size array yields 0.
     */
    private int computeItemWidth(int totalCategories) {
        int[] screenSize = ImageUtils.getScreenSize(this);
        if (screenSize.length >= 1) {
            int windowWidth = screenSize[0];
            int numCategories = Math.max(totalCategories, 1);
            return (windowWidth / numCategories);
        }
        return 0;
    }

    /**
     * Inverts the stored expand mode, saves it, redraws the icon and logs the tap.
     */
    private void onSelectModeToggle() {
        boolean right = (isExpandViewMode(this)) ? false : true;
        ImageDialogBuilder.saveExpandViewSelectMode(this, right);
        updateSelectModeIcon();
        new TapEvent(AnalyticsEvent.displaySetting, null).send();
    }

    /**
     * Passes the choice to the listener; in this class that listener is the activity itself, which
     * opens the download screen.
     */
    public static void notifyTemplateSelected(Template selectedTemplate, Boolean billingContents, TemplateChosenListener listener) {
        listener.onTemplateChosen(selectedTemplate, billingContents);
    }

    /**
     * Nulling the field lets setUpBillingClient build a new client next time and makes message 0
     * skip its work.
     */
    private void dismissBillingClient() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Reads the expand preview setting, which is on until it has been saved otherwise.
     */
    private boolean isExpandViewMode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean mode = pref.getBoolean("KEY_EXPAND_VIEW_SELECT_MODE", true);
        return mode;
    }

    /**
     * Only IDs made of exactly two digits, PS and two digits pass. For example, 01PS02 gives the
     * path of 01PS02_set_preview.png under the thumbnails directory, while any other ID returns an
     * empty string.
     */
    private String getSetSalePreviewPath(String id) {
        try {
            boolean matches = Pattern.compile("\\d{2}PS\\d{2}").matcher(id).matches();
            if (!matches) {
                throw new IllegalArgumentException("Invalid setSale ID");
            }

            // Check for digits, uppercase letters and digits
            Pattern pattern = Pattern.compile("(\\d+)([A-Z]+)(\\d+)");
            Matcher matcher = pattern.matcher(id);
            if (!matcher.find())
            {
                throw new IllegalArgumentException("Input string does not match expected pattern.");
            }

            String previewName = id + "_set_preview.png";

            String previewPath = AppConstants.getAppFile(AppConstants.getThumbnailsDir() + previewName).getPath();
            return previewPath;

        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Without a category extra the activity finishes, and onCreate stops because selectedCategory
     * stays null. With one, the paid flag is set before loading starts, since the load chain reads
     * it.
     */
    private void readCategoryExtra() {
        if (getIntent().hasExtra("CATEGORY_SELECTED")) {
            selectedCategory = (Category) getIntent().getParcelableExtra("CATEGORY_SELECTED");
            Objects.requireNonNull(selectedCategory);
            paidContents = selectedCategory.isPaid();
            reloadTemplates();
        } else {
            finish();
        }
    }

    /**
     * Templates without a background go to the download screen. Others set the APF_SETTING flag
     * and open the card editor, whose return reloads the tab.
     */
    private void openCardEditor(Template selectedTemplate) {
        boolean noDefaultTemplateSet = applySenderSettings(selectedTemplate, TemplateListActivity.this);
        if (noDefaultTemplateSet) {
            notifyTemplateSelected(selectedTemplate, paidContents, TemplateListActivity.this);
        } else {
            PreferenceUtils.saveBoolean(TemplateListActivity.this, "APF_SETTING", true);
            Intent intent = new Intent(TemplateListActivity.this, CardEditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("TEMPLATE_SELECTED", selectedTemplate);
            intent.putExtras(bundle);
            cardEditorLauncher.launch(intent);
        }
    }

    private ImageView selectModeIcon;

    private FrameLayout progressLayout;

    private void hideProgressLayout() {
        boolean show = (progressLayout.getVisibility() == View.VISIBLE) ? true : false;
        if (show)
            progressLayout.setVisibility(View.GONE);
    }

    /**
     * Paid content waits for BillingCatalog's clock, which answers through onBillingTimeReceived;
     * free content shows the loaded list and drops the overlay right away.
     */
    private void queryBillingExpiration() {
        if (paidContents == true) {
            showProgress();
            BillingCatalog.initClock(this, date -> onBillingTimeReceived(date));
        } else {
            showTemplateList();
            hideProgressLayout();
        }
    }

    /**
     * The first call creates the client with three listeners: setup result, product details and
     * response errors. Later calls only refresh purchases, and only when the client asks for it.
     */
    private void setUpBillingClient() {
        String[] skuIds = BillingCatalog.getItemIds();
        if ((billingClient == null)) {
            billingClient = new PurchaseManager().initializeWithListener(this, skuIds, result -> onBillingSetupResult(result));
            billingClient.setOnBillingListener((productDetailsList, skuPurchasedMap, skuDetailsMap) -> onProductDetailsLoaded(productDetailsList, skuPurchasedMap, skuDetailsMap));
            billingClient.setOnResponseErrorListener((result, API) -> onBillingPurchaseUpdate(result, API));
        } else if (billingClient.shouldRefreshPurchases()) {
            billingClient.refreshPurchases();
        }
    }

    private void showListView() {
        categoryList.setVisibility(View.VISIBLE);
    }

    /**
     * Filters billingTemplates against the billing client. For each template with a SKU and
     * matching product details, its price is recorded. If its deadline check then returns false
     * and its state is unpurchased, it is counted in filterCount and left out; otherwise it is
     * kept with its state. template_count loses one for every template without a SKU or a product.
     * Example: with three templates, one without a SKU and two unpurchased within sale,
     * template_count 2 equals filterCount 2, so everything is cleared.
     */
    private void initBillingTemplates() {
        Map selectedSkuIds = new HashMap<String, String>();
        Map skuStateMap = new HashMap<String, PurchaseManager.SkuState>();
        List purchaseDetailsList = billingClient.getPurchasesList();

        Map skuPurchasedMap = billingClient.getSkuStatesMap();

        BillingCatalog.applyMasterSkus(skuPurchasedMap, billingTemplates);

        int filterCount = 0;
        ArrayList filterTemplateList = new ArrayList();
        int template_count = billingTemplates.size();
        allExpired = false;
        for (int i = 0; i < billingTemplates.size(); i++) {
            Template billingTemplate = (Template) billingTemplates.get(i);
            String templateID = billingTemplate.getID();

            boolean matched = false;
            String skuId = BillingCatalog.getSkuId(templateID);
            if (skuId != null) {
                for (Object item : purchaseDetailsList) {
                    ProductDetails purchaseHistoryRecord = (ProductDetails) item;
                    if (purchaseHistoryRecord != null && purchaseHistoryRecord.getProductId().equalsIgnoreCase(skuId)) {
                        ProductDetails.OneTimePurchaseOfferDetails offerDetail = purchaseHistoryRecord.getOneTimePurchaseOfferDetails();
                        String price = Objects.requireNonNull(offerDetail).getFormattedPrice();
                        selectedSkuIds.put(templateID, price);
                        matched = true;
                        break;
                    }
                }

                if (matched) {
                    BillingContent billingContent = BillingCatalog.getBillingContent(templateID);
                    boolean bExpired = BillingCatalog.isPastSaleDeadline(billingContent, null);

                    PurchaseManager.SkuState state = (PurchaseManager.SkuState) skuPurchasedMap.get(skuId);
                    PurchaseManager.SkuState skuState = state;

                    // A matched template with no state is neither kept nor counted, so the two
                    // counts then differ and the list is shown.
                    if (skuState != null) {
                        if (bExpired == false && skuState.equals(PurchaseManager.SkuState.SKU_STATE_UNPURCHASED)) {
                            filterCount++;
                        } else {
                            filterTemplateList.add(billingTemplate);
                            skuStateMap.put(templateID, skuState);
                        }
                    }
                } else {
                    template_count--;
                }
            } else {
                template_count--;
            }
        }

        // Equal counts, including an empty list, mean nothing remains to show. Both branches start
        // a thread that only posts to the UI thread, so the clearing runs after the assignments
        // below. It therefore empties the same list and map that templates and templateStateMap
        // then hold.
        if (template_count == filterCount) {
            Thread thread = new Thread(() -> clearTemplatesOnUi(filterTemplateList, skuStateMap));
            thread.start();
        } else {
            Thread thread = new Thread(() -> showListViewOnUi());
            thread.start();
        }

        templates = filterTemplateList;
        templateStateMap = skuStateMap;
        skuIdMap = selectedSkuIds;
    }

    private void hideExpandLayout() {
        expandLayout.setVisibility(View.GONE);
    }

    /**
     * Finds views and wires listeners; it must run before showProgress or anything else that
     * touches these fields.
     */
    private void bindViews() {
        templateRecycler = (RecyclerView) findViewById(ResourceIdTable.templateRecycler);
        categoryList = (ListViewHorizontal) findViewById(ResourceIdTable.categoryList);

        headerText = (TextView) findViewById(ResourceIdTable.titleText);
        TextView returnButton = (TextView) findViewById(ResourceIdTable.backButton);
        returnButton.setOnClickListener(this);

        categoryList.setOnItemClickListener(this);
        templateRecycler.setOnClickListener(this);

        progressLayout = (FrameLayout) findViewById(ResourceIdTable.progressLayout);
        progressLayout.setOnTouchListener(this);
        progressLayout.setVisibility(View.GONE);

        selectModeIcon = (ImageView) findViewById(ResourceIdTable.selectModeButton);
        selectModeIcon.setVisibility(View.VISIBLE);
        updateSelectModeIcon();
        selectModeIcon.setOnClickListener(this);

        expandLayout = (LinearLayout) findViewById(ResourceIdTable.expandLayout);
    }

    static private void dismissErrorDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    /**
     * A null date from the clock is reported as a connection error instead of setting up billing.
     */
    private void onBillingTimeReceived(Date curDate) {
        if (curDate != null) {
            getMessageHandler().sendEmptyMessage(2);
        } else {
            getMessageHandler().sendEmptyMessage(6);
        }
    }

    /**
     * Needs both lists. On the first delivery the adapter is built through message 0 on the main
     * thread; later deliveries refilter at once and post message 1 for paid content.
     */
    private void onProductDetailsLoaded(List productDetailsList, Map skuPurchasedMap, Map skuDetailsMap) {
        if (productDetailsList != null && skuPurchasedMap != null) {
            if (recyclerAdapter == null) {
                messageHandler.sendEmptyMessage(0);
            } else {
                if (billingClient != null) {
                    initBillingTemplates();
                    reloadBillingTemplates();
                }
            }
        }
    }

    /**
     * Response errors from API 1 with result 1 or 6 only hide the progress overlay; any other
     * combination shows the connection error.
     */
    private void onBillingPurchaseUpdate(int result, int API) {
        if (API == 1) {
            if (result == 1) {
                messageHandler.sendEmptyMessage(5);
                return;
            } else if (result == 6) {
                messageHandler.sendEmptyMessage(5);
                return;
            }
        }
        messageHandler.sendEmptyMessage(4);
    }

    private void onBillingSetupResult(BillingResult result) {
        messageHandler.sendEmptyMessage(3);
    }

    /**
     * Runs on the UI thread. It empties the filtered list and state map, sets allExpired and
     * redraws the footer in its purchase link form.
     */
    private void clearTemplatesAndUnlock(ArrayList list, Map map) {
        list.clear();
        map.clear();
        allExpired = true;

        selectionListener.onReload();
    }

    private void clearTemplatesOnUi(ArrayList list, Map map) {
        runOnUiThread(() -> clearTemplatesAndUnlock(list, map));
    }

    private void showListViewOnUi() {
        runOnUiThread(() -> showListView());
    }

    private void applyCategoryAdapter(int index) {
        setupCategoryAdapter(index);
    }

    /**
     * A tab tap rebuilds the tab adapter with the new index, which also starts that tab's load,
     * and scrolls the list to the top.
     */
    @Override
    public void onItemClick(int category/*テンプレート・カテゴリ*/, Object item) {
        showProgress();
        setupCategoryAdapter(category);
        templateRecycler.scrollToPosition(0);
    }

    /**
     * Both footer links go to selectionListener.onSelected, which picks the URL by id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdTable.backButton) {
            finish();
        } else if(id == ResourceIdTable.selectModeButton) {
            onSelectModeToggle();
        } else if(id == ResourceIdTable.footerLinkText) {
            selectionListener.onSelected(id);
        } else if (id == ResourceIdTable.purchaseLinkText) {
            selectionListener.onSelected(id);
        }
    }

    /**
     * Order matters: views first, then the overlay, then the category extra that starts loading.
     * The expand layout and footer are set up only when a category arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdTableThree.activityTemplateList);

        bindViews();

        showProgress();

        readCategoryExtra();
        if (selectedCategory == null)
            return;
        hideExpandLayout();
        updateFooter();
    }

    /**
     * Queued messages are dropped before billing ends, so no handler work reaches a destroyed
     * activity.
     */
    @Override
    protected void onDestroy(){
        messageHandler.removeCallbacksAndMessages(null);
        dismissBillingClient();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Refreshes purchases when the billing client reports that it should.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(billingClient != null && billingClient.shouldRefreshPurchases())
        {
            billingClient.refreshPurchases();
        }
    }

    /**
     * Consumes every touch on the progress overlay so taps do not reach the list underneath while
     * loading.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        boolean consume = false;
        if (id == ResourceIdTable.progressLayout) {
            consume = true;
        }
        return consume;
    }

    @Override
    public void onTemplateChosen(Template template, Boolean billingContents) {
       openDownloadContents(template.getID(), billingContents);
    }

    /**
     * Loads the templates of one category off the main thread; only element 0 of the parameters is
     * read.
     */
    class LoadDataTask extends AsyncTask {
        @Override
        protected ArrayList doInBackground(Object[] params) {
            return loadTemplates((Category[]) params);
        }

        protected ArrayList loadTemplates(Category[] objects) {
            Category category = objects[0];
            return TemplateManager.getTemplatesOfCategory(category, TemplateListActivity.this.getBaseContext());
        }

        /**
         * On the main thread, the same list becomes both billingTemplates and templates, then the
         * billing check decides what to show.
         */
        @Override
        protected void onPostExecute(Object result) {
            showLoadedTemplates((ArrayList) result);
        }

        protected void showLoadedTemplates(ArrayList templates) {
            setBillingTemplates(templates);
            setTemplates(templates);

            checkBillingState(TemplateListActivity.this);
        }

    }
}
