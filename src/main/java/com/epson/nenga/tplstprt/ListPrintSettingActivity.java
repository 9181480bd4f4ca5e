/*
 * Screen that shows the current print settings and lets the user change them, while a presenter
 * holds the state and calls back through the view methods. onCreate binds the views and then
 * builds the presenter from the intent extras. A tap on a setting row goes to
 * presenter.showOptions, and showOptionDialog opens a list picker. The picked position is mapped
 * through candidates back to a value for the presenter. Copies are limited to 1 through 99 and
 * each edit is reported through onChanged; printer search results also go back to the presenter.
 */
package com.epson.nenga.tplstprt;

import app.glyph.IntRangeInputFilter;

import app.glyph.ImageUtils;

import app.print.MenuCatalog;
import app.print.PrintSettingKey;
import print.PrintArea;
import print.PrintOptions;

import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;

import printer.ui.ChangeListener;
import printer.ui.CompositionWatcher;
import printer.ui.PrinterInfoParcel;
import printer.ui.PrinterSettings;

import ui.ViewUtils;

import base.BaseActivity2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.epson.mobilephone.common.escpr.R;
import com.epson.nenga.print.printsetting.PrintSettingSelection;
import com.epson.nenga.print.printsetting.SearchPrinterScr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ListPrintSettingActivity extends BaseActivity2 implements View.OnClickListener, PreviewView, ChangeListener {

  /**
   * The picker result arrives in handleItemResult, and the printer search result in
   * handlePrinterResult.
   */
  private final ActivityResultLauncher selectionLauncher;
  private final ActivityResultLauncher printerLauncher;

  PreviewPresenter presenter;
  private PrinterSettings settingLabels;
  /**
   * Values offered in the last option dialog, in display order, so that a picked position can be
   * turned back into a value. They are kept in instance state so the mapping survives recreation
   * while the picker is open.
   */
  private ArrayList candidates;

  public static void onPrinterResultLambda(ListPrintSettingActivity lsp, ActivityResult aR) {
        lsp.handlePrinterResult(aR);
  }

  public static void onItemResultLambda(ListPrintSettingActivity lsp, ActivityResult aR) {
        lsp.handleItemResult(aR);
  }

  /**
   * Registering during construction meets the androidx rule that launchers are registered before
   * the activity is started; registering later throws.
   */
  public ListPrintSettingActivity() {
    this.selectionLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> {
      ListPrintSettingActivity.onItemResultLambda(this, result);
    });
    this.printerLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> {
      ListPrintSettingActivity.onPrinterResultLambda(this, result);
    });
  }

  /**
   * An emptied copies field is refilled with 1 when it loses focus, so it is never left blank.
   */
  private void onCopiesFocusChanged(View view, boolean hasFocus) {
    EditText input = this.copiesInput;
    if (!hasFocus && input.getText().length() == 0) {
      input.setText("1");
    }

  }

  /**
   * page_size is left unset here, so initPresenter reads it as -1.
   */
  public static Intent createIntent(Context context, int templateType) {
    Intent intent = new Intent(context, ListPrintSettingActivity.class);
    intent.putExtra("template-type", templateType);
    return intent;
  }

  /**
   * Page-size mode sets template-type to -1 and passes the size; initPresenter hands both values
   * to the factory.
   */
  public static Intent createIntentForPageSize(Context context, int pageSize) {
    Intent intent = new Intent(context, ListPrintSettingActivity.class);
    intent.putExtra("template-type", -1);
    intent.putExtra("page_size", pageSize);
    return intent;
  }

  /**
   * A result of 0 means the key has no picker, and showOptionDialog stops on it.
   */
  private int getTitleResId(PrintSettingKey key) {
    switch (key) {
      case PAPER_SIZE:
        return R.string.Paper_Size;
      case PAPER_TYPE:
        return R.string.Media_Type;
      case QUALITY:
        return R.string.Print_Quality;
      case LAYOUT:
        return R.string.Layout;
      case PAPER_SOURCE:
        return R.string.Paper_Source;
      default:
        return 0;
    }
  }

  /**
   * Labels are built in the same order as data, so picker position i matches data entry i. Paper
   * sizes come back as resource ids and are resolved with getString; the other keys give text
   * directly. Elements must be Integers, and a key without a case gives an empty list.
   */
  private ArrayList buildLabels(PrintSettingKey key, List data) {
    Iterator<Integer> iterator = data.iterator();
    ArrayList labels = new ArrayList(data.size());
    switch (key) {
      case PAPER_SIZE:
        while (iterator.hasNext()) {
          labels.add(this.getString(this.settingLabels.getPaperSizeStringId(iterator.next())));
        }
        break;
      case PAPER_TYPE:
        while (iterator.hasNext()) {
          labels.add(this.settingLabels.getPaperTypeLabelFor(iterator.next()));
        }
        break;
      case QUALITY:
        while (iterator.hasNext()) {
          labels.add(this.settingLabels.getQualityLabelFor(iterator.next()));
        }
        break;
      case LAYOUT:
        while (iterator.hasNext()) {
          labels.add(this.settingLabels.getLayoutLabelFor(iterator.next()));
        }
        break;
      case PAPER_SOURCE:
        while (iterator.hasNext()) {
          labels.add(this.settingLabels.getPaperSourceLabelFor(iterator.next()));
        }
        break;
    }
    return labels;
  }

  /**
   * A missing intent is fatal. Each absent extra defaults to -1, so an intent from createIntent
   * yields pageSize -1.
   */
  private void initPresenter(Intent intent) {
    if (intent == null) {
      throw new RuntimeException();
    }

    int templateType = intent.getIntExtra("template-type", -1);
    int pageSize = intent.getIntExtra("page_size", -1);

    this.presenter = PreviewPresenterFactory.create(this, templateType, pageSize);
    this.presenter.load();
  }

  /**
   * With candidates [3, -1, 5], position 2 sends 5, while position 1 finds -1 and changes nothing.
   */
  private void applySelectedItem(int selectedPosition) {
    int selectedKey = (Integer) candidates.get(selectedPosition);
    if (selectedKey < 0) {
      return;
    }
    presenter.setOption(PrintSettingKey.PAPER_SOURCE, selectedKey);
  }

  /**
   * Binds every view field the view callbacks use, so it must run before the presenter is created.
   */
  private void bindViews() {
    RelativeLayout printButton = findViewById(ResourceIdTable.printButton);
    printButton.setVisibility(View.INVISIBLE);

    RelativeLayout backButton = findViewById(ResourceIdTable.backButton);
    this.titleText = findViewById(ResourceIdTable.titleText);
    this.paperSizeIcon = findViewById(ResourceIdTable.paperSizeIcon);
    this.paperTypeIcon = findViewById(ResourceIdTable.paperTypeIcon);
    this.layoutIcon = findViewById(ResourceIdTable.layoutIcon);
    this.qualityIcon = findViewById(ResourceIdTable.qualityIcon);
    this.paperSourceIcon = findViewById(ResourceIdTable.paperSourceIcon);
    this.paperSizeText = findViewById(ResourceIdTable.paperSizeText);
    this.paperTypeText = findViewById(ResourceIdTable.paperTypeText);
    this.layoutText = findViewById(ResourceIdTable.layoutText);
    this.qualityText = findViewById(ResourceIdTable.qualityText);
    this.paperSourceText = findViewById(ResourceIdTable.paperSourceText);
    this.copiesInput = findViewById(ResourceIdTable.copiesInput);
    this.selectedValueText = findViewById(ResourceIdTable.selectedValueText);
    this.copiesCountText = findViewById(ResourceIdTable.copiesCountText);
    LinearLayout minButton = findViewById(ResourceIdTable.minusButton);
    LinearLayout plusButton = findViewById(ResourceIdTable.plusButton);
    TextView title = findViewById(ResourceIdTable.headerTitle);
    title.setText(R.string.Print_Settings);
    printButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    this.qualityLabel = findViewById(ResourceIdTable.qualityLabel);
    this.layoutLabel = findViewById(ResourceIdTable.layoutLabel);
    this.paperSizeGroup = findViewById(ResourceIdTable.paperSizeGroup);
    this.paperTypeGroup = findViewById(ResourceIdTable.paperTypeGroup);
    this.layoutGroup = findViewById(ResourceIdTable.layoutGroup);
    this.paperSourceGroup = findViewById(ResourceIdTable.paperSourceGroup);
    this.qualityGroup = findViewById(ResourceIdTable.qualityGroup);
    this.pageRangeRow = findViewById(ResourceIdTable.pageRangeRow);
    this.pageRangeLabel = findViewById(ResourceIdTable.pageRangeLabel);
    this.paperSizeGroup.setOnClickListener(this);
    this.paperTypeGroup.setOnClickListener(this);
    this.layoutGroup.setOnClickListener(this);
    this.paperSourceGroup.setOnClickListener(this);
    this.qualityGroup.setOnClickListener(this);
    this.pageRangeGroup = findViewById(ResourceIdTable.pageRangeGroup);
    this.copiesGroup = findViewById(ResourceIdTable.copiesGroup);
    findViewById(ResourceIdTable.printerGroup).setOnClickListener(this);
    minButton.setOnClickListener(this);
    plusButton.setOnClickListener(this);
    findViewById(ResourceIdTable.copiesArea).setOnClickListener(this);
    ViewUtils.makeTouchable(minButton);
    ViewUtils.makeTouchable(plusButton);
    // Typed copies are limited to 1 through 99. CompositionWatcher gets this activity as its
    // ChangeListener, whose onChanged reports the count.
    this.copiesInput.setFilters(new InputFilter[]{new IntRangeInputFilter(1, 99)});
    this.copiesInput.addTextChangedListener(new CompositionWatcher(this));
    this.copiesInput.setOnFocusChangeListener((view, hasFocus) -> ListPrintSettingActivity.this.onCopiesFocusChanged(view, hasFocus));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Action 1 is ACTION_UP. Lifting a finger on an area no child consumed hides the keyboard and
    // clears focus from the copies field, which also triggers the empty-field refill.
    if (event.getAction() == 1) {
      InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
      inputMethodManager.hideSoftInputFromWindow(this.findViewById(ResourceIdTable.rootLayout).getWindowToken(), 0);
      this.copiesInput.clearFocus();
    }

    return super.onTouchEvent(event);
  }

  /**
   * Only a confirmed result that carries data is applied; a missing SelectedItemNo counts as
   * position 0.
   */
  private void handleItemResult(ActivityResult activityResult) {
    if (activityResult.getResultCode() == Activity.RESULT_OK) {
      Intent data = activityResult.getData();
      if (data != null) {
        this.applySelectedItem(data.getIntExtra("SelectedItemNo", 0));
      }
    }
  }

  /**
   * The presenter hears the outcome every time. It gets a PrintArea built from the myprinter
   * parcel, or null when the search was cancelled or returned no data or no parcel. Null extras on
   * an OK result throw NullPointerException.
   */
  private void handlePrinterResult(ActivityResult activityResult) {
    PrintArea pi = null;
    if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
      Objects.requireNonNull(activityResult.getData().getExtras());
      PrinterInfoParcel parcel = activityResult.getData().getExtras().getParcelable("myprinter");
      if (parcel != null) {
        pi = new PrintArea(parcel.getName(), parcel.getId(), parcel.getIp(), parcel.getSerialNo());
      }
    }

    this.presenter.onDataLoaded(pi);
  }

  /**
   * An empty field is set to 1 instead of being incremented, since there is no number to add to.
   */
  private void onIncrementClicked(View view) {
    InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    this.copiesInput.clearFocus();
    if (this.copiesInput.getText().toString().isEmpty()) {
      this.copiesInput.setText("1");
    } else {
      this.presenter.adjustCopies(1);
    }
  }

  private void onDecrementClicked(View view) {
    InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    this.copiesInput.clearFocus();
    this.presenter.adjustCopies(-1);

  }

  /**
   * Sends the title resource, the labels and the current index; the answer is read back as
   * SelectedItemNo in handleItemResult.
   */
  private void launchSelection(int titleResId, ArrayList labels, int selectedIndex) {
    Intent intent = new Intent(this, PrintSettingSelection.class);
    intent.putExtra("title", titleResId);
    intent.putStringArrayListExtra("list", labels);
    intent.putExtra("selected", selectedIndex);
    this.selectionLauncher.launch(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(ResourceIdTableThree.listPrintSetting);
    // Restores candidates so that a picker result arriving after recreation can still be mapped.
    if (savedInstanceState != null) {
      this.candidates = savedInstanceState.getIntegerArrayList("candidates");
    }

    // settingLabels and the view fields must exist before initPresenter, because the view methods
    // handed to the presenter read them.
    this.settingLabels = new PrinterSettings(this, "PrintSetting_Nenga_Card");
    this.bindViews();
    this.initPresenter(this.getIntent());
  }

  @Override
  protected void onPause() {
    super.onPause();
    PreviewPresenter presenter = this.presenter;
    // Runs on every pause, including when the picker or printer search is opened.
    presenter.requestPreview();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putIntegerArrayList("candidates", this.candidates);
  }

  @Override
  public void setOptionEnabled(Map options) {
    View group = this.paperSizeGroup;
    boolean paperSizeVisible = isSettingVisible(options, PrintSettingKey.PAPER_SIZE);
    int visibility;
    if (paperSizeVisible) {
      visibility = 0;
    } else {
      visibility = 8;
    }
    group.setVisibility(visibility);
    visibility = isSettingVisible(options, PrintSettingKey.LAYOUT) ? 0 : 8;
    this.layoutGroup.setVisibility(visibility);
    this.layoutLabel.setVisibility(visibility);
    visibility = isSettingVisible(options, PrintSettingKey.PAPER_SOURCE) ? 0 : 8;
    this.paperSourceGroup.setVisibility(visibility);
    int qualityVisibility = isSettingVisible(options, PrintSettingKey.QUALITY)? 0 : 8;
    this.qualityLabel.setVisibility(qualityVisibility);
    this.qualityGroup.setVisibility(qualityVisibility);
  }

  @Override
  public void setEnabledOptions(Set set) {
    boolean paperSizeEnabled = set.contains(PrintSettingKey.PAPER_SIZE);
    this.paperSizeGroup.setEnabled(paperSizeEnabled);
    this.paperSizeIcon.setVisibility(paperSizeEnabled ? View.VISIBLE : View.GONE);
    boolean paperTypeEnabled = set.contains(PrintSettingKey.PAPER_TYPE);
    this.paperTypeGroup.setEnabled(paperTypeEnabled);
    this.paperTypeIcon.setVisibility(paperTypeEnabled ? View.VISIBLE : View.GONE);
    boolean layoutEnabled = set.contains(PrintSettingKey.LAYOUT);
    this.layoutGroup.setEnabled(layoutEnabled);
    this.layoutIcon.setVisibility(layoutEnabled ? View.VISIBLE : View.GONE);
    boolean qualityEnabled = set.contains(PrintSettingKey.QUALITY);
    this.qualityGroup.setEnabled(qualityEnabled);
    this.qualityIcon.setVisibility(qualityEnabled ? View.VISIBLE : View.GONE);
    boolean paperSourceEnabled = set.contains(PrintSettingKey.PAPER_SOURCE);
    this.paperSourceGroup.setEnabled(paperSourceEnabled);
    this.paperSourceIcon.setVisibility(paperSourceEnabled ? View.VISIBLE : View.GONE);
  }

  /**
   * A missing or null entry counts as false, which avoids unboxing a null Boolean.
   */
  public boolean isSettingVisible(Map map, PrintSettingKey printSettingKey) {
    Boolean value = (Boolean)map.get(printSettingKey);
    return value == null ? false : value;
  }

  @Override
  public void setPrintEnabled(boolean enabled) {
    View row = this.pageRangeRow;
    int visibility = enabled? 0 : 8;
    row.setVisibility(visibility);
    this.pageRangeGroup.setVisibility(visibility);
    this.pageRangeLabel.setVisibility(0);
    this.copiesGroup.setVisibility(0);
  }

  @Override
  public void showTitle(String title) {
    if (title == null || title.isEmpty()) {
      title = this.getString(StringRes.defaultTitle);
    }

    this.titleText.setText(title);
  }

  @Override
  public void showSettings(PrintOptions selectedSettings) {
    this.paperSizeText.setText(this.settingLabels.getPaperSizeStringId(selectedSettings.paperSize));
    this.paperTypeText.setText(this.settingLabels.getPaperTypeLabelFor(selectedSettings.paperType));
    this.layoutText.setText(this.settingLabels.getLayoutLabelFor(selectedSettings.layout));
    this.qualityText.setText(this.settingLabels.getQualityLabelFor(selectedSettings.quality));
    this.paperSourceText.setText(this.settingLabels.getPaperSourceLabelFor(selectedSettings.paperSource));
  }

  @Override
  public void showCopies(int copies) {
    this.copiesInput.setText(Integer.toString(copies));
  }

  @Override
  public void showOptionDialog(PrintSettingKey option, List available, int selectedValue) {
    this.candidates = new ArrayList(available);
    int title = this.getTitleResId(option);
    if (title == 0) {
      return;
    }

    ArrayList labels = this.buildLabels(option, available);
    this.launchSelection(title, labels, selectedValue);
  }

  @Override
  public void showEmpty() {
    this.finish();
  }

  @Override
  public void showPrintArea(PrintArea printerInfo) {
    Intent intent = new Intent(this, SearchPrinterScr.class);
    intent.putExtra("PRINTER_ID", printerInfo.printerId);
    intent.putExtra("StartActivityFrom", false);
    this.printerLauncher.launch(intent);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == ResourceIdTable.printButton) {
      // The print button is hidden on this screen; nothing to do.
    } else if (id == ResourceIdTable.backButton) {
      this.finish();
    } else if (id == ResourceIdTable.printerGroup) {
      PreviewPresenter presenter2 = this.presenter;
      // The printer row asks the presenter to refresh rather than opening search directly.
      presenter2.refreshPreview();
    } else if (id == ResourceIdTable.paperSizeGroup) {
      PreviewPresenter presenter2 = this.presenter;
      presenter2.showOptions(PrintSettingKey.PAPER_SIZE);
    } else if (id == ResourceIdTable.paperTypeGroup) {
      PreviewPresenter presenter2 = this.presenter;
      presenter2.showOptions(PrintSettingKey.PAPER_TYPE);
    } else if (id == ResourceIdTable.layoutGroup) {
      PreviewPresenter presenter2 = this.presenter;
      presenter2.showOptions(PrintSettingKey.LAYOUT);
    } else if (id == ResourceIdTable.paperSourceGroup) {
      PreviewPresenter presenter2 = this.presenter;
      presenter2.showOptions(PrintSettingKey.PAPER_SOURCE);
    } else if (id == ResourceIdTable.qualityGroup) {
      PreviewPresenter presenter2 = this.presenter;
      presenter2.showOptions(PrintSettingKey.QUALITY);
    } else if (id == ResourceIdTable.minusButton) {
      this.onDecrementClicked(view);
    } else if (id == ResourceIdTable.plusButton) {
      this.onIncrementClicked(view);
    } else if (id == ResourceIdTable.copiesArea) {
      ImageUtils.focusAndShowKeyboard(this.copiesInput);
    }

  }

  @Override
  public void setPageRange(int[] pageRange) {
    if (pageRange == null) {
      return;
    }

    if (this.pageRangeGroup.getVisibility() == View.VISIBLE) {
      int rangeIndex = pageRange[0];
      String rangeDescription = MenuCatalog.getMenuItemName(rangeIndex);
      this.selectedValueText.setText(rangeDescription);
    }

    int totalPages = pageRange[1];
    String pageCount = String.format(Locale.getDefault(), "%d", totalPages);
    this.copiesCountText.setText(pageCount);
  }

  /**
   * The presenter is updated in finally, so a failed parse still sends the default; for example,
   * "" sends 1 and "12" sends 12. The cursor is then moved to the end of the text.
   */
  @Override
  public void onChanged() {
    // Falls back to one copy when the input is not a number.
    int inputCopies = 1;
    try {
      inputCopies = Integer.parseInt(String.valueOf(this.copiesInput.getText()));
    } catch (NumberFormatException exp) {
    } finally {
      presenter.setCopies(inputCopies);
      this.copiesInput.setSelection(String.valueOf(this.copiesInput.getText()).length());
    }
  }

  private TextView titleText;
  private ImageView paperSizeIcon;
  private ImageView paperTypeIcon;
  private ImageView layoutIcon;
  private ImageView qualityIcon;
  private ImageView paperSourceIcon;
  private TextView paperSizeText;
  private TextView paperTypeText;
  private TextView layoutText;
  private TextView qualityText;
  private TextView paperSourceText;
  private EditText copiesInput;
  private TextView selectedValueText;
  private TextView copiesCountText;
  private View qualityLabel;
  private View layoutLabel;
  private ViewGroup paperSizeGroup;
  private ViewGroup paperTypeGroup;
  private ViewGroup layoutGroup;
  private ViewGroup paperSourceGroup;
  private ViewGroup qualityGroup;
  private View pageRangeRow;
  private View pageRangeLabel;
  /**
   * Its visibility, set by setPrintEnabled, decides whether setPageRange updates the range text.
   */
  private ViewGroup pageRangeGroup;
  private ViewGroup copiesGroup;
}
