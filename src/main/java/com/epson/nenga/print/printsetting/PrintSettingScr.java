/*
 * Lets the user pick printer settings in one of two modes, chosen by the "PrintSetting_Mode"
 * extra: mode 1 edits card settings, and any other value edits address settings with the layout
 * and auto-correct rows hidden. Settings live in a PrinterSettings object built with a different
 * name string per mode. refreshSettings asks EscprLib for the values allowed with the current
 * paper size and media type, snaps each stored value into its list and redraws the labels. Each
 * row opens a selection or printer-search activity, and onActivityResult writes the choice back
 * and calls refreshSettings again. OK and back both save and finish.
 */
package com.epson.nenga.print.printsetting;

import paths.AppPaths;

import ui.ViewUtils;

import printer.ui.ChangeListener;
import printer.ui.CompositionWatcher;
import printer.ui.PrinterInfoParcel;
import printer.ui.PrinterSettings;

import util.PreferenceHelper;

import app.glyph.ImageUtils;
import app.glyph.IntRangeInputFilter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.epson.mobilephone.common.escpr.EscprLib;
import com.epson.mobilephone.common.wifidirect.WifiDirectPrefs;

import java.io.File;
import java.util.ArrayList;

import app.res2.R;

public class PrintSettingScr extends Activity implements View.OnClickListener, ChangeListener {
	/**
	 * Indexed like mode: entry 1 for card mode, entry 0 otherwise. refreshSettings uses it when
	 * the library leaves no usable media type.
	 */
	public static final int[] DEFAULT_MEDIA_TYPES = { 32, 28 };
	/**
	 * Same indexing; used as the only layout when the library returns no layout list.
	 */
	public static final int[] DEFAULT_LAYOUTS = { 2, 1 };
	/**
	 * Row 0 (address mode) and row 1 (card mode) list the media types that refreshSettings keeps
	 * from the library's list. The row is picked by mode, so mode must be 0 or 1 when
	 * refreshSettings runs.
	 */
	public static final int[][] MEDIA_TYPE_FILTERS = {
			{ 27, 32, 0 },
			{ 5, 11, 12, 27, 28, 29, 42 } };
	/**
	 * Handled by the handler below to run the start-up printer check; onCreate posts it after the
	 * first refresh.
	 */
	private final int startMessage = 501;
	private final int continueMessage = 502;
	/**
	 * Shared library instance that supplies every capability list read in refreshSettings.
	 */
	protected final EscprLib escprLib = EscprLib.getInstance();

	// View
	private RelativeLayout progressOverlay;
	private RelativeLayout okButton;
	private TextView modelText;
	private TextView paperSizeText;
	private TextView paperSourceText;
	private TextView mediaTypeText;
	private TextView layoutText;
	private TextView qualityText;
	private EditText copiesInput;
	private TextView autoCorrectText;
	private LinearLayout copiesLayout;
	private LinearLayout resetButton;
	private LinearLayout incrementButton;
	private RelativeLayout autoCorrectRow;
	private RelativeLayout layoutRow;
	private View topDivider;
	private View bottomDivider;

	/**
	 * Holds every chosen value and the printer identity; created in onCreate before any other use
	 * and saved only in saveAndFinish.
	 */
	private PrinterSettings printSettings;

	// ----- App Common -----
	protected int paperSizeIndex = 0;
	/**
	 * Position of the chosen media type in the library's unfiltered list for the current paper
	 * size, not in the filtered mediaTypes field. The layout, quality, source, color and duplex
	 * queries take this position.
	 */
	protected int mediaTypeIndex = 0;
	protected int[] paperSizes;
	/**
	 * Media types offered in the dialog after mode filtering; a dialog result index is read
	 * against this array.
	 */
	protected int[] mediaTypes;
	protected int[] layouts;
	protected int[] qualities;
	protected int[] paperSources;
	protected int[] colors;
	protected int[] duplexModes;
	protected int[] collateModes;
	protected int[] autoCorrectValues;
	protected String supportedMediaFile = AppPaths.dataDir + "/supported_media.dat";
	protected String supportedPrintAreaFile = AppPaths.dataDir + "/supported_print_area_info.dat";

