/*
 * Presents a form for entering a new contact or editing one passed in the launching intent:
 * address, name, reading (furigana), company data, title, group, a variable number of signature
 * rows, and mourning, sending and receiving switches for the current and previous year. onCreate
 * loads the layout, initValues reads hints and years, and bindViews wires widgets and listeners
 * and prefills the form through bindContact when a "PUT_CONTACT" extra exists. Text watchers keep
 * the save button enabled only while at least one required field has text, and KanaWatcher builds
 * the reading field from readings the input method attaches to typed names. Saving goes through
 * fillContact (update of the passed contact) or buildContact (insert of a new one), after which a
 * result is set and the activity finishes. A postal-code lookup queries the database on a worker
 * thread and posts the address back to the main thread.
 */
package com.epson.nenga.view.activity;

import base.BaseActivity;

import app.adapter.StringArrayAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.TtsSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.epson.nenga.model.Contact;
import com.epson.nenga.model.ContactHistory;
import com.epson.nenga.model.Ken;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.AppConstants;
import app.data.ContactDatabase;
import res.R;
import app.history.BulkGroupTask;
import app.history.GroupSetType;
import app.glyph.ImageUtils;
import util.KanaConverter;

/**
 * Create or edit a contact record.
 */
public class AddContactActivity extends BaseActivity implements View.OnClickListener, TextWatcher
{
	/**
	 * Label of the default group entry; indexOfItem looks it up to find the spinner position used
	 * when a contact has no group id and when the form is reset.
	 */
	public static String defaultGroupLabel = "未指定";
	/**
	 * Only read when a save sets its result, where it selects which boolean extras ("key",
	 * "keyEdit") go into the result intent.
	 */
	public static boolean isEditMode = false;
	/**
	 * Both repositories come from ContactDatabase.getInstance(this) in bindViews; this one serves
	 * group-id lookups, inserts and updates.
	 */
	private ContactDatabase contactRepository;
	/**
	 * Used only by AddressLookupTask, on the worker thread, to resolve a postal code into address
	 * parts.
	 */
	private ContactDatabase kenRepository;
	/**
	 * The four signature lists run in parallel: index i of each belongs to the same inflated row,
	 * because addSignatureRow appends to all four and removeSignatureRow removes the last element
	 * of each.
	 */
	private ArrayList signatureRows = new ArrayList<>();
	/**
	 * Name fields of the signature rows; their count is what the add/remove buttons and the row
	 * limit check against.
	 */
	private ArrayList signatureNameFields = new ArrayList<>();
	private ArrayList signatureFamilyFields = new ArrayList<>();
	private ArrayList signatureTitleSpinners = new ArrayList<>();
	private int currentYear;
	private Spinner groupSpinner;
	private Spinner titleSpinner;
	private String familyHint;
	/**
	 * Indexed by row position in addSignatureRow, so the resource array needs an entry for every
	 * row up to name_signature_maxcount.
	 */
	private String[] signatureHints;
	private EditText zipCodeField;
	private EditText address1Field;
	private EditText address2Field;
	private EditText familyNameField;
	private EditText givenNameField;
	private EditText furiganaField;
	private EditText companyNameField;
	private EditText departmentField;
	private EditText positionField;
	private TextView saveButton;
	private LinearLayout signatureContainer;
	private LinearLayout addSignatureButton;
	private LinearLayout removeSignatureButton;
	private LinearLayout currentYearBlock;
	private LinearLayout previousYearBlock;
	private int previousYear;
	/**
	 * Zip, both address lines, family name and given name; countFilledFields over this list
	 * decides whether saving is allowed.
	 */
	private ArrayList requiredFields = new ArrayList<>();
	/**
	 * Non-null only when the launching intent carried a contact; it selects the update path on
	 * save and the result code in setResultOk.
	 */
	private Contact editingContact;
	/**
	 * The pending postal-code lookup, if any; a replaced or destroyed lookup is flagged cancelled
	 * so its late result is not written into the field.
	 */
	private AddressLookup addressLookup;

	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires; results go to onEditGroupResult.
     */
    private final ActivityResultLauncher<Intent> editGroupLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onEditGroupResult(result));

    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, otherwise the framework rejects the
		// window feature request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_new_contact);
		// Hints and the two year values must exist before bindViews, because bindViews may call
		// addSignatureRow and bindContact, which read them.
		initValues();
		bindViews();
    }

	/**
	 * Only the framework's default view state is kept here; signature rows added at runtime are
	 * not recorded in the bundle.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onDestroy() {
		super.onDestroy();
		// Setting the flag makes a result that arrives after destruction take the onLookupComplete
		// branch instead of touching the address field.
		if (addressLookup != null) {
			addressLookup.setCancelled(true);
			addressLookup = null;
		}
	}

	/**
	 * Single click handler for all buttons registered in bindViews, dispatched by view id.
	 */
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.imageButtonMagnifier) {
			startAddressLookup();
		} else if (id == R.id.FL1) {
			addSignatureRow("", "", "");
		} else if (id == R.id.FL11) {
			removeSignatureRow();
		} else if (id == R.id.textViewTitle) {
			finish();
		} else if (id == R.id.btSave) {
			// An edited contact is updated and returned with RESULT_OK; a new one is inserted and
			// returned with result code 2.
			if (editingContact != null) {
				saveContactAndReturn(editingContact);
			} else {
				saveAndFinish();
			}
		} else if (id == R.id.FLReset) {
			// The whole signature container is cleared, including rows and year switches, and the
			// save button is then turned off explicitly.
			clearForm(signatureContainer);
			saveButton.setClickable(false);
			saveButton.setAlpha(0.3f);
		} else if (id == R.id.imageButtonHenshu) {
			Intent intent = new Intent(this, EditGroupNameActivity.class);
			// Passes the current group position; on RESULT_OK the spinner is rebuilt and that
			// position reselected.
			intent.putExtra("setGroupPosition", groupSpinner.getSelectedItemPosition());
			editGroupLauncher.launch(intent);
		}
	}

	/**
	 * Counts EditTexts with non-empty text; every element must be an EditText. Example: zip
	 * "1234567" with the other four required fields empty gives 1, which is enough to enable
	 * saving.
	 */
	private int countFilledFields(ArrayList fields) {
		int n = 0;
		for (int i = 0; i < fields.size(); i++) {
			if (((EditText)fields.get(i)).getText().length() > 0) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Reads the zip field and, when it holds at least 7 characters, cancels any earlier lookup and
	 * starts a new one; "123456" has length 6 and only shows the toast.
	 */
	private void startAddressLookup() {
		String zipCode = ImageUtils.nullToEmpty(zipCodeField.getText().toString());
		if (zipCode.length() < 7) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_N0173), Toast.LENGTH_SHORT).show();
		} else {
			if (addressLookup != null) {
				addressLookup.setCancelled(true);
				addressLookup = null;
			}
			addressLookup = this.new AddressLookup(zipCode, address1Field);
			addressLookup.startLookup();
		}
	}

	/**
	 * Looks up the mourning switch inside the given year block; a null block or a missing switch
	 * counts as unchecked, so callers may pass a hidden or absent block.
	 */
	private boolean isMourningChecked(View view) {
		if (view != null) {
			SwitchCompat swc = (SwitchCompat)view.findViewById(R.id.IDB_mochuukaikomi);
			if(swc != null) {
				return swc.isChecked();
			}
		}
		return false;
	}
	// end isMourningChecked

	private boolean isReceivingChecked(View view) {
		// Same lookup as isMourningChecked, for the IDB_jyushinshu switch, which feeds the
		// receiving flag of a history entry.
		if (view != null) {
			SwitchCompat swc = (SwitchCompat)view.findViewById(R.id.IDB_jyushinshu);
			if(swc != null) {
				return swc.isChecked();
			}
		}
		return false;
	}
	// end isReceivingChecked

	private boolean isSendingChecked(View view) {
		// Same lookup again, for the IDB_soushinjyoutai switch, which feeds the sending flag of a
		// history entry.
		if (view != null) {
			SwitchCompat swc = (SwitchCompat)view.findViewById(R.id.IDB_soushinjyoutai);
			if(swc != null) {
				return swc.isChecked();
			}
		}
		return false;
	}
	// end isSendingChecked

	private void initValues() {
		signatureHints = getResources().getStringArray(R.array.signatureNameStringList);
		familyHint = getResources().getString(R.string.str_signatureFamilyHint);
		currentYear = AppConstants.getCurrentYear();
		// previousYear is always one less than the current-year value returned here, e.g.
		// currentYear 10 gives previousYear 9.
		previousYear = AppConstants.getCurrentYear() - 1;
	}
	// end initValues()

	private void onEditGroupResult(ActivityResult result) {
		// Group names may have changed, so the adapter is rebuilt; the result is also set now, so
		// the caller gets "key" even if the user leaves without saving.
		if (result.getResultCode() == RESULT_OK) {
			refreshGroupSpinner();
			setResultOk();
		}
	}
	// end onEditGroupResult()

    // -- OnItemSelectedListener for groupSpinner --

    private class GroupSpinnerListener implements AdapterView.OnItemSelectedListener
    {
		/**
		 * setupGroupSpinner leaves the spinner non-focusable, so the first delivered selection
		 * (the programmatic one) only makes it focusable; later selections by the user start a
		 * BulkGroupTask.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Spinner spinner = (Spinner) parent;
			if (spinner.isFocusable()) {
				String groupName = (String) spinner.getSelectedItem();
                // The selected name is mapped back to a group id through the repository and
                // applied with the individualGroupSet mode; the third argument is passed as null.
                BulkGroupTask task = new BulkGroupTask(GroupSetType.individualGroupSet,
                        contactRepository.findGroupId(groupName), null);
                task.start();
			} else {
				// Swallows the initial callback so that filling the spinner does not start a group
				// task.
				spinner.setFocusable(true);
			}
		}
		// end onItemSelected()

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
		// end onNothingSelected()

    }
    // -- GroupSpinnerListener class ends --

    private void selectTitle(Spinner spinner, String title) {
        // Linear search by equals over the same title array setTitleAdapter uses, so array index
        // and spinner position match; with no match the current selection is left as it is.
        String[] titles = getResources().getStringArray(R.array.TitleStringList);
        for (int j = 0; j < titles.length; j++) {
            String item = titles[j];
            if (item.equals(title)) {
                spinner.setSelection(j);
                return;
            }
        }
    }

	/**
	 * Scans every adapter entry and keeps the index of the last one for which the comparison
	 * holds, returning 0 when none does.
	 */
	private int indexOfItem(Spinner spinner, String item) {
		Adapter adapter = spinner.getAdapter();
        int index = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == item) {
                index = i;
            }
        }
        return index;
	}
	// end indexOfItem()

	private int groupIndex(Spinner spinner, Integer groupId) {
		// A stored group id is used directly as a spinner position; without one the position of
		// the default label is used. Example: id 2 selects position 2.
		return groupId != null ? groupId.intValue() : indexOfItem(spinner, defaultGroupLabel);
	}
	// end groupIndex()

	// The last spinner entry means "no group" and maps to null.
	private Integer selectedGroupId(Spinner spinner) {
		// Example: with 5 entries, position 4 gives null and position 1 gives 1; this is the
		// inverse of groupIndex for non-null ids.
		int selectedItem = spinner.getSelectedItemPosition();
		return selectedItem == spinner.getAdapter().getCount() - 1 ? null : Integer.valueOf(selectedItem);
	}
	// end selectedGroupId()

	private void setResultOk() {
		// Result code follows the save path: RESULT_OK when editing, 2 when creating, matching
		// saveContactAndReturn and saveAndFinish.
		Intent intent = new Intent();
		intent.putExtra("key", true);
		if (editingContact != null) {
			setResult(RESULT_OK, intent);
		} else {
			setResult(2, intent);
		}
	}

	/**
	 * Recursively empties EditTexts and resets spinners, the group spinner to the default label
	 * and all others to their first entry, then drops every signature row and turns all year
	 * switches off.
	 */
	private void clearForm(ViewGroup group)
	{
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = group.getChildAt(i);
			if (child instanceof EditText) {
                ((EditText) child).setText("");
            } else if (child instanceof Spinner) {
				if (child.equals(groupSpinner)) {
					((Spinner)child).setSelection(indexOfItem(groupSpinner, AddContactActivity.defaultGroupLabel));
                } else {
                    ((Spinner) child).setSelection(0);
                }
            }
            // Descends into nested layouts, including inflated signature rows, so their fields are
            // reached too.
            if (child instanceof ViewGroup) {
                if (((ViewGroup) child).getChildCount() > 0) {
                    clearForm((ViewGroup) child);
                }
            }
        }
        // removeSignatureRow takes the last row each time, so this loop ends with all four
        // signature lists empty and the remove button hidden.
        while (!signatureNameFields.isEmpty()) {
            removeSignatureRow();
        }
        setHistoryChecks(currentYearBlock, false, false, false);
        setHistoryChecks(previousYearBlock, false, false, false);
    }

    /**
     * Registered on the address, zip and name fields and on each signature name field, so the save
     * button state is re-evaluated on every edit.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateConfirmState();
	}
	// end onTextChanged()

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	// end beforeTextChanged()

	public void afterTextChanged(Editable s) {
	}
	// end afterTextChanged()

	private void refreshGroupSpinner() {
		// The previous position is reapplied by index, so it points to the same group only while
		// the order of the name list is unchanged.
		int currentPos = groupSpinner.getSelectedItemPosition();
		ContactDatabase contactDatabase = ContactDatabase.getInstance(this);
		// The generator allocates a String array of the stream's size, giving the adapter a plain
		// array.
		String[] namesWithDefault = (String[]) contactDatabase.getGroupNamesWithDefault().stream().toArray(n -> newGroupNameArrayAlt(n));
		StringArrayAdapter adapter = new StringArrayAdapter(this, namesWithDefault);
		groupSpinner.setAdapter(adapter);
		groupSpinner.setSelection(currentPos);
	}
	// end refreshGroupSpinner()

	private static String[] newGroupNameArrayAlt(int n) {
		// Array generator for Stream.toArray in refreshGroupSpinner.
		return new String[n];
	}
	// end newGroupNameArrayAlt()

    private class AddressLookup {
		String postalCode;
		EditText addressField;
		private String address;
		boolean cancelled;

        private class AddressLookupTask implements Runnable {
			/**
			 * Bound to the main looper so deliverResult, and the widget updates it makes, run on
			 * the UI thread.
			 */
			Handler handler = new Handler(Looper.getMainLooper());

			public void run() {
				// Runs on the executor thread so the database query stays off the main thread; the
				// returned object is dereferenced directly, and each kanji part goes through
				// nullToEmpty before the three are joined.
				Ken k = kenRepository.findAddressByZipCode(postalCode);
                address = ImageUtils.nullToEmpty(k.getPrefectureKanji())
					+ ImageUtils.nullToEmpty(k.getMunicipalityKanji())
					+ ImageUtils.nullToEmpty(k.getNeighbourhoodKanji());
                handler.post(() -> deliverResult());
            }
            // end run()

			private void deliverResult() {
				// The flag is read at delivery time, so a lookup cancelled after its query
				// finished still leaves the field alone.
				if (!cancelled) {
					applyAddress(address);
                } else {
                    onLookupComplete();
                }
            }
            // end deliverResult()
        }
        // end AddressLookupTask

        public AddressLookup(String postalCode, EditText addressField) {
			this.postalCode = postalCode;
			this.addressField = addressField;
		}
		// end AddressLookup()

        void setCancelled(Boolean cancelled) {
			this.cancelled = cancelled;
		}
		// end setCancelled()

        void startLookup() {
			// Each lookup gets its own single-thread executor, shut down once its task is submitted.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			// shutdown lets the submitted task finish and then ends the thread, so no executor
			// outlives its lookup.
			executor.submit(new AddressLookupTask());
			executor.shutdown();
		}
		// end startLookup()

        void onLookupComplete() {
		}
		// end onLookupComplete()

        void applyAddress(String address) {
			// An empty result shows the same toast as a too-short zip; up to 30 characters are
			// written directly; longer text opens a non-cancelable dialog. Example: a 35-character
			// address opens the dialog and, on confirmation, only its first 30 characters reach
			// the field.
			String addressStr = ImageUtils.nullToEmpty(address);
			if (addressStr.length() > 0) {
                if (address.length() <= 30) {
                    addressField.setText(address);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddContactActivity.this);
					builder.setTitle(getResources().getString(R.string.str_N0167))
							.setMessage(getResources().getString(R.string.str_N0166))
							.setCancelable(false)
							// On confirmation only the first 30 characters are put into the field
							.setPositiveButton(getResources().getString(R.string.str_BizLogik722),
                            (dialog, which) -> truncateAddress(address, dialog, which));
					builder.create().show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_N0173), Toast.LENGTH_SHORT).show();
            }
        }
        // end applyAddress()

		private void truncateAddress(String text, DialogInterface dialog, int which) {
			// Only reached from the dialog for text longer than 30 characters, so substring(0, 30)
			// is always in range.
			dialog.cancel();
			addressField.setText(text.substring(0, 30));
        }
        // end truncateAddress()
    }
    // end AddressLookup

    private static String[] newGroupNameArray(int n) {
		return new String[n];
	}
	// end newGroupNameArray()

    private class KanaWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * A change at offset 0 that inserts nothing and leaves the field empty means the whole
         * name was deleted; e.g. clearing "abc" gives start 0, before 3, count 0.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            StringBuilder logBuilder = null;
            logBuilder = new StringBuilder();
            logBuilder.append(" s = ").append(s.toString());
            logBuilder.append(": start = ").append(start);
            logBuilder.append(" before = ").append(before);
            logBuilder.append("  count = ").append(count);
            if (start == 0 && count == 0) {
                // Compares against each field's Editable by identity to know which name part was
                // cleared.
                if (s == familyNameField.getEditableText() && familyNameField.getEditableText().length() == 0) {
                    dropFamilyKana();
                } else if (s == givenNameField.getEditableText() && givenNameField.getEditableText().length() == 0) {
                    dropGivenKana();
                }
            }
        }

        public void afterTextChanged(Editable s) {
            s.toString();
            StringBuilder logBuilder;
            String kana = null;
            // The IME attaches the reading of the converted text as a TtsSpan.
            if (s instanceof SpannableStringBuilder) {
                SpannableStringBuilder ssb = (SpannableStringBuilder) s;
                TtsSpan[] ttsSpans = ssb.getSpans(0, s.length(), TtsSpan.class);
                // Only a single span of type "android.type.text" is used; its "android.arg.text"
                // argument carries the reading.
                if (ttsSpans.length == 1 && ttsSpans[0].getType().equals("android.type.text")) {
                    logBuilder = new StringBuilder();
                    logBuilder.append(s.toString());
                    logBuilder.append(" [").append(ssb.length()).append("]");
                    logBuilder.append(" start:").append(ssb.getSpanStart(ttsSpans[0]));
                    logBuilder.append(" end:").append(ssb.getSpanEnd(ttsSpans[0]));
                    kana = ttsSpans[0].getArgs().getString("android.arg.text");
                    // The span is removed once read, so the next afterTextChanged on the same text
                    // does not append the reading again.
                    ssb.removeSpan(ttsSpans[0]);
                    kana = KanaConverter.converter.convert(kana);
                } else {
                    kana = null;
                }
            } else {
                kana = null;
            }
            if (kana != null) {
                logBuilder = new StringBuilder();
                logBuilder.append("kana = ").append(kana);
                // The reading is routed by identity of the edited Editable to the family or the
                // given part.
                if (s == familyNameField.getEditableText()) {
                    appendFamilyKana(kana);
                } else if (s == givenNameField.getEditableText()) {
                    appendGivenKana(kana);
                }
            }
        }
        // end afterTextChanged()

        private void appendFamilyKana(String kana) {
            // Inserts the reading at the end of the family part. Examples: "" becomes "K"; " Y"
            // becomes "K Y"; "X Y" becomes "XK Y"; "X" becomes "XK".
            if (furiganaField.getText().toString().isEmpty()) {
                furiganaField.setText(kana);
            } else {
                String text = furiganaField.getText().toString();
                if (text.startsWith(" ")) {
                    furiganaField.setText(kana + text);
                } else {
                    int pos = text.indexOf(" ");
                    if (pos >= 0) {
                        String startStr = text.substring(0, pos);
                        text = startStr + kana + text.substring(pos);
                        furiganaField.setText(text);
                    } else {
                        furiganaField.setText(text + kana);
                    }
                }
            }
        }
        // end appendFamilyKana()

        private void appendGivenKana(String kana) {
            // Appends the reading to the given part. Examples: "" becomes " K"; "X Y" or " Y" get
            // "K" at the end; "X" becomes "X K".
            if (furiganaField.getText().toString().isEmpty()) {
                furiganaField.setText(" " + kana);
            } else {
                String text = furiganaField.getText().toString();
                if (text.startsWith(" ")) {
                    furiganaField.setText(text + kana);
                } else if (text.indexOf(" ") >= 0) {
                    furiganaField.setText(text + kana);
                } else {
                    furiganaField.setText(text + " " + kana);
                }
            }
        }
        // end appendGivenKana()

        private void dropFamilyKana() {
            // Removes the family part and keeps the separator. Examples: "X Y" becomes " Y"; "X"
            // becomes ""; " Y" is left as it is.
            String text = String.valueOf(furiganaField.getText());
            if (!text.isEmpty()) {
                int pos = text.indexOf(" ");
                if (pos == -1) {
                    furiganaField.setText("");
                } else if (pos != 0) {
                    furiganaField.setText(text.substring(pos));
                }
            }
        }
        // end dropFamilyKana()

        private void dropGivenKana() {
            // Removes the given part and the separator. Examples: "X Y" becomes "X"; " Y" becomes
            // ""; "X" has no given part and is left as it is.
            String text = String.valueOf(furiganaField.getText());
            if (!text.isEmpty()) {
                int pos = text.indexOf(" ");
                if (pos != -1) {
                    if (pos == 0) {
                        furiganaField.setText("");
                    } else {
                        furiganaField.setText(text.substring(0, pos));
                    }
                }
            }
        }
        // end dropGivenKana()
    }
    // end KanaWatcher

	private void setTitleAdapter(Spinner spinner) {
		// Uses the same array as selectTitle, so selection by index and lookup by text stay
		// consistent for the main and signature title spinners.
		String[] titles = getResources().getStringArray(R.array.TitleStringList);
		StringArrayAdapter adapter = new StringArrayAdapter(this, titles);
		spinner.setAdapter(adapter);
	}
	// end setTitleAdapter()

	private void setupGroupSpinner(Spinner spinner) {
		// The initial position is looked up on the groupSpinner field, not the parameter, so the
		// field must already be assigned, as bindViews does before calling this.
		ContactDatabase contactDatabase = ContactDatabase.getInstance(this);
		String[] groupNames2 = (String[]) contactDatabase.getGroupNamesWithDefault().stream().toArray(n -> newGroupNameArray(n));
		StringArrayAdapter groupAdapter2 = new StringArrayAdapter(this, groupNames2);
		spinner.setAdapter(groupAdapter2);
		spinner.setSelection(indexOfItem(groupSpinner, AddContactActivity.defaultGroupLabel));

		// Not focusable until the first (programmatic) selection has been delivered
		spinner.setFocusable(false);
		spinner.setOnItemSelectedListener(new GroupSpinnerListener());
	}

	/**
	 * Called from bindViews before any text watcher is attached, so these setText calls neither
	 * trigger KanaWatcher nor alter the reading field; the save button is enabled directly.
	 */
	private void bindContact(Contact contact) {
		saveButton.setClickable(true);
		saveButton.setAlpha(1.0f);
		zipCodeField.setText(ImageUtils.nullToEmpty(contact.getZipCode()));
		splitAddress(address1Field, address2Field, ImageUtils.nullToEmpty(contact.getAddress1()),
				ImageUtils.nullToEmpty(contact.getAddress2()));
		familyNameField.setText(ImageUtils.nullToEmpty(contact.getFamilyName()));
		givenNameField.setText(ImageUtils.nullToEmpty(contact.getName()));
		selectTitle(titleSpinner, ImageUtils.nullToEmpty(contact.getTitleName()));
		furiganaField.setText(ImageUtils.nullToEmpty(contact.getFurigana()));
		companyNameField.setText(ImageUtils.nullToEmpty(contact.getCompanyName()));
		departmentField.setText(ImageUtils.nullToEmpty(contact.getDepartmentName()));
		positionField.setText(ImageUtils.nullToEmpty(contact.getPositionName()));
		groupSpinner.setSelection(groupIndex(groupSpinner, contact.getGroupID()));
		// A row is created only for entries whose title is non-empty; a missing family entry
		// becomes "". Example: names [a, b] with titles [T, ""] yield one row for a.
		if (contact.getSignatureTitleName().size() > 0) {
			for (int i = 0; i < contact.getSignatureName().size(); i++) {
				if (contact.getSignatureTitleName() != null && contact.getSignatureTitleName().size() > i
						&& !ImageUtils.nullToEmpty((String) contact.getSignatureTitleName().get(i)).equals("")) {
					String family = "";
					if (contact.getSignatureFamilyName().size() > i) {
						family = (String) contact.getSignatureFamilyName().get(i);
					}
					addSignatureRow(family,
							(String) contact.getSignatureName().get(i),
							(String) contact.getSignatureTitleName().get(i));
				}
			}
		}
		// A year without a stored history entry leaves all three switches of its block off.
		ContactHistory currentYearHistory = contact.findHistory(currentYear);
		applyHistory(currentYearBlock, currentYearHistory);

		ContactHistory previousYearHistory = contact.findHistory(previousYear);
		applyHistory(previousYearBlock, previousYearHistory);
	}

	// Splits the address over both fields, 30 characters at most per field.
	private void splitAddress(EditText field1, EditText field2, String address1, String address2) {
		// Example: a 35-character address1 with address2 "ABC" puts the first 30 characters in
		// field1 and the remaining 5 plus "ABC" (8 characters) in field2; any combined tail beyond
		// 30 is dropped.
		String first = address1;
		String second = "";
		if (address1.length() > 30) {
			first = address1.substring(0, 30);
			second = address1.substring(30);
		}
		String prefill = address2;
		if (second.length() > 0) {
			prefill = second + prefill;
		}
		if (prefill.length() > 30) {
			prefill = prefill.substring(0, 30);
		}

		field1.setText(first);
		field2.setText(prefill);
	}

	private void bindViews() {
		// Fields must be looked up before the watcher, required-field and prefill steps below,
		// which all use them.
		zipCodeField = (EditText)findViewById(R.id.editZipCode);
		address1Field = (EditText)findViewById(R.id.editAddress1);
		address2Field = (EditText)findViewById(R.id.editAddress2);
		familyNameField = (EditText)findViewById(R.id.editfamilyName);
		givenNameField = (EditText)findViewById(R.id.editNameFirst);
		furiganaField = (EditText)findViewById(R.id.editFurigana);
		companyNameField = (EditText)findViewById(R.id.editCompanyName);
		departmentField = (EditText)findViewById(R.id.editDepartmentName);
		positionField = (EditText)findViewById(R.id.editPositionName);
		ImageUtils.setCharFilter(zipCodeField, 7, 48, 57);
		// These five fields are the ones whose contents decide whether saving is allowed.
		requiredFields.add(zipCodeField);
		requiredFields.add(address1Field);
		requiredFields.add(address2Field);
		requiredFields.add(familyNameField);
		requiredFields.add(givenNameField);

		signatureContainer = (LinearLayout)findViewById(R.id.signatureSection);
		addSignatureButton = (LinearLayout)findViewById(R.id.FL1);
		removeSignatureButton = (LinearLayout)findViewById(R.id.FL11);
		LinearLayout clearButton = (LinearLayout)findViewById(R.id.FLReset);
		ImageView lookupButton = (ImageView)findViewById(R.id.imageButtonMagnifier);
		titleSpinner = (Spinner)findViewById(R.id.TitleSpinner);
		setTitleAdapter(titleSpinner);

		TextView titleHeading = (TextView)findViewById(R.id.textViewTitle);
		titleHeading.setText(R.string.str_N0163);
		saveButton = (TextView)findViewById(R.id.btSave);
		saveButton.setText(R.string.str_N0160);
		((TextView)findViewById(R.id.groupNameTextView)).setText(R.string.str_N0165);
		// Assigned before setupGroupSpinner, which reads this field for the initial selection.
		groupSpinner = (Spinner)findViewById(R.id.spinnerGroup);
		setupGroupSpinner(groupSpinner);
		ImageView groupEditButton = (ImageView)findViewById(R.id.imageButtonHenshu);
		currentYearBlock = (LinearLayout)findViewById(R.id.IDL_kotoshi);
		TextView currentYearText = currentYearBlock.findViewById(R.id.Text_nenga);
		if (currentYearText != null) {
			currentYearText.setText(AppConstants.getCurrentYearText() + ImageUtils.getPaperTypeName(this, AppConstants.getCurrentYear()));
		}
		previousYearBlock = (LinearLayout)findViewById(R.id.IDL_rainen);
		LinearLayout previousSent = previousYearBlock.findViewById(R.id.L_since);
		if (currentYear == 2019) {
			previousSent.setVisibility(LinearLayout.GONE);
		}
		// In a special year the whole previous-year block is hidden; its switches still exist and
		// are read on save.
		if (AppConstants.isSpecialYear(currentYear)) {
			previousYearBlock.setVisibility(LinearLayout.GONE);
		} else {
			TextView previousYearText = previousYearBlock.findViewById(R.id.Text_nenga);
			if (previousYearText != null) {
				int lastYear = AppConstants.getCurrentYear() - 1;
				previousYearText.setText(lastYear + ImageUtils.getPaperTypeName(this, lastYear));
			}
		}

		lookupButton.setOnClickListener(this);
		addSignatureButton.setOnClickListener(this);
		removeSignatureButton.setOnClickListener(this);
		titleHeading.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		groupEditButton.setOnClickListener(this);

		contactRepository = ContactDatabase.getInstance(this);
		kenRepository = ContactDatabase.getInstance(this);
		// Contact passed in for editing; absent means a new contact is being created.
		editingContact = (Contact)getIntent().getSerializableExtra("PUT_CONTACT");
		if (editingContact != null) {
			bindContact(editingContact);
		}
		// Watchers are attached only after prefilling, so bindContact does not fire them.
		address1Field.addTextChangedListener(this);
		address2Field.addTextChangedListener(this);
		zipCodeField.addTextChangedListener(this);
		// Each name field gets its own KanaWatcher in addition to the activity's watcher for the
		// save button.
		familyNameField.addTextChangedListener(this.new KanaWatcher());
		givenNameField.addTextChangedListener(this.new KanaWatcher());
		familyNameField.addTextChangedListener(this);
		givenNameField.addTextChangedListener(this);
		ImageUtils.setupHideKeyboardOnTouch(signatureContainer, this);
		// Sets the initial button state once, after prefilling.
		updateConfirmState();
	}
	// end bindViews()

    private void removeSignatureRow()
    {
        // Removes the last row from the layout and from all four lists; re-shows the add button
        // when below the limit. On an empty list only the visibility check at the end runs.
        if (!this.signatureRows.isEmpty()) {
            View lastRow = (View)signatureRows.get(signatureRows.size() - 1);
            signatureContainer.removeView(lastRow);
            signatureRows.remove(lastRow);

            EditText lastField = (EditText)signatureNameFields.get(signatureNameFields.size() - 1);
            signatureNameFields.remove(lastField);
            lastField = (EditText)signatureFamilyFields.get(signatureFamilyFields.size() - 1);
            signatureFamilyFields.remove(lastField);

            Spinner lastTitle = (Spinner)signatureTitleSpinners.get(signatureTitleSpinners.size() - 1);
            signatureTitleSpinners.remove(lastTitle);

            if (signatureNameFields.size() < getResources().getInteger(R.integer.name_signature_maxcount)) {
                addSignatureButton.setVisibility(0);
            }
        }
        // With no rows left there is nothing to remove, so the remove button is hidden.
        if (this.signatureNameFields.isEmpty()) {
            this.removeSignatureButton.setVisibility(4);
        }
    }
    // end removeSignatureRow()

    private void addSignatureRow(String family, String name, String title)
    {
        // Rows are capped at name_signature_maxcount; beyond it the call does nothing.
        if (signatureNameFields.size() < getResources().getInteger(R.integer.name_signature_maxcount)) {
            View insertAnchor = findViewById(R.id.FL15);
            // Each row is inserted at the anchor's current index, pushing the anchor down, so rows
            // appear in order before it. Example: anchor at 5, first row goes to 5, anchor moves
            // to 6, second row goes to 6.
            int anchorIndex = signatureContainer.indexOfChild(insertAnchor);
     		LinearLayout row = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.address_new_contact_name_and_title, null);
            EditText familyField = (EditText)row.findViewById(R.id.editSignatureFamilyName);
            EditText nameField = (EditText)row.findViewById(R.id.editSignatureName);

            Spinner titleSpinner = (Spinner)row.findViewById(R.id.signatureTitleSpinner);
            setTitleAdapter(titleSpinner);
            // An empty title means a blank row from the add button; prefilled values are applied
            // only for rows restored from a contact.
            if (!title.equals("")) {
                selectTitle(titleSpinner, title);
                nameField.setText(name);
                familyField.setText(family);
            }

            TextView countLabel = (TextView)row.findViewById(R.id.textCount);
            int index = signatureNameFields.size();
            // The label number is one-based: the third row gets the str_N0131 text followed by 3.
            countLabel.setText(getResources().getString(R.string.str_N0131) + (index + 1));

            familyField.setHint(familyHint);
            familyField.setHintTextColor(getResources().getColor(R.color.colorEditHint, getTheme()));
            signatureFamilyFields.add(familyField);

            // The row's position picks its hint, e.g. the first row uses signatureHints[0].
            nameField.setHint(ImageUtils.nullToEmpty(signatureHints[index]));
            nameField.setHintTextColor(getResources().getColor(R.color.colorEditHint, getTheme()));
            signatureNameFields.add(nameField);
            // Signature name edits also re-evaluate the save button.
            nameField.addTextChangedListener(this);

            signatureTitleSpinners.add(titleSpinner);

            signatureRows.add(row);
            signatureContainer.addView(row, anchorIndex);
            row.setLayoutParams((LinearLayout.LayoutParams)row.getLayoutParams());

            // The add button disappears as soon as the limit is reached and reappears through
            // removeSignatureRow.
            if (signatureNameFields.size() >= getResources().getInteger(R.integer.name_signature_maxcount)) {
                addSignatureButton.setVisibility(View.INVISIBLE);
            } else {
                addSignatureButton.setVisibility(View.VISIBLE);
            }
            // After an add the list is never empty, so the remove button ends up visible here.
            if (signatureNameFields.isEmpty()) {
                removeSignatureButton.setVisibility(View.INVISIBLE);
            } else {
                removeSignatureButton.setVisibility(View.VISIBLE);
            }
        }
    }
    // end addSignatureRow()

    private void applyHistory(View view, ContactHistory history)
    {
        // A null history leaves all three flags false, which clears the block's switches.
        boolean mourning = false;
        boolean sending = false;
        boolean receiving = false;
        if (history != null) {
            mourning = history.isMourning();
            sending = history.isSending();
            receiving = history.isReceiving();
        }
        setHistoryChecks(view, mourning, sending, receiving);
    }

    private void setHistoryChecks(View view, boolean mourning, boolean sending, boolean receiving)
    {
        // Each switch is set only if present in the block, so blocks lacking a switch are
        // tolerated.
        if (view != null) {
            SwitchCompat swc = view.findViewById(R.id.IDB_mochuukaikomi);
            if (swc != null) {
                swc.setChecked(mourning);
            }
            swc = view.findViewById(R.id.IDB_soushinjyoutai);
            if (swc != null) {
                swc.setChecked(sending);
            }
            swc = view.findViewById(R.id.IDB_jyushinshu);
            if (swc != null) {
                swc.setChecked(receiving);
            }
        }
    }

    private void updateConfirmState()
    {
        // Saving is enabled as soon as any one required field has text, not only when all of them
        // do.
        if (countFilledFields(requiredFields) == 0) {
            saveButton.setAlpha(0.3f);
            saveButton.setClickable(false);
        } else {
            saveButton.setAlpha(1.0f);
            saveButton.setClickable(true);
        }
    }
    // end updateConfirmState()

    private void fillContact(Contact c)
    {
        // Copies the form into the passed contact, then updates both year histories and writes the
        // contact through updateContact.
        c.setZipCode(ImageUtils.nullToEmpty(zipCodeField.getText().toString()));
        c.setAddress2(ImageUtils.nullToEmpty(address2Field.getText().toString()));
        c.setAddress1(ImageUtils.nullToEmpty(address1Field.getText().toString()));
        c.setName(ImageUtils.nullToEmpty(givenNameField.getText().toString()));
        c.setFamilyName(ImageUtils.nullToEmpty(familyNameField.getText().toString()));
        c.setTitleName(titleSpinner.getSelectedItem().toString());
        c.setFurigana(ImageUtils.nullToEmpty(furiganaField.getText().toString()));
        c.setCompanyName(ImageUtils.nullToEmpty(companyNameField.getText().toString()));
        c.setDepartmentName(ImageUtils.nullToEmpty(departmentField.getText().toString()));
        c.setPositionName(ImageUtils.nullToEmpty(positionField.getText().toString()));

        ArrayList<String> signatureNames = new ArrayList<>();
        ArrayList<String> signatureFamilies = new ArrayList<>();
        ArrayList<String> signatureTitles = new ArrayList<>();
        c.setGroupID(selectedGroupId(groupSpinner));
        // Rows with an empty name are skipped entirely, so their family text and title are dropped
        // as well and the three lists stay aligned.
        for (int i = 0; i < signatureNameFields.size(); i++) {
            if (!ImageUtils.nullToEmpty(((EditText)signatureNameFields.get(i)).getText().toString()).equals("")) {
                signatureFamilies.add(((EditText)signatureFamilyFields.get(i)).getText().toString());
                signatureNames.add(((EditText)signatureNameFields.get(i)).getText().toString());
                signatureTitles.add(((Spinner)signatureTitleSpinners.get(i)).getSelectedItem().toString());
            }
        }
        c.setSignatureFamilyName(signatureFamilies);
        c.setSignatureName(signatureNames);
        c.setSignatureTitleName(signatureTitles);
        ContactHistory currentYearHistory = c.findHistory(currentYear);
        // A year without history gets a new entry carrying the contact's id and that year.
        if (currentYearHistory == null) {
            currentYearHistory = new ContactHistory(c.getId());
            currentYearHistory.setYear(currentYear);
        }
        boolean isMourning = isMourningChecked(currentYearBlock);
        boolean wasMourning = currentYearHistory.isMourning();
        // isInit is true only when mourning goes from off to on for the current year; the
        // previous-year check below adds to it.
        boolean isInit = (!wasMourning && isMourning) ? true : false;
        currentYearHistory.setMourning(isMourning);
        currentYearHistory.setSending(isSendingChecked(currentYearBlock));
        currentYearHistory.setReceiving(isReceivingChecked(currentYearBlock));
        c.addHistory(currentYearHistory);
        ContactHistory previousYearHistory = c.findHistory(previousYear);
        if (previousYearHistory == null) {
            previousYearHistory = new ContactHistory(c.getId());
            previousYearHistory.setYear(previousYear);
        }
        isMourning = isMourningChecked(previousYearBlock);
        wasMourning = previousYearHistory.isMourning();
        isInit |= (!wasMourning && isMourning);
        previousYearHistory.setMourning(isMourning);
        previousYearHistory.setSending(isSendingChecked(previousYearBlock));
        previousYearHistory.setReceiving(isReceivingChecked(previousYearBlock));
        c.addHistory(previousYearHistory);
        // The preference flag is written only after the update call, and only for a newly
        // switched-on mourning.
        contactRepository.updateContact(c);
        if (isInit) {
            markMourningChecked();
        }
    }
    // end fillContact()

    private void buildContact()
    {
        // Builds a fresh contact from the form and inserts it; signature lists are set only when
        // rows exist, and both history entries use id 0.
        Contact c = new Contact();
        c.setZipCode(ImageUtils.nullToEmpty(zipCodeField.getText().toString()));
        c.setAddress2(ImageUtils.nullToEmpty(address2Field.getText().toString()));
        c.setAddress1(ImageUtils.nullToEmpty(address1Field.getText().toString()));
        c.setName(ImageUtils.nullToEmpty(givenNameField.getText().toString()));
        c.setFamilyName(ImageUtils.nullToEmpty(familyNameField.getText().toString()));
        c.setTitleName(titleSpinner.getSelectedItem().toString());
        c.setFurigana(ImageUtils.nullToEmpty(furiganaField.getText().toString()));
        c.setCompanyName(ImageUtils.nullToEmpty(companyNameField.getText().toString()));
        c.setDepartmentName(ImageUtils.nullToEmpty(departmentField.getText().toString()));
        c.setPositionName(ImageUtils.nullToEmpty(positionField.getText().toString()));
        c.setGroupID(selectedGroupId(groupSpinner));
        if (!signatureNameFields.isEmpty()) {
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> titles = new ArrayList<>();
            ArrayList<String> families = new ArrayList<>();
            for (int i = 0; i < signatureNameFields.size(); i++) {
                // Same filtering as fillContact: a row without a name contributes nothing.
                if (!ImageUtils.nullToEmpty(((EditText)signatureNameFields.get(i)).getText().toString()).equals("")) {
                    families.add(((EditText)signatureFamilyFields.get(i)).getText().toString());
                    names.add(((EditText)signatureNameFields.get(i)).getText().toString());
                    titles.add(((Spinner)signatureTitleSpinners.get(i)).getSelectedItem().toString());
                }
            }
            c.setSignatureFamilyName(families);
            c.setSignatureName(names);
            c.setSignatureTitleName(titles);
        }
        boolean isMourning = false;
        ArrayList<ContactHistory> historyList = new ArrayList<>();
        ContactHistory currentYearHistory = new ContactHistory(0);
        currentYearHistory.setYear(currentYear);
        currentYearHistory.setMourning(isMourningChecked(currentYearBlock));
        currentYearHistory.setSending(isSendingChecked(currentYearBlock));
        currentYearHistory.setReceiving(isReceivingChecked(currentYearBlock));
        historyList.add(currentYearHistory);
        // Unlike fillContact, any checked mourning switch sets the flag, since a new contact has
        // no earlier state.
        isMourning |= currentYearHistory.isMourning();
		// For one fixed current year no previous-year history entry is created.
		if (currentYear != 2018) {
			ContactHistory previousYearHistory = new ContactHistory(0);
			previousYearHistory.setYear(previousYear);
			previousYearHistory.setMourning(isMourningChecked(previousYearBlock));
			previousYearHistory.setSending(isSendingChecked(previousYearBlock));
			previousYearHistory.setReceiving(isReceivingChecked(previousYearBlock));

			historyList.add(previousYearHistory);
			isMourning |= previousYearHistory.isMourning();
		}
        c.setHistoryList(historyList);
        contactRepository.insertContact(c);
        if (isMourning) {
            markMourningChecked();
        }
    }

	/**
	 * Updates the passed contact, returns it under "CONTACT" with RESULT_OK; "key" is always set
	 * and "keyEdit" is added in edit mode.
	 */
	private void saveContactAndReturn(Contact contact) {
		fillContact(contact);
		Intent result = new Intent();
		if (!isEditMode) {
			result.putExtra("key", true);
		} else {
			result.putExtra("key", true);
			result.putExtra("keyEdit", true);
		}
		result.putExtra("CONTACT", contact);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Inserts a new contact and returns result code 2 with either "key" or "keyEdit", never both.
	 */
	private void saveAndFinish() {
		buildContact();
		Intent result = new Intent();
		if (!isEditMode) {
			result.putExtra("key", true);
		} else {
			result.putExtra("keyEdit", true);
		}
		setResult(2, result);
		finish();
	}

	/**
	 * Sets a per-year boolean preference, keyed by the current year text plus "_MourninCheck", the
	 * first time mourning is marked; later calls leave it set.
	 */
	private void markMourningChecked() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String flagKey = AppConstants.getCurrentYearText() + "_MourninCheck";
		boolean alreadyShown = preferences.getBoolean(flagKey, false);
		if (!alreadyShown) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(flagKey, true);
			// apply writes the change asynchronously without blocking the UI thread.
			editor.apply();
		}
	}
}
// end AddContactActivity
