/*
 * Shows the saved card templates, newest first, and opens a chosen one in the card editor, but
 * first checks that a paid template has been bought, either by itself or as part of a set. Each
 * resume sets up billing and starts a background template load. The purchase listener stores the
 * per-SKU states in a shared field, which item clicks read later. If there are no templates, the
 * screen hands off to the category list and closes. Going to either the editor or the category
 * list ends the billing connection first.
 */
package com.epson.nenga.view.activity;

import base.BaseActivity;

import app.adapter.TemplateAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.epson.nenga.billing.BillingCatalog;
import com.epson.nenga.billing.PurchaseManager;
import com.epson.nenga.model.Template;

import app.glyph.ImageUtils;
import resources.R;
import app.res2.StringRes;
import app.util.AppConstants;
import app.data.TemplateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SelectCreatingCategoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView previewImage;
    private PurchaseManager billingClient;
    /**
     * Filled once from the billing catalog and kept across resumes.
     */
    private String[] skuIds = null;
    /**
     * Stays null until the purchase listener first reports, so clicks on paid templates fail the
     * check until then.
     */
    private Map skuStates = null;
    private ArrayList templates;
    Template selectedTemplate = null;
    Map skuPrices = null;
    /**
     * Maps an item SKU to the SKU of the set that also unlocks it.
     */
    Map relatedSkuIds = null;
    /**
     * Holds the most recent load, so a new load can cancel the one still running.
     */
    private TemplateLoadTask loadTask;

    class TemplateLoadTask extends AsyncTask {
        protected ArrayList loadTemplates(Void... arrParams) {
            return TemplateManager.loadAllTemplates(SelectCreatingCategoryActivity.this);
        }

        protected void onTemplatesLoaded(ArrayList templateList) {
            super.onPostExecute(templateList);

            // A null or empty result sends the user to the category list and closes this screen,
            // so it is never shown empty.
            if (templateList == null || templateList.size() == 0) {
                // 対象のテンプレートが無い場合
                openCategoryList();
                finish();
            } else {
                // テンプレートがある場合
                templates = templateList;
                sortAndShowTemplates();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] x0) {
            return loadTemplates((Void[])x0);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTemplatesLoaded((ArrayList) result);
        }
    }

    /**
     * Fills the header with the new-design title, message and thumbnail. An IOException, such as a
     * missing image file, is swallowed and leaves the image view unchanged.
     */
    private void loadPreviewImage() {
        titleView.setText(StringRes.newDesignTitle);
        descriptionView.setText(StringRes.newDesignMessage);
        File i = AppConstants.getAppFile(AppConstants.getThumbnailsDir() + "res_new_design.png");
        try (FileInputStream fis = new FileInputStream(i)) {
            ImageView imageView = previewImage;
            Drawable d = Drawable.createFromStream(fis, null);
            imageView.setImageDrawable(d);
        } catch (IOException e) {
        }
    }

    private void showErrorDialog(String str) {
        // The dialog cannot be cancelled, so it only goes away when the user taps OK.
        new AlertDialog.Builder(this).setCancelable(false).setIcon(0).setMessage(str).setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
                di.dismiss();
            }
        }).show();
    }

    /**
     * The client is kept rather than cleared, so this can run more than once, and a later
     * initBilling reuses the same object.
     */
    private void releaseBilling() {
        if (this.billingClient != null) {
            this.billingClient.endConnection();
        }
    }

    private void sortAndShowTemplates() {
        Comparator<Template> s = SelectCreatingCategoryActivity::compareByUpdateTime;
        // Sorting is skipped when no list is loaded yet. An exception while sorting is caught, and
        // the adapter is still set.
        if (templates != null) {
            try {
                Collections.sort(templates, s);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("SelectCreatingCategoryActivity - ");
                sb.append(e.getMessage());
            }
        }
        final TemplateAdapter adapter = new TemplateAdapter(this, templates);
        listView.setAdapter(adapter);
    }

    private void openCardEditor(Template template) {
        releaseBilling();
        Intent intent = new Intent(this, CardEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("TEMPLATE_SELECTED", template);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The category list is started on top of this screen, and this screen is not finished here.
     */
    private void openCategoryList() {
        releaseBilling();
        startActivity(new Intent(this, TemplateCategoryListActivity.class));
    }

    /**
     * The set-sale map and SKU list are read from the catalog before the client is initialised.
     * This way onItemClick can look up related set SKUs once states arrive.
     */
    private void initBilling() {
        BillingCatalog.loadBillingContents();
        if (this.skuIds == null) {
            this.skuIds = BillingCatalog.getItemIds();
        }
        this.skuPrices = BillingCatalog.getContentsByItemId();
        this.relatedSkuIds = BillingCatalog.getSetSaleBySkuId();
        if (this.billingClient == null) {
            this.billingClient = new PurchaseManager();
        }
        this.billingClient.initialize(this, this.skuIds);
        this.billingClient.setOnBillingListener(new PurchaseManager.PurchasesListener() {
            @Override
            public void onPurchasesChanged(List purchases, Map purchaseStatus, Map skuStatesMap) {
                // A report missing either purchases or their status is ignored, so the states stay
                // as they were. The connection stays open until a full report comes in.
                if (purchases != null && purchaseStatus != null) {
                    SelectCreatingCategoryActivity.this.skuStates = skuStatesMap;
                    // Once the states are known, the connection is no longer needed and is ended.
                    SelectCreatingCategoryActivity.this.releaseBilling();
                    BillingCatalog.savePurchaseStatus(purchaseStatus);
                }
            }
        });
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.lblProgressTitle);
        descriptionView = (TextView) findViewById(R.id.lblProgressMessage);
        // The layout's progress bar is hidden for good, since this screen reuses those labels as a
        // header.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        previewImage = (ImageView) findViewById(R.id.previewImage);
        listView = (ListView) findViewById(R.id.templateListView);
        listView.setOnItemClickListener(this);
        ((ConstraintLayout) findViewById(R.id.layoutSectionHeader)).setOnClickListener(this);
    }

    /**
     * The second isBillingContent call is always true here, so a paid template needs buying only
     * when no free prefix matches. For example, with a prefix "FREE", the ID "free_01" becomes
     * "FREE_01", matches, and is let through.
     */
    private boolean needsPurchase(Template template) {
        if (!template.isBillingContent()) {
            return false;
        }
        // Templates whose ID starts with one of these prefixes are not charged
        if (new HashSet<>(Arrays.asList(AppConstants.getFreeIdPrefixes())).stream().anyMatch(template.getID().toUpperCase(Locale.JAPAN)::startsWith)) {
            return false;
        }
        return template.isBillingContent();
    }

    private boolean isNotPurchased(PurchaseManager.SkuState skuState) {
        // Only the two purchased states count as owned. Any other state, such as pending, is
        // treated as not bought.
        return !skuState.equals(PurchaseManager.SkuState.SKU_STATE_PURCHASED) && !skuState.equals(PurchaseManager.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
    }

    /**
     * Arguments go to Long.compare in reverse order, so the list sorts newest first. With t1 at
     * 100 ms and t2 at 200 ms it returns 1, which puts t2 ahead of t1.
     */
    private static int compareByUpdateTime(Template t1, Template t2) {
        Date date3 = ImageUtils.parseDateTime(t1.getUpdateTime());
        return Long.compare(ImageUtils.parseDateTime(t2.getUpdateTime()).getTime(), date3.getTime());
    }

    private void startLoadingTemplates() {
        TemplateLoadTask templateLoadTask = this.loadTask;
        if (templateLoadTask != null) {
            // The old task is cancelled with an interrupt, so AsyncTask skips its onPostExecute,
            // and only the newest load fills the list.
            templateLoadTask.cancel(true);
            this.loadTask = null;
        }
        this.loadTask = new TemplateLoadTask();
        this.loadTask.execute(new Void[0]);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.layoutSectionHeader) {
            openCategoryList();
            // With templates present this screen stays under the category list, so Back returns
            // here. With none, it closes.
            if (templates == null || templates.size() == 0) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_category);
        bindViews();
        loadPreviewImage();
    }

    @Override
    protected void onDestroy() {
        // Ends the billing connection if the purchase listener has not already ended it.
        releaseBilling();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Template selectItem = (Template) parent.getAdapter().getItem(position);
        new StringBuilder().append("## selectItemID:").append(selectItem.getID());
        new StringBuilder().append("## isBilling:").append(selectItem.isBillingContent());
        if (needsPurchase(selectItem)) {
            // Null states mean purchase data has not arrived yet, which counts as an error rather
            // than as "not bought".
            if (this.skuStates == null) {
                StringBuilder sb = new StringBuilder();
                sb.append("有償チェックエラー　アイテム：");
                sb.append(selectItem.getID());
                sb.append(" 状態：");
                sb.append("購入情報未取得");
                showErrorDialog(getResources().getString(StringRes.billingCheckError) + getResources().getString(StringRes.billingCheckErrorDetail));
                return;
            }
            String skuId = BillingCatalog.getSkuId(selectItem.getID());
            String setId = (String) this.relatedSkuIds.get(skuId);
            // This check uses only the item SKU. A missing set SKU later just counts as not
            // purchased.
            if (!this.skuStates.containsKey(skuId)) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("有償チェックエラー　アイテム：");
                sb2.append(selectItem.getID());
                sb2.append(" 状態：");
                sb2.append("不明なアイテムID");
                showErrorDialog(getResources().getString(StringRes.billingCheckError) + getResources().getString(StringRes.billingCheckErrorDetail));
                return;
            }
            PurchaseManager.SkuState param = (PurchaseManager.SkuState) this.skuStates.get(skuId);
            PurchaseManager.SkuState setParam = (PurchaseManager.SkuState) this.skuStates.get(setId);
            // A null state is treated as not bought. The template opens if the item or its set is
            // owned.
            boolean itemNotPurchased = param == null || isNotPurchased(param);
            boolean setNotPurchased = setParam == null || isNotPurchased(setParam);
            if (itemNotPurchased && setNotPurchased) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("有償チェック警告　アイテム：");
                sb3.append(selectItem.getID());
                sb3.append(" 状態：");
                sb3.append("未購入");
                showErrorDialog(getResources().getString(StringRes.notPurchased));
                return;
            }
        }
        this.selectedTemplate = selectItem;
        // This screen stays open under the editor, and billing is ended before the editor starts.
        openCardEditor(selectItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Billing is set up before the load starts, so purchase states can arrive while templates
        // are still loading.
        initBilling();
        startLoadingTemplates();
    }

}