	// ----- Nenga Specific -----
	private int defaultMediaType;
	private int defaultLayout;
	/**
	 * Read from the "PrintSetting_Mode" extra; 1 selects card settings and also picks the filter
	 * row, the default entries and the auto-correct fallback.
	 */
	private int mode;
	// ----- Nenga Specific -----

	@Override
	protected void onCreate(Bundle paramBundle) {
		Intent intent;

		requestWindowFeature(1);
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_print_setting);

		this.progressOverlay = (RelativeLayout) findViewById(R.id.progress_overlay);
		this.progressOverlay.setVisibility(4);

		this.okButton = (RelativeLayout) findViewById(R.id.ok_button);
		this.modelText = (TextView) findViewById(R.id.model_text);
		this.paperSizeText = (TextView) findViewById(R.id.paper_size_text);
		this.paperSourceText = (TextView) findViewById(R.id.paper_source_text);
		this.mediaTypeText = (TextView) findViewById(R.id.media_type_text);
		this.layoutText = (TextView) findViewById(R.id.layout_text);
		this.qualityText = (TextView) findViewById(R.id.quality_text);
		this.copiesInput = (EditText) findViewById(R.id.copies_input);
		this.autoCorrectText = (TextView) findViewById(R.id.auto_correct_text);
		this.resetButton = (LinearLayout) findViewById(R.id.reset_button);
		this.incrementButton = (LinearLayout) findViewById(R.id.increment_button);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(com.epson.mobilephone.common.escpr.R.string.Print_Settings);

		this.progressOverlay.setOnClickListener(this);
		this.okButton.setOnClickListener(this);
		findViewById(R.id.printer_row).setOnClickListener(this);
		// Paper size is not selectable here. Both modes preset it below, and refreshSettings may
		// still replace it with the printer's first size.
		findViewById(R.id.paper_size_row).setVisibility(View.GONE);

		findViewById(R.id.media_type_row).setOnClickListener(this);
		// Kept in a field because address mode hides it.
		this.layoutRow = (RelativeLayout) findViewById(R.id.layout_row);

		findViewById(R.id.quality_row).setOnClickListener(this);
		findViewById(R.id.paper_source_row).setOnClickListener(this);
		findViewById(R.id.copies_area).setOnClickListener(this);

		this.autoCorrectRow = (RelativeLayout) findViewById(R.id.auto_correct_row);
		this.topDivider = findViewById(R.id.top_divider);
		this.bottomDivider = findViewById(R.id.bottom_divider);
		this.copiesLayout = (LinearLayout) findViewById(R.id.copies_layout);

		// common initialization
		this.resetButton.setOnClickListener(this);
		this.incrementButton.setOnClickListener(this);

		this.layoutRow.setOnClickListener(this);
		this.autoCorrectRow.setOnClickListener(this);

		ViewUtils.makeTouchable(this.resetButton);
		ViewUtils.makeTouchable(this.incrementButton);

		// text change listener
		this.copiesInput.setFilters(new InputFilter[] {
				new IntRangeInputFilter(1, 99)
		});
		// The watcher gets this activity as its ChangeListener, whose onChanged copies the typed
		// count into printSettings.
		this.copiesInput.addTextChangedListener(new CompositionWatcher(this));
		this.copiesInput.setOnFocusChangeListener((v, hasFocus) -> onCopiesFocusChanged(v, hasFocus));

		// intent to read
		intent = getIntent();
		// getExtras() must be non-null. A missing mode key yields 0, which takes the address
		// branch below.
		this.mode = intent.getExtras().getInt("PrintSetting_Mode");
		// Copies stay editable unless the caller passes false, and only address mode reads this
		// flag.
		boolean enableCopies = intent.getExtras().getBoolean("PrintSetting_Copies", true);

