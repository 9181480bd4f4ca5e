/*
 * Shows a swipeable preview of a template catalog's pages and starts printing them. onCreate binds
 * views, resets the stored copy count on a fresh start, builds the catalog and pager from the
 * intent's template number, loads stored settings and resolves them against the printer, then
 * refreshes the labels. That order matters, because each step uses fields set by the step before
 * it. The settings and print screens are opened through result launchers. Returning from settings
 * reloads printer preferences and settings and refreshes the UI. A print result that carries data
 * sends a PrintSettingsEvent with the returned print count.
 */
package com.epson.nenga.tplstprt;

import base.BaseActivity2;
import review.ReviewPrompt;
import app.history.PrintType;
import app.history.PrintSettingsEvent;
import app.print.PreviewFragment;
import print.PrintOptions;
import app.print.PrintPage;
import app.print.PrintSettingsStore;
import app.print.TemplateCatalog;
import printer.ui.PrinterSettings;
import res.LayoutRes;
import app.res2.ResourceIdTable;
import app.res2.StringRes;
import app.glyph.ImageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.epson.nenga.print.print.PrintProgress;
import com.epson.nenga.print.service.PrintSettings;
import com.epson.nenga.view.widget.DialogHelper;

import java.util.ArrayList;

/**
 * 印刷プレビュー画面のActivity
 */
public class TemplateListPreviewActivity extends BaseActivity2 {

    //---------------------------------
    // Intent パラメータ
    //
    private static final String TEMPLATE = "template-type_number";
    private static final String LIST = "list-type";


    // ivars

    private PrinterSettings printHelper;    // プリンタまわりのこと。

    /**
     * プレビュー表示
     */
    private ViewPager pager;

    /**
     * プリンタ名表示テキスト
     */
    private TextView statusText;

    /**
     * ページ番号表示テキスト
     */
    private TextView pageNumberText;

    /**
     * 用紙サイズ表示テキスト
     */
    private TextView paperSizeText;

    /**
     * 用紙種類表示テキスト
     */
    private TextView qualityText;

    /**
     * UI 更新時に非表示にするビュー
     */
    private ViewGroup overlay;

    /**
     * 表示する印刷物
     */
    private TemplateCatalog templateSet;

    /** 印刷設定 */
    private PrintOptions printSettings;


    /**
     * ページャ アダプタ
     */
    private PreviewPagerAdapter pagerAdapter;