		if (this.mode == 1) {
			// Nenga Card Settings
			this.printSettings = new PrinterSettings(this, "PrintSetting_Nenga_Card");
			this.printSettings.setPaperSize(16);
			this.defaultMediaType = DEFAULT_MEDIA_TYPES[1];
			this.defaultLayout = DEFAULT_LAYOUTS[1];
		} else {
			// Nenga Address Settings
			this.printSettings = new PrinterSettings(this, "PrintSetting_Nenga_Address");
			// Address mode presets auto-correct to 0 and layout to 2 before refreshSettings, which
			// keeps each only if it appears in the offered list.
			this.printSettings.setApf(0);
			this.printSettings.setLayout(2);
			this.printSettings.setPaperSize(16);

			// With copies disabled, the count is pinned at 1 and its controls are hidden.
			if (!enableCopies) {
				this.copiesLayout.setVisibility(View.GONE);
				this.printSettings.setCopies(1);
			}

			this.layoutRow.setVisibility(View.GONE);
			this.topDivider.setVisibility(View.GONE);

			this.autoCorrectRow.setVisibility(View.GONE);
			this.bottomDivider.setVisibility(View.GONE);

			this.defaultMediaType = DEFAULT_MEDIA_TYPES[0];
			this.defaultLayout = DEFAULT_LAYOUTS[0];
		}

		// Fills the choice arrays and labels from the stored values before the start-up printer
		// check is posted.
		this.refreshSettings(); // Initialize setting items
		// Posted rather than called, so the check runs after onCreate returns, on the handler's
		// main-thread looper.
		this.handler.sendEmptyMessage(501);
	}

	@Override
	public void onChanged() {
		// Empty or non-numeric text fails to parse and leaves the default of 1; the finally block
		// stores the count either way.
		int copies = 1;
		try {
			copies = Integer.parseInt(String.valueOf(this.copiesInput.getText()));
		} catch (NumberFormatException e) {
		} finally {
			this.printSettings.setCopies(copies);

			// Move to end
			this.copiesInput.setSelection(String.valueOf(this.copiesInput.getText()).length());
		}
	}

	/**
	 * Closes the keyboard and clears focus first. An empty field becomes "1" instead of stepping;
	 * otherwise printSettings advances the count and the field shows its text.
	 */
	private void onIncrementClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		this.copiesInput.clearFocus();

		String input = this.copiesInput.getText().toString();
		if (input.isEmpty()) {
			this.copiesInput.setText("1");
		} else {
			this.printSettings.nextCopies();
			this.copiesInput.setText(this.printSettings.getCopiesText());
		}
	}

	/**
	 * Steps the count down through printSettings and shows the result; any lower bound is up to
	 * decrementCopies.
	 */
	private void onResetClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		this.copiesInput.clearFocus();
		this.printSettings.decrementCopies();
		this.copiesInput.setText(this.printSettings.getCopiesText());
	}

	/**
	 * Refills an emptied field with 1 when focus leaves it, so a blank count is not left behind
	 * after editing.
	 */
	private void onCopiesFocusChanged(View v, boolean hasFocus) {
		if (!hasFocus && this.copiesInput.getText().length() == 0) {
			this.copiesInput.setText("1");
		}
	}

	/**
	 * Settings persist only here, on OK or back, and this path returns RESULT_OK with an empty
	 * intent.
	 */
	private void saveAndFinish() {
		this.printSettings.savePrintSettings();
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back counts as confirmation, so settings are saved just as with OK.
		saveAndFinish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Taps that no view consumes reach here. On release the keyboard is hidden, and clearing
		// focus lets onCopiesFocusChanged refill an empty count.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			View root = findViewById(R.id.root_layout);
			imm.hideSoftInputFromWindow(root.getWindowToken(), 0);

			this.copiesInput.clearFocus();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Created during construction on the main thread, so its messages run there.
	 */
	protected Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

				case startMessage: {
					// With a stored printer, search opens when either support file is missing or
					// empty; otherwise nothing more happens here. With no printer, search
					// always opens. Both searches use 301, and cancelling a 301 search closes this
					// screen.
					if (PrintSettingScr.this.printSettings.getPrinterId() != null) {
						File mediafile = new File(PrintSettingScr.this.supportedMediaFile);
						File printareafile = new File(PrintSettingScr.this.supportedPrintAreaFile);
						if (!mediafile.exists() || mediafile.length() <= 0
								|| !printareafile.exists() || printareafile.length() <= 0) {
							Intent intent = new Intent(PrintSettingScr.this, SearchPrinterScr.class);
							Bundle bundle = new Bundle();
							bundle.putString("PRINTER_ID", PrintSettingScr.this.printSettings.getPrinterId());
							intent.putExtras(bundle);
							PrintSettingScr.this.startActivityForResult(intent, 301);
						} else {
							PrintSettingScr.this.handler.sendEmptyMessage(502);
						}
					} else {
						Intent intent = new Intent(PrintSettingScr.this, SearchPrinterScr.class);
						Bundle bundle = new Bundle();
						// getPrinterId() is null on this path, so PRINTER_ID is put as null.
						bundle.putString("PRINTER_ID", PrintSettingScr.this.printSettings.getPrinterId());
						intent.putExtras(bundle);
						PrintSettingScr.this.startActivityForResult(intent, 301);
					}
				}
					break;

				default:
					break;
			}

			return true;
		}

	});

	/**
	 * Preselects the entry equal to the current media type, or the first entry if none matches.
	 * Labels follow the order of mediaTypes, so the returned index maps back through that array in
	 * onActivityResult.
	 */
	private void showMediaTypeDialog() {
		ArrayList<String> mediaTypesName = new ArrayList<String>();
		int index = 0;
		for (int i = 0; i < PrintSettingScr.this.mediaTypes.length; i++) {
			int mediaType = PrintSettingScr.this.printSettings.getPaperTypeValue();
			if (mediaType == PrintSettingScr.this.mediaTypes[i]) {
				index = i;
			}

			mediaTypesName.add(PrintSettingScr.this.printSettings.getPaperTypeLabelFor(PrintSettingScr.this.mediaTypes[i]));
		}

		this.openSelectionDialog(com.epson.mobilephone.common.escpr.R.string.Media_Type, mediaTypesName, index, 201);
	}

	/**
	 * Same pattern over layouts, answered with request code 202.
	 */
	private void showLayoutDialog() {

		ArrayList<String> layout = new ArrayList<String>();
		int index = 0;
		for (int i = 0; i < PrintSettingScr.this.layouts.length; i++) {
			int currentLayout = this.printSettings.getLayout();
			if (currentLayout == PrintSettingScr.this.layouts[i]) {
				index = i;
			}

			layout.add(this.printSettings.getLayoutLabelFor(PrintSettingScr.this.layouts[i]));
		}

		this.openSelectionDialog(com.epson.mobilephone.common.escpr.R.string.Layout, layout, index, 202);
	}

	/**
	 * Same pattern over paper sources, answered with request code 204.
	 */
	private void showPaperSourceDialog() {
		ArrayList<String> paperSource = new ArrayList<String>();
		int index = 0;
		for (int i = 0; i < PrintSettingScr.this.paperSources.length; i++) {
			int value = this.printSettings.getPaperSourceValue();
			if (value == PrintSettingScr.this.paperSources[i]) {
				index = i;
			}

			paperSource.add(this.printSettings.getPaperSourceLabelFor(PrintSettingScr.this.paperSources[i]));
		}

		this.openSelectionDialog(com.epson.mobilephone.common.escpr.R.string.Paper_Source, paperSource, index, 204);
	}

	/**
	 * Same pattern over qualities, answered with request code 203.
	 */
	private void showQualityDialog() {
		ArrayList<String> applicableQuality = new ArrayList<String>();
		int index = 0;
		for (int i = 0; i < this.qualities.length; i++) {
			int cq = this.printSettings.getQuality();

			if (cq == this.qualities[i]) {
				index = i;
			}

			applicableQuality.add(this.printSettings.getQualityLabelFor(this.qualities[i]));
		}

		this.openSelectionDialog(com.epson.mobilephone.common.escpr.R.string.Print_Quality, applicableQuality, index, 203);
	}

	/**
	 * Same pattern over auto-correct values, answered with request code 208.
	 */
	private void showAutoCorrectDialog() {
		ArrayList<String> apfList = new ArrayList<String>();
		int index = 0;

		for (int i = 0; i < PrintSettingScr.this.autoCorrectValues.length; i++) {
			int apf = PrintSettingScr.this.printSettings.getApf();
			if (apf == PrintSettingScr.this.autoCorrectValues[i]) {
				index = i;
			}

			apfList.add(PrintSettingScr.this.printSettings.getApfLabelFor(PrintSettingScr.this.autoCorrectValues[i]));
		}

		this.openSelectionDialog(com.epson.mobilephone.common.escpr.R.string.Auto_Correct, apfList, index, 208);
	}

	/**
	 * Opens PrintSettingSelection with a title resource, the labels and the preselected position;
	 * the reply's "SelectedItemNo" is routed by requestCode in onActivityResult.
	 */
	private void openSelectionDialog(int title, ArrayList<String> list, int selectedIndex, int requestCode) {
		Intent intent = new Intent(this, PrintSettingSelection.class);
		intent.putExtra("title", title);
		intent.putStringArrayListExtra("list", list);
		intent.putExtra("selected", selectedIndex);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Uses request code 101 instead of the start-up 301, so cancelling this search leaves the
	 * screen open.
	 */
	private void openPrinterSearch() {
		Intent intent = new Intent(PrintSettingScr.this, SearchPrinterScr.class);
		String printerId = PrintSettingScr.this.printSettings.getPrinterId();

		Bundle bundle = new Bundle();
		bundle.putString("PRINTER_ID", printerId);
		intent.putExtras(bundle);
		intent.putExtra("StartActivityFrom", false);
		PrintSettingScr.this.startActivityForResult(intent, 101);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks on the overlay are swallowed
		if (id != R.id.progress_overlay) {
			if (id == R.id.ok_button) {
				this.saveAndFinish();
			} else if (id == R.id.printer_row) {
				this.openPrinterSearch();
			} else if (id == R.id.media_type_row) {
				this.showMediaTypeDialog();
			} else if (id == R.id.layout_row) {
				this.showLayoutDialog();
			} else if (id == R.id.quality_row) {
				this.showQualityDialog();
			} else if (id == R.id.paper_source_row) {
				this.showPaperSourceDialog();
			} else if (id == R.id.auto_correct_row) {
				this.showAutoCorrectDialog();
			} else if (id == R.id.reset_button) {
				this.onResetClick(v);
			} else if (id == R.id.increment_button) {
				this.onIncrementClick(v);
			} else if (id == R.id.copies_area) {
				// Tapping anywhere in the copies area focuses the field and raises the keyboard.
				ImageUtils.focusAndShowKeyboard(copiesInput);
			}
		}
	}

	/**
	 * Rebuilds each choice list for the current paper size and media type, snaps each stored value
	 * to a member of its list, writes all of them back and redraws labels and row arrows. The
	 * order matters, because later lists are queried with the paperSizeIndex and mediaTypeIndex
	 * found earlier.
	 */
	private void refreshSettings() {
		// Current settings
		int paperSize = this.printSettings.getPaperSize();
		// Every stored value is read first; each one is replaced below when it is not in the list
		// now offered.
		int mediaType = this.printSettings.getPaperTypeValue();
		int layout = this.printSettings.getLayout();
		int quality = this.printSettings.getQuality();
		int paperSource = this.printSettings.getPaperSourceValue();
		int color = this.printSettings.getColor();
		int duplex = this.printSettings.getDuplex();
		int collate = this.printSettings.getFeedDirection();
		int apf = this.printSettings.getApf();

		// The loop leaves paperSizeIndex at the match, or at length when there is none. For
		// example, with the list {16, 5} a stored 5 gives index 1, while a stored 3 gives index 2,
		// which falls back to index 0 and size 16.
		this.paperSizes = this.escprLib.get_paper_size();
		if (this.paperSizes != null) {
			for (paperSizeIndex = 0; paperSizeIndex < this.paperSizes.length; paperSizeIndex++) {
				if (paperSize == this.paperSizes[paperSizeIndex]) {
					break;
				}
			}

			if (paperSizeIndex >= this.paperSizes.length) {
				paperSizeIndex = 0;
				paperSize = this.paperSizes[paperSizeIndex];
			}
		} else {
			// With no list from the library, a one-entry list holding 16 is used and the stored
			// size is replaced by it.
			this.paperSizes = new int[] {
					16
			};

			paperSizeIndex = 0;
			paperSize = this.paperSizes[paperSizeIndex];
		}

		// Media types depend only on the paper size position.
		int[] mediaTypes = this.escprLib.get_paper_type(paperSizeIndex);
		if (mediaTypes != null) {
			// Keep only the media types allowed in the current mode
			ArrayList<Integer> filteredTypes = new ArrayList<Integer>();

			// Filtering keeps the library's order.
			for (int i = 0; i < mediaTypes.length; i++) {
				for (int j = 0; j < MEDIA_TYPE_FILTERS[this.mode].length; j++) {
					if (mediaTypes[i] == MEDIA_TYPE_FILTERS[this.mode][j]) {
						filteredTypes.add(mediaTypes[i]);
						break;
					}
				}
			}

			if (filteredTypes.size() > 0) {
				this.mediaTypes = new int[filteredTypes.size()];
				for (int i = 0; i < filteredTypes.size(); i++) {
					this.mediaTypes[i] = filteredTypes.get(i);
				}
			} else {
				// With nothing left after filtering, the local list is dropped so the default
				// media type branch below takes over.
				mediaTypes = null;
			}
		}

		if (mediaTypes != null) {
			// Starting at length marks "not found". The outer loop checks membership in the
			// filtered list, and the inner loop records the position in the unfiltered library
			// list. For example, library {5, 27, 32} in mode 0 filters to {27, 32}, and a stored
			// 32 gives mediaTypeIndex 2.
			this.mediaTypeIndex = mediaTypes.length;
			for (int i = 0; i < this.mediaTypes.length; i++) {
				if (mediaType == this.mediaTypes[i]) {
					for (int j = 0; j < mediaTypes.length; j++) {
						if (mediaType == mediaTypes[j]) {
							this.mediaTypeIndex = j;
							break;
						}
					}
					break;
				}
			}

			// If the current type is not offered, 27 is preferred when the filtered list has it,
			// else the first filtered type, and the index becomes that type's position.
			if (this.mediaTypeIndex >= mediaTypes.length) {
				// Continuing the example, a stored 5 is not in {27, 32}, so 27 is chosen and
				// mediaTypeIndex becomes 1.
				this.mediaTypeIndex = 0;
				mediaType = this.mediaTypes[this.mediaTypeIndex];

				for (int j = 0; j < this.mediaTypes.length; j++) {
					int type = this.mediaTypes[j];
					if (type == 27) {
						mediaType = type;
						break;
					}
				}
				for (int j = 0; j < mediaTypes.length; j++) {
					if (mediaType == mediaTypes[j]) {
						this.mediaTypeIndex = j;
						break;
					}
				}
			}
		} else {
			// Neither the library nor the filter gave a type, so the mode's default becomes the
			// only choice and position 0 is passed to the library queries.
			this.mediaTypes = new int[] {
					this.defaultMediaType
			};
			mediaType = this.defaultMediaType;
			this.mediaTypeIndex = 0;
		}

		// A null result leaves the mode's default layout as the only choice.
		this.layouts = this.escprLib.get_layout(paperSizeIndex, this.mediaTypeIndex);
		if (this.layouts == null) {
			this.layouts = new int[] {
					this.defaultLayout
			};
		}

		// Same snapping for layout, quality, paper source and color: i stops at the match, or at
		// length when the value is absent, and then the first entry wins.
		int i;
		for (i = 0; i < this.layouts.length; i++) {
			if (layout == this.layouts[i]) {
				break;
			}
		}
		if (i >= this.layouts.length) {
			layout = this.layouts[0];
		}

		// A null quality list becomes a single entry, 4.
		this.qualities = this.escprLib.get_quality(paperSizeIndex, this.mediaTypeIndex);
		if (this.qualities == null) {
			this.qualities = new int[] {
					4
			};
		}
		for (i = 0; i < this.qualities.length; i++) {
			if (quality == this.qualities[i]) {
				break;
			}
		}
		if (i >= this.qualities.length) {
			quality = this.qualities[0];
		}

		// An empty source list is treated like null here, so the fallback applies in both cases.
		this.paperSources = this.escprLib.get_paper_source(paperSizeIndex, this.mediaTypeIndex);
		if ((this.paperSources == null) || (this.paperSources.length == 0)) {
			this.paperSources = new int[] {
					128
			};
		}
		for (i = 0; i < this.paperSources.length; i++) {
			if (paperSource == this.paperSources[i]) {
				break;
			}
		}
		if (i >= this.paperSources.length) {
			paperSource = this.paperSources[0];
		}

		// A missing or empty color list falls back to {0, 1}.
		this.colors = this.escprLib.get_color(paperSizeIndex, this.mediaTypeIndex);
		if ((this.colors == null) || (this.colors.length <= 0)) {
			this.colors = new int[] {
					0,
					1
			};
		}
		for (i = 0; i < this.colors.length; i++) {
			if (color == this.colors[i]) {
				break;
			}
		}
		if (i >= this.colors.length) {
			color = this.colors[0];
		}

		// Duplex choices are built here and not listed by the library: only 0 when the library
		// reports 0 or the already snapped paper source is 16, else 0, 1 and 2.
		int duplexEnabled = this.escprLib.get_duplex(paperSizeIndex, this.mediaTypeIndex);
		if (duplexEnabled == 0 || paperSource == 16) {
			this.duplexModes = new int[] {
					0
			};
		} else {
			this.duplexModes = new int[] {
					0,
					1,
					2
			};
		}
		for (i = 0; i < this.duplexModes.length; i++) {
			if (duplex == this.duplexModes[i]) {
				break;
			}
		}
		if (i >= this.duplexModes.length) {
			duplex = this.duplexModes[0];
		}

		// Feed direction, named collate here, is snapped to 0 or 1 without a library query.
		this.collateModes = new int[] {
				0,
				1
		};
		for (i = 0; i < this.collateModes.length; i++) {
			if (collate == this.collateModes[i]) {
				break;
			}
		}
		if (i >= this.collateModes.length) {
			collate = 0;
		}

		this.autoCorrectValues = new int[] {
				2015,
				0
		};
		for (i = 0; i < this.autoCorrectValues.length; i++) {
			if (apf == autoCorrectValues[i]) {
				break;
			}
		}
		// Not in the list: card mode falls back to 2015 and any other mode to 0.
		if (i >= this.autoCorrectValues.length) {
			if (this.mode == 1) {
				apf = this.autoCorrectValues[0];
			} else {
				apf = this.autoCorrectValues[1];
			}
		}

		// Writing back only after all snapping keeps printSettings in step with the arrays the
		// dialogs index into.
		this.printSettings.setPaperSize(paperSize);
		this.printSettings.setPaperType(mediaType);
		this.printSettings.setLayout(layout);
		this.printSettings.setQuality(quality);
		this.printSettings.setPaperSource(paperSource);
		this.printSettings.setColor(color);
		this.printSettings.setDuplex(duplex);
		this.printSettings.setFeedDirection(collate);
		this.printSettings.setApf(apf);

		// Update label view
		this.modelText.setText(this.printSettings.getPrinterName());
		this.paperSizeText.setText(this.printSettings.getPaperSizeLabel());
		this.mediaTypeText.setText(this.printSettings.getPaperTypeLabel());
		this.layoutText.setText(this.printSettings.getLayoutLabel());
		this.qualityText.setText(this.printSettings.getQualityLabel());
		this.paperSourceText.setText(this.printSettings.getPaperSourceLabel());
		this.autoCorrectText.setText(this.printSettings.getApfLabel());
		// Also resets the copies field from the stored count.
		this.copiesInput.setText(this.printSettings.getCopiesText());

		// A row with one choice or none loses its arrow and stops responding. Otherwise it is
		// re-enabled, since an earlier refresh may have disabled it.
		ImageView icon = (ImageView) findViewById(R.id.media_type_icon);
		RelativeLayout button = (RelativeLayout) findViewById(R.id.media_type_row);
		if (icon != null && button != null) {
			icon.setVisibility(View.VISIBLE);
			button.setClickable(true);
			if (this.mediaTypes != null) {
				if (this.mediaTypes.length <= 1) {
					icon.setVisibility(View.INVISIBLE);
					button.setClickable(false);
				}
			}
		}

		icon = (ImageView) findViewById(R.id.layout_icon);
		button = (RelativeLayout) findViewById(R.id.layout_row);
		if (icon != null && button != null) {
			icon.setVisibility(View.VISIBLE);
			button.setClickable(true);
			if (this.layouts != null) {
				if (this.layouts.length <= 1) {
					icon.setVisibility(View.INVISIBLE);
					button.setClickable(false);
				}
			}
		}

		icon = (ImageView) findViewById(R.id.quality_icon);
		button = (RelativeLayout) findViewById(R.id.quality_row);
		if (icon != null && button != null) {
			icon.setVisibility(View.VISIBLE);
			button.setClickable(true);
			if (this.qualities != null) {
				if (this.qualities.length <= 1) {
					icon.setVisibility(View.INVISIBLE);
					button.setClickable(false);
				}
			}
		}

		icon = (ImageView) findViewById(R.id.paper_source_icon);
		button = (RelativeLayout) findViewById(R.id.paper_source_row);
		if (icon != null && button != null) {
			icon.setVisibility(View.VISIBLE);
			button.setClickable(true);
			if (this.paperSources != null) {
				if (this.paperSources.length <= 1) {
					icon.setVisibility(View.INVISIBLE);
					button.setClickable(false);
				}
			}
		}
	}

	// Sends a release event to the copies buttons so they drop their pressed state
	protected void dispatchCancelTouch() {
		long downTime = SystemClock.uptimeMillis();
		long eventTime = SystemClock.uptimeMillis() + 10;
		MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);
		this.resetButton.dispatchTouchEvent(motionEvent);
		this.incrementButton.dispatchTouchEvent(motionEvent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs after each configuration change so neither copies button stays pressed.
		this.dispatchCancelTouch();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK applies a choice; a cancelled dialog or search leaves the settings
		// unchanged.
		if (resultCode == RESULT_OK) {
			int index = 0;
			switch (requestCode) {

				case 101:
				case 301: {
					// Either search result sets the RE_SEARCH flag, even when the returned printer
					// is null.
					PreferenceHelper.putBoolean(getApplicationContext(), "PrintSetting", "RE_SEARCH",
							true);
					// data must carry extras here. A null printer skips both the update and the
					// refresh.
					PrinterInfoParcel printer = (PrinterInfoParcel) data.getExtras().getParcelable("myprinter");
					if (printer != null) {
						this.printSettings.setPrinterInfo(printer.getName(), printer.getId(),
								printer.getIp(), printer.getSerialNo());
						this.refreshSettings();
					}
				}
					break;

				case 201: {
					// The index counts into the same array listed in the dialog, which stays
					// unchanged until refreshSettings runs here. refreshSettings then rebuilds the
					// dependent lists; for example, a new media type can change the offered
					// layouts and qualities.
					index = data.getIntExtra("SelectedItemNo", 0);
					int mediaType = this.mediaTypes[index];
					this.printSettings.setPaperType(mediaType);
					this.refreshSettings();
				}
					break;

				case 202: {
					index = data.getIntExtra("SelectedItemNo", 0);
					int layout = this.layouts[index];
					this.printSettings.setLayout(layout);
					this.refreshSettings();
				}
					break;

				case 203: {
					index = data.getIntExtra("SelectedItemNo", 0);
					int quality = this.qualities[index];
					this.printSettings.setQuality(quality);
					this.refreshSettings();
				}
					break;

				case 204: {
					index = data.getIntExtra("SelectedItemNo", 0);
					int paperSource = this.paperSources[index];
					this.printSettings.setPaperSource(paperSource);
					this.refreshSettings();
				}
					break;

				case 208: {
					index = data.getIntExtra("SelectedItemNo", 0);
					int correctValue = this.autoCorrectValues[index];
					this.printSettings.setApf(correctValue);
					this.refreshSettings();
				}
					break;

				default: {

				}
					break;
			}

		} else if (requestCode == 301) {
			this.finish();
		}

		// Runs for both search codes whatever the result, storing the current printer IP, which
		// may be unchanged after a cancel.
		if (requestCode == 301 || requestCode == 101) {
			if (this.printSettings != null) {
				WifiDirectPrefs.putString(this, "printer", this.printSettings.getPrinterIp());
			}
		}
	}


}