    /**
     * Supplies PreviewFragment pages from a TemplateCatalog; the pager's page count is the size of
     * the current list.
     */
    static class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList pages = new ArrayList();

        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            // An empty list passes null to the fragment instead of reading a position.
            return PreviewFragment.newInstance(pages.isEmpty() ? null : (PrintPage)this.pages.get(position));
        }

        /**
         * null clears the pages; otherwise the catalog's page list is used, and a null list
         * becomes an empty one. Both paths notify the adapter so the pager rebuilds its pages.
         */
        public void setTemplates(TemplateCatalog templates) {
            if (templates == null) {
                pages.clear();

                notifyDataSetChanged();
            }
            else {
                this.pages = templates.getPages();
                if (this.pages == null) {
                    this.pages = new ArrayList();
                }

                notifyDataSetChanged();
            }
        }
    }

    /**
     * ページを変更したときのイベントリスナ
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the page label in step with the selected page.
            updatePageLabel(position);
        }
    };

    /**
     * 設定ボタンクリック
     *
     * @param v a View
     */
    private void onSettingsClick(View v) {
        openPrintSettings();
    }

    /**
     * ヘルプボタンクリック
     *
     * @param v a View
     */
    private void onHelpClick(View v) {
        DialogHelper.showReturnToMenuDialog(this);
    }

    /**
     * マニュアルボタンクリック
     *
     * @param v a View
     */
    private void onManualClick(View v) {
        ImageUtils.openHowToSetPaper(this);
    }

    /**
     * 設定画面起動の戻り値
     */
    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result-> onSettingsReturned((ActivityResult) result)
    );

    /**
     * The result is not inspected. Printer preferences are reloaded first so that refreshUi checks
     * and shows the printer chosen in settings, and settings are reloaded and resolved before the
     * labels are redrawn.
     */
    private void onSettingsReturned(ActivityResult result) {
        // まず プリンタ名 を 再ロード。
        printHelper.loadPrinterPrefs();

        // 印刷設定を授受
        this.loadPrintSettings();

        refreshUi();
    }

    /**
     * 印刷リクエスト戻り
     */
    private final ActivityResultLauncher<Intent> printLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onPrintResult((ActivityResult) result)
    );

    /**
     * The print count is read only when the result carries an intent. Result code 4 opens a
     * ReviewPrompt whether or not an intent came back.
     */
    private void onPrintResult(ActivityResult result) {
        Intent intent = result.getData();
        if (result.getData()!=null) {
            // The count is reported together with the catalog by startPrintJob.
            startPrintJob(PrintProgress.getPrintNumber(intent));
        }

        if (result.getResultCode() == 4) {
            new ReviewPrompt(this).show(false);
        }
    }

    /**
     * Called only on a fresh start with no saved state, so the copy count returns to 1 when the
     * screen first opens but not after recreation.
     */
    private void loadTemplates() {
        // copies をデフォルトに戻す
        PrintSettingsStore store = new PrintSettingsStore();
        store.saveCopies(1);
    }

    private void startPrintJob(int printCount) {
        Context context = getApplicationContext();
        // Sends the print count and the template catalog under PrintType.templateList; the other
        // arguments are null.
        PrintSettingsEvent event = new PrintSettingsEvent(context, PrintType.templateList, null, printCount, null, templateSet, null, null);
        event.send();
    }

    private void updatePageLabel(int pos) {
        String text;
        // -1 shows just "1". Any other position shows position + 1 over the catalog's page count
        // followed by the suffix string, e.g. position 0 of 5 pages gives "1/5" plus the suffix.
        if (pos == -1) {
            text = "1";
        } else {
            text = String.format(
                    "%d/%d" + getResources().getString(StringRes.pageCountSuffix),
                    pos + 1, templateSet.getPages().size());
        }
        pageNumberText.setText(text);
    }

    /**
     * 印刷開始。
     */
    private void tryPrint() {
        // プリンタ名がセットされていなかったらエラー
        if (!printHelper.isPrinterNameSet()) {
            showConnectError(this);
            return;
        }
        // When the paper size is unavailable, preferences are reset and the printer name label is
        // updated before the error dialog, so the screen shows the reset name.
        if (ImageUtils.isPaperSizeAvailable() == false) {
            // プリンタ設定をリセットする
            printHelper.resetPrinterPrefs();
            statusText.setText(printHelper.getPrinterName());
            showPrinterError(this);
            return;
        }

        // 印刷要求する
        PrintSettings settings = new PrintSettings.Builder().copyFrom(this.printSettings).build();
        // The print screen receives the catalog's page paths and a PrintSettings copied from the
        // resolved printSettings.
        ArrayList pages = templateSet.getPagePaths(this);

        final Intent printIntent = PrintProgress.createIntent(this, settings, pages);

        // 印刷を要求する。
        printLauncher.launch(printIntent);
    }

    private void openPrintSettings() {
        // Opens settings for the current catalog's type; the result is handled by
        // onSettingsReturned.
        final Intent intent = ListPrintSettingActivity.createIntent(this, templateSet.getType());
        settingsLauncher.launch(intent);
    }

    /**
     * UI の刷新: 表示文字等を全部。
     */
    private void refreshUi() {
        overlay.setVisibility(View.GONE);

        boolean isSet = printHelper.isPrinterNameSet();

        // An unset printer name only resets preferences, without a dialog. A set name with an
        // unavailable paper size resets them and also shows the printer error.
        if (isSet == false) {
            // プリンタ名セットされてない
            printHelper.resetPrinterPrefs();
        } else {
            // 用紙設定が使えない場合、プリンタ設定をリセットしてエラーダイアログを出す
            if (ImageUtils.isPaperSizeAvailable() == false) {
                printHelper.resetPrinterPrefs();
                showPrinterError(this);
            }
        }

        // プリンタ名の表示
        statusText.setText(printHelper.getPrinterName());

        // These labels read printSettings, so loadPrintSettings must have run before this call.
        paperSizeText.setText(printHelper.getPaperSizeStringId(printSettings.paperSize));
        qualityText.setText(printHelper.getPaperTypeLabelFor(printSettings.paperType));

        // Passing the catalog again makes the pager rebuild its pages.
        pagerAdapter.setTemplates(templateSet);
    }

    /**
     * 印刷設定を取り出す。
     */
    private void loadPrintSettings() {
        PrintSettingsStore store = new PrintSettingsStore();
        // The loaded settings are resolved in place against the printer's current capabilities;
        // the result stays in printSettings and is not written back to the store here.
        this.printSettings = store.loadSettings();

        new SettingsResolver(new EscprCapabilitySource()).resolve(printSettings);

        // templateSet must already exist here, since it is reset every time settings are loaded.
        this.templateSet.reset();
    }

    //////////////////////////////////////////////////////////////////////////////
    // Dialogs

    /**
     * プリンタ関連のエラー
     */
    public static void showPrinterError(Activity activity) {
        DialogHelper.showResourceAlert(activity, StringRes.paperUnavailableText , StringRes.printAlertText, null);
    }

    /**
     * 接続時のエラー
     */
    public static void showConnectError(Activity activity) {
        DialogHelper.showResourceAlert(activity, StringRes.printerNotSetText , StringRes.printAlertText, null);
    }

    //////////////////////////////////////////////////////////////////////////////
    //  Activity

    /**
     * Intent生成。
     * @param context aContext
     * @param template テンプレート種別番号
     * @return an Intent
     */
    public static Intent createIntent(Context context, int template) {
        Intent intent = new Intent(context, TemplateListPreviewActivity.class);

        // initFromIntent reads this extra back with a default of 0.
        intent.putExtra(TEMPLATE, template);
        intent.putExtra(LIST, 0);
        return intent;
    }

    /**
     * 各ビューのリソースIDからインスタンスを取得して変数にセットする。
     */
    private void bindViews() {
        this.pager = (ViewPager)findViewById(ResourceIdTable.previewPager);

        final View printButton = findViewById(ResourceIdTable.printButton);

        printButton.setOnClickListener(v -> onPrintClick(v));

        ((TextView) findViewById(ResourceIdTable.closeButton))
                .setOnClickListener(v -> onCloseClick(v));
        findViewById(ResourceIdTable.settingsButton)
                .setOnClickListener(v -> onSettingsClick(v));
        findViewById(ResourceIdTable.helpButton)
                .setOnClickListener(v -> onHelpClick(v));
        findViewById(ResourceIdTable.manualButton)
                .setOnClickListener(v -> onManualClick(v));

        statusText = (TextView) findViewById(ResourceIdTable.printerNameText);
        pageNumberText = (TextView) findViewById(ResourceIdTable.pageNumberText);
        paperSizeText = (TextView) findViewById(ResourceIdTable.paperSizeText);
        qualityText = (TextView) findViewById(ResourceIdTable.paperTypeText);

        overlay = (ViewGroup) findViewById(ResourceIdTable.settingOverlay);

        ((TextView) findViewById(ResourceIdTable.titleText)).setText(StringRes.templateListTitle);
    }

    private void onPrintClick(View v) {
        tryPrint();
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void initFromIntent(Intent intent) {
        if (intent == null) {
            finish();
        } else {
            // A missing extra falls back to template 0.
            int template = intent.getIntExtra(TEMPLATE, 0);
            // TemplateCatalog を 作成。
            this.templateSet = new TemplateCatalog(template);

            // Preferences are loaded here so refreshUi can check and show the printer name.
            printHelper = new PrinterSettings(getApplicationContext(), null);
            printHelper.loadPrinterPrefs();

            // Keeps up to three pages on each side of the current one alive.
            pager.setOffscreenPageLimit(3);
            pager.addOnPageChangeListener(this.pageChangeListener);

            pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
            // The label starts at the first page, showing 1 over the page count of the catalog
            // built above.
            updatePageLabel(0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.templateListPreview);

        bindViews();

        if (savedInstanceState == null) {
            loadTemplates();
        }

        // ここで すべて 初期化。
        initFromIntent(getIntent());

        // Must come after initFromIntent, which creates the templateSet that this call resets.
        this.loadPrintSettings();

        // 再描画する。
        refreshUi();
    }
}
