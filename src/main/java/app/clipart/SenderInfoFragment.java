/*
 * Edits a sender's details (name, two address lines, postal code, phone, email, family, company,
 * department) plus a variable number of honorific and family-name rows, all held in a SenderInfo.
 * SenderInfo and FontInfo come from arguments using the keys createArguments writes, and a saved
 * SenderInfo takes their place on recreation. onCreateView binds the fixed fields, each onResume
 * rebuilds the rows and refills every field from SenderInfo before applying font and color, and
 * onPause copies the fields back. The search button starts PostalLookupTask, which looks up a
 * seven-character postal code off the main thread and writes the address into the first address
 * field.
 */
package app.clipart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.data.ContactDatabase;
import app.glyph.ImageUtils;
import app.res2.CsvLineParser;
import app.res2.ResIds;

import com.epson.nenga.model.FontInfo;
import com.epson.nenga.model.Ken;
import com.epson.nenga.model.SenderInfo;
import com.epson.nenga.view.widget.IEditText;

import java.util.ArrayList;

/**
 * Displays the content of senderInfo in text fields on the form.
 *
 * The text fields are copied back to senderInfo when the fragment pauses
 * and when getSenderInfo is called.
 */
public class SenderInfoFragment extends Fragment implements View.OnClickListener {

    private ImageView searchButton;

    private IEditText address1Field;

    private IEditText address2Field;

    private IEditText nameField;

    private IEditText postalField;

    private IEditText phoneField;

    private IEditText emailField;

    private IEditText familyField;

    private IEditText companyField;

    private IEditText departmentField;

    /**
     * The add button is hidden once the row count reaches the integer resource limit and shown
     * again below it.
     */
    private LinearLayout addButton;

    /**
     * Hidden whenever there are no rows, shown once at least one exists.
     */
    private LinearLayout removeButton;

    /**
     * Entry i of honorificFields, familyNameFields and rowViews belongs to the same row; addRow
     * and removeLastRow change all three together to keep that alignment.
     */
    private ArrayList honorificFields;

    private ArrayList familyNameFields;

    private ArrayList rowViews;

    /**
     * Holds the row views; new rows are inserted just before an anchor view inside it.
     */
    private LinearLayout rowContainer;

    /**
     * May be null until populateFields creates a blank one.
     */
    private SenderInfo senderInfo;

    private FontInfo fontInfo;

    /**
     * Per-row hint strings indexed by row position; addRow reads hints[currentCount], so the array
     * needs an entry for every row the limit allows.
     */
    private String[] hints;

    private String hintText;

    private View rootView;

    /**
     * At most one lookup is kept; an earlier one is cancelled before a new one starts and when the
     * fragment is destroyed.
     */
    private PostalLookupTask lookupTask;

    /**
     * Replaced by KEY_ENABLE whenever arguments exist; Bundle.getBoolean gives false when that key
     * is absent.
     */
    private boolean editable = true;

    /**
     * The lists are created here so they are non-null before any view exists; populateFields later
     * replaces them with new empty ones.
     */
    public SenderInfoFragment() {

        honorificFields = new ArrayList();
        familyNameFields = new ArrayList();
        rowViews = new ArrayList();
    }

    /**
     * Does nothing once the row limit is reached. Otherwise it inflates a row, captions it with a
     * string followed by its 1-based number, fills it with the given texts, the font color and the
     * typeface, registers it in the three lists, inserts it before the anchor and updates both
     * buttons. For example, with two rows present the new row gets caption number 3 and hints[2].
     */
    private void addRow(String honorific, String familyName) {

        if (honorificFields.size() < getResources().getInteger(ResIds.ResourceIdTableTwo.b)) {
            View anchor = rootView.findViewById(ResIds.ResourceIdTable.x2);
            // The anchor's index is taken before inserting; adding at that index pushes the anchor
            // down, so successive rows appear in the order they were created.
            int index = rowContainer.indexOfChild(anchor);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            LinearLayout newRow = (LinearLayout) inflater.inflate(ResIds.ResourceIdTableThree.z0, null);

            EditText hintText = newRow.findViewById(ResIds.ResourceIdTable.O5);
            IEditText honorificText = newRow.findViewById(ResIds.ResourceIdTable.N5);
            IEditText familyNameText = newRow.findViewById(ResIds.ResourceIdTable.O5);

            TextView caption = newRow.findViewById(ResIds.ResourceIdTable.n5);
            int currentCount = honorificFields.size();
            // currentCount counts the rows before this one, so numbering starts at 1.
            caption.setText(getResources().getString(ResIds.StringRes.V0) + (currentCount + 1));

            honorificText.setText(honorific);
            honorificText.setTextColor(fontInfo.getColor());
            hintText.setHint(SenderInfoFragment.this.hintText);
            hintText.setHintTextColor(getResources().getColor(
                    ResIds.ColorRes.d, requireActivity().getTheme()));
            honorificText.setHint(ImageUtils.nullToEmpty(hints[currentCount]));
            honorificText.setHintTextColor(getResources().getColor(
                    ResIds.ColorRes.d, requireActivity().getTheme()));

            familyNameText.setText(familyName);
            familyNameText.setTextColor(fontInfo.getColor());

            ImageUtils.setTextColorForBackground(fontInfo.getColor(), honorificText);
            ImageUtils.setTextColorForBackground(fontInfo.getColor(), familyNameText);

            honorificText.setTypeface(ImageUtils.getTypeface(getActivity(), fontInfo.getFontName()));
            familyNameText.setTypeface(ImageUtils.getTypeface(getActivity(), fontInfo.getFontName()));

            ImageUtils.setupHideKeyboardOnTouch(rowContainer, getActivity());
            // The three lists are appended in the same call so that index i stays one row in every
            // list.
            honorificFields.add(honorificText);
            rowViews.add(newRow);
            rowContainer.addView(newRow, index);
            familyNameFields.add(familyNameText);

            // With a limit of 3, adding the third row makes the size 3, and the add button is
            // hidden with INVISIBLE, so it still takes up its space.
            if (honorificFields.size() >= getResources().getInteger(ResIds.ResourceIdTableTwo.b)) {
                addButton.setVisibility(View.INVISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }

            // Right after an add the count is at least one, so this branch always shows the remove
            // button.
            if (honorificFields.size() > 0) {
                removeButton.setVisibility(View.VISIBLE);
            } else {
                removeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /* Blanks every IEditText under the group, calls removeLastRow and resets senderInfo */
    private void clearFields(ViewGroup viewGroup) {
        // A null group leaves everything, senderInfo included, untouched. Recursing into child
        // groups reaches fields nested inside rows and sub-layouts.
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View view = viewGroup.getChildAt(index);
                if (view instanceof IEditText) {
                    ((IEditText) view).setText("");
                }
                if (view instanceof ViewGroup) {
                    ViewGroup subViewGroup = (ViewGroup) view;
                    if (subViewGroup.getChildCount() > 0) {
                        clearFields(subViewGroup);
                    }
                }
            }
            // honorificFields shrinks as rows are removed, so the loop runs until it is empty.
            while (!honorificFields.isEmpty()) {
                removeLastRow();
            }
            senderInfo.reset();
        }
    }

    /**
     * Typeface is applied first, then color, to the fixed fields and to every row field.
     */
    private void applyStyle(String fontName, int color) {
        applyTypeface(fontName);
        applyTextColor(color);
    }

    /**
     * Unlike syncSenderInfo, this drops every row whose honorific is empty, together with that
     * row's family name. With rows (A, x) and ("", y), it stores honorifics [A] and family names
     * [x]; syncSenderInfo would store [A, ""] and [x, y].
     */
    private void commitInputToSender() {
        // A null field means no view has been bound yet; senderInfo is then left as it was.
        if (address1Field != null) {
            String address1 = ImageUtils.nullToEmpty(address1Field.getText().toString());
            String address2 = ImageUtils.nullToEmpty(address2Field.getText().toString());
            String name = ImageUtils.nullToEmpty(nameField.getText().toString());
            String postal = ImageUtils.nullToEmpty(postalField.getText().toString());
            String mail = ImageUtils.nullToEmpty(emailField.getText().toString());
            String phone = ImageUtils.nullToEmpty(phoneField.getText().toString());
            String family = ImageUtils.nullToEmpty(familyField.getText().toString());

            ArrayList<String> familyNames = new ArrayList<>();
            ArrayList<String> honorifics = new ArrayList<>();
            for (int i = 0; i < honorificFields.size(); i++) {
                if (!ImageUtils.nullToEmpty(
                        ((IEditText) honorificFields.get(i)).getText().toString()).equals("")) {
                    String honorific = ImageUtils.nullToEmpty(
                            ((IEditText) honorificFields.get(i)).getText().toString());
                    honorifics.add(honorific);
                    String familyName = ImageUtils.nullToEmpty(
                            ((IEditText) familyNameFields.get(i)).getText().toString());
                    familyNames.add(familyName);
                }
            }

            String company = ImageUtils.nullToEmpty(companyField.getText().toString());
            String dept = ImageUtils.nullToEmpty(departmentField.getText().toString());

            senderInfo.setmFamilyNames(familyNames);
            senderInfo.setmName(name);
            senderInfo.setmAddress1(address1);
            senderInfo.setmAddress2(address2);
            senderInfo.setmPost(postal);
            senderInfo.setmHonorific(honorifics);
            senderInfo.setPhone1(phone);
            senderInfo.setmEmail(mail);
            senderInfo.setmFamily(family);
            senderInfo.setCompanyName(company);
            senderInfo.setDepartmentName(dept);
        }
    }

    /**
     * senderInfo is replaced only when its key is present, but fontInfo and editable are read
     * whenever a bundle exists. The hint strings are loaded even without arguments.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("KEY_SENDER_INFO")) {
                // Setting the class loader lets the bundle rebuild the app's SenderInfo
                // parcelable.
                arguments.setClassLoader(SenderInfo.class.getClassLoader());
                senderInfo = arguments.getParcelable("KEY_SENDER_INFO");
            }
            // onResume dereferences fontInfo, so the arguments must carry KEY_FONT_INFO.
            fontInfo = arguments.getParcelable("KEY_FONT_INFO");
            editable = arguments.getBoolean("KEY_ENABLE");
        }
        hints = getActivity().getResources().getStringArray(
                CsvLineParser.a);
        hintText = getResources().getString(ResIds.StringRes.A2);
    }

    /* Copies the contents of the text fields to senderInfo, empty rows included */
    private void syncSenderInfo() {
        if (address1Field != null) {
            String address1 = ImageUtils.nullToEmpty(address1Field.getText().toString());
            String address2 = ImageUtils.nullToEmpty(address2Field.getText().toString());

            String name = ImageUtils.nullToEmpty(nameField.getText().toString());

            String postal = ImageUtils.nullToEmpty(postalField.getText().toString());

            String mail = ImageUtils.nullToEmpty(emailField.getText().toString());

            String phone = ImageUtils.nullToEmpty(phoneField.getText().toString());

            String family = ImageUtils.nullToEmpty(familyField.getText().toString());

            ArrayList<String> honorifics = new ArrayList<>();
            // Every row is kept, even one with an empty honorific, so the next populateFields
            // rebuilds the same number of rows.
            for (int i = 0; i < honorificFields.size(); i++) {
                String honorific = ImageUtils.nullToEmpty(
                        ((IEditText) honorificFields.get(i)).getText().toString());
                honorifics.add(honorific);
            }

            String company = ImageUtils.nullToEmpty(companyField.getText().toString());
            String dept = ImageUtils.nullToEmpty(departmentField.getText().toString());

            ArrayList<String> familyNames = new ArrayList<>();
            for (IEditText editText : (ArrayList<IEditText>) familyNameFields) {
                String familyName = ImageUtils.nullToEmpty(
                        editText.getText().toString());
                familyNames.add(familyName);
            }

            senderInfo.setmFamilyNames(familyNames);
            senderInfo.setmName(name);
            senderInfo.setmAddress1(address1);
            senderInfo.setmAddress2(address2);
            senderInfo.setmPost(postal);
            senderInfo.setmHonorific(honorifics);
            senderInfo.setPhone1(phone);
            senderInfo.setmEmail(mail);
            senderInfo.setmFamily(family);
            senderInfo.setCompanyName(company);
            senderInfo.setDepartmentName(dept);
        }
    }

    /**
     * The three buttons route their clicks to onClick. Email and phone also get a character filter
     * through ImageUtils.setCharFilter.
     */
    private void bindViews(View rootView) {

        searchButton = rootView.findViewById(ResIds.ResourceIdTable.K);
        searchButton.setOnClickListener(this);

        addButton = rootView.findViewById(ResIds.ResourceIdTable.V);
        addButton.setOnClickListener(this);
        removeButton = rootView.findViewById(ResIds.ResourceIdTable.X);
        removeButton.setOnClickListener(this);

        address1Field = rootView.findViewById(ResIds.ResourceIdTable.i6);
        address2Field = rootView.findViewById(ResIds.ResourceIdTable.k6);
        nameField = rootView.findViewById(ResIds.ResourceIdTable.x6);
        postalField = rootView.findViewById(ResIds.ResourceIdTable.z6);
        phoneField = rootView.findViewById(ResIds.ResourceIdTable.B6);
        emailField = rootView.findViewById(ResIds.ResourceIdTable.q6);
        familyField = rootView.findViewById(ResIds.ResourceIdTable.r6);
        companyField = rootView.findViewById(ResIds.ResourceIdTable.m6);
        departmentField = rootView.findViewById(ResIds.ResourceIdTable.o6);

        rowContainer = rootView.findViewById(ResIds.ResourceIdTable.v2);

        // No rows exist yet, so the remove button starts hidden; addRow shows it.
        removeButton.setEnabled(true);
        removeButton.setVisibility(View.INVISIBLE);

        ImageUtils.setCharFilter(emailField,50,33,126);

        ImageUtils.setCharFilter(phoneField,20,33,126);
    }

    /**
     * Removes the last row's view and its entry in each of the three lists; with no rows it only
     * runs the final check. For example, at a limit of 3, going from 3 rows to 2 shows the add
     * button again, and reaching 0 rows hides the remove button.
     */
    private void removeLastRow() {
        if (!rowViews.isEmpty()) {
            View last = (View) rowViews.get(rowViews.size() - 1);
            rowContainer.removeView(last);
            rowViews.remove(last);

            View honorific = (View) honorificFields.get(honorificFields.size() - 1);
            honorificFields.remove(honorific);

            View familyName = (View) familyNameFields.get(familyNameFields.size() - 1);
            familyNameFields.remove(familyName);

            if (honorificFields.size() < getResources().getInteger(ResIds.ResourceIdTableTwo.b)) {
                addButton.setVisibility(View.VISIBLE);
            }
        }
        if (honorificFields.size() <= 0) {
            removeButton.setVisibility(View.INVISIBLE);
        }
    }

    /* Takes the contents of senderInfo and displays them in the text fields on the form.
       Creates a blank SenderInfo object when there is none.
    */
    private void populateFields() {

        // Old row views are taken off the screen before the lists are replaced; otherwise they
        // would stay visible with no list entries to track them.
        if (rowViews != null) {
            for (int index = 0; index < rowViews.size(); index++){
                View view = (View) rowViews.get(index);
                rowContainer.removeView(view);
            }
        }

        // Rows are rebuilt from zero on every resume.
        honorificFields = new ArrayList();
        rowViews = new ArrayList();
        familyNameFields = new ArrayList();

        if (senderInfo != null) {
            address1Field.setText(ImageUtils.nullToEmpty(senderInfo.getmAddress1()));
            address2Field.setText(ImageUtils.nullToEmpty(senderInfo.getmAddress2()));
            emailField.setText(ImageUtils.nullToEmpty(senderInfo.getmEmail()));
            familyField.setText(ImageUtils.nullToEmpty(senderInfo.getmFamily()));
            nameField.setText(ImageUtils.nullToEmpty(senderInfo.getmName()));
            postalField.setText(ImageUtils.nullToEmpty(senderInfo.getmPost()));

            ArrayList<String> corporateNameList = senderInfo.getmHonorific();
            ArrayList<String> familyNames = senderInfo.getmFamilyNames();

            if (corporateNameList != null) {
                if (corporateNameList.size() > 0) {

                    // The lists were just emptied, so each call here only reaches removeLastRow's
                    // final check and hides the remove button; addRow below shows it again.
                    for (int i = 0; i < corporateNameList.size(); i++){
                        removeLastRow();
                    }

                    // Family names are paired by index, and any missing one becomes blank.
                    // Honorifics [A, B] with family names [x] give the rows (A, x) and (B, "").
                    // Entries beyond the row limit are skipped by addRow.
                    for (int i = 0; i < corporateNameList.size(); i++) {
                        String familyName = "";
                        if (familyNames != null && familyNames.size() > i) {
                            familyName = ImageUtils.nullToEmpty(familyNames.get(i));
                        }
                        addRow(ImageUtils.nullToEmpty((String) corporateNameList.get(i)), familyName);
                    }
                }
            }
            phoneField.setText(ImageUtils.nullToEmpty(senderInfo.getPhone1()));
            companyField.setText(ImageUtils.nullToEmpty(senderInfo.getCompanyName()));
            departmentField.setText(ImageUtils.nullToEmpty(senderInfo.getDepartmentName()));
        } else {
            // Only the model is created; the form fields keep whatever text they had.
            senderInfo = new SenderInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(false);

        readArguments();
        if (savedInstanceState != null && savedInstanceState.containsKey("KEY_SENDER_INFO")) {
            savedInstanceState.setClassLoader(SenderInfo.class.getClassLoader());
            senderInfo = savedInstanceState.getParcelable("KEY_SENDER_INFO");
        }

        rootView = inflater.inflate(ResIds.ResourceIdTableThree.y0,
                container, false);

        bindViews(rootView);
        setFieldsEnabled(editable);

        ImageUtils.setupHideKeyboardOnTouch(rowContainer, getActivity());

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lookupTask != null) {
            lookupTask.cancel(true);
            lookupTask = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        syncSenderInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        populateFields();
        applyStyle(fontInfo.getFontName(), fontInfo.getColor());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved SenderInfo holds whatever onPause or getSenderInfo last copied into it.
        super.onSaveInstanceState(outState);
        if (fontInfo != null) {
            outState.putParcelable("KEY_FONT_INFO", fontInfo);
        }
        if (senderInfo != null) {
            outState.putParcelable("KEY_SENDER_INFO", senderInfo);
        }
    }

    /**
     * A null nameField means no view has been bound, and nothing is changed. Each field gets the
     * color as its text color and also passes it to ImageUtils.setTextColorForBackground.
     */
    public void applyTextColor(int color) {
        if (nameField != null) {
            nameField.setTextColor(color);
            ImageUtils.setTextColorForBackground(color, nameField);

            address1Field.setTextColor(color);
            ImageUtils.setTextColorForBackground(color, address1Field);

            address2Field.setTextColor(color);
            ImageUtils.setTextColorForBackground(color, address2Field);

            postalField.setTextColor(color);
            ImageUtils.setTextColorForBackground(color, postalField);

            phoneField.setTextColor(color);
            ImageUtils.setTextColorForBackground(color, phoneField);

            emailField.setTextColor(color);
            ImageUtils.setTextColorForBackground(color, emailField);

            familyField.setTextColor(color);
            ImageUtils.setTextColorForBackground(color, familyField);

            if (honorificFields.size() > 0) {
                for (int i = 0; i < honorificFields.size(); i++) {
                    ((IEditText) honorificFields.get(i)).setTextColor(color);
                    ImageUtils.setTextColorForBackground(color,
                            (EditText) honorificFields.get(i));
                }
            }
            if (familyNameFields.size() > 0) {
                for (int i = 0; i < familyNameFields.size(); i++) {
                    ((IEditText) familyNameFields.get(i)).setTextColor(color);
                    ImageUtils.setTextColorForBackground(color,
                            (EditText) familyNameFields.get(i));
                }
            }

            companyField.setTextColor(color);
            ImageUtils.setTextColorForBackground(color, companyField);

            departmentField.setTextColor(color);
            ImageUtils.setTextColorForBackground(color, departmentField);
        }
    }

    public void applyTypeface(String fontName) {
        // Does nothing when getActivity() returns null, since the typeface is loaded through it.
        if (getActivity() != null) {
            Typeface typeface = ImageUtils.getTypeface(getActivity(), fontName);

            nameField.setTypeface(typeface);
            address1Field.setTypeface(typeface);
            address2Field.setTypeface(typeface);
            postalField.setTypeface(typeface);
            phoneField.setTypeface(typeface);
            emailField.setTypeface(typeface);
            familyField.setTypeface(typeface);

            if (honorificFields.size() > 0) {
                for (int i = 0; i < honorificFields.size(); i++) {
                    ((IEditText) honorificFields.get(i)).setTypeface(typeface);
                }
            }
            if (familyNameFields.size() > 0) {
                for (int i = 0; i < familyNameFields.size(); i++) {
                    ((IEditText) familyNameFields.get(i)).setTypeface(typeface);
                }
            }

            companyField.setTypeface(typeface);
            departmentField.setTypeface(typeface);
        }
    }

    /**
     * Blanks every IEditText under rowContainer, removes all rows and resets senderInfo.
     */
    public void refresh() {
        clearFields(rowContainer);
    }

    /**
     * Each view is null-checked, so this can run before binding. Row fields are not included.
     */
    public void setFieldsEnabled(boolean enable) {

        if (nameField != null) {
            nameField.setEnabled(enable);
        }

        if (address1Field != null) {
            address1Field.setEnabled(enable);
        }

        if (address2Field != null) {
            address2Field.setEnabled(enable);
        }

        if (postalField != null) {
            postalField.setEnabled(enable);
        }

        if (phoneField != null) {
            phoneField.setEnabled(enable);
        }

        if (emailField != null) {
            emailField.setEnabled(enable);
        }

        if (familyField != null) {
            familyField.setEnabled(enable);
        }

        if (addButton != null) {
            addButton.setEnabled(enable);
        }

        if (removeButton != null) {
            removeButton.setEnabled(enable);
        }

        if (searchButton != null) {
            searchButton.setEnabled(enable);
        }

        if (companyField != null) {
            companyField.setEnabled(enable);
        }

        if (departmentField != null) {
            departmentField.setEnabled(enable);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResIds.ResourceIdTable.V) {
            addRow("", "");
            return;
        }
        if (view.getId() == ResIds.ResourceIdTable.X) {
            removeLastRow();
            return;
        }
        if (view.getId() == ResIds.ResourceIdTable.K) {
            lookupPostalCode();
        }
    }

    /**
     * Only a code of exactly seven characters is looked up; anything else shows a toast. A lookup
     * already in progress is cancelled first.
     */
    void lookupPostalCode() {
        String postalCode = ImageUtils.nullToEmpty(postalField.getText().toString());

        if (postalCode.length() == 7) {
            if (lookupTask != null) {
                lookupTask.cancel(true);
                lookupTask = null;
            }
            lookupTask = new PostalLookupTask(getActivity(), postalCode, address1Field, address2Field);
            // The array passed here is not read; lookupAddress uses the postal code given to the
            // constructor.
            lookupTask.execute(new String[]{""});
        } else {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(getActivity(), getResources().getString(ResIds.StringRes.B2), 0)
                    .show();
        }
    }

    /**
     * senderInfo is optional, while fontInfo and the enabled flag are always written, even when
     * fontInfo is null.
     */
    public Bundle createArguments(SenderInfo senderInfo, FontInfo fontInfo, boolean enabled) {

        Bundle newArguments = new Bundle();

        newArguments.setClassLoader(SenderInfo.class.getClassLoader());

        if (senderInfo != null) {
            newArguments.putParcelable("KEY_SENDER_INFO", senderInfo);
        }
        newArguments.putParcelable("KEY_FONT_INFO", fontInfo);
        newArguments.putBoolean("KEY_ENABLE", enabled);
        return newArguments;
    }

    /**
     * Copies the form with empty-honorific rows dropped, unlike onPause, and returns the same
     * SenderInfo instance this fragment keeps editing.
     */
    public SenderInfo getSenderInfo() {
        commitInputToSender();
        return senderInfo;
    }

    /**
     * doInBackground runs lookupAddress on a worker thread, and onPostExecute passes the result to
     * showAddress on the main thread.
     */
    class PostalLookupTask extends AsyncTask {

        Context context;

        String postalCode;
        IEditText addressField;
        IEditText extraAddressField;

        public PostalLookupTask(Context _context,
                                String _postalCode,
                                IEditText _address1,
                                IEditText _address2) {

            context = _context;
            postalCode = _postalCode;
            addressField = _address1;
            extraAddressField = _address2;
        }

        protected String lookupAddress(String... params) {
            // The prefecture, municipality and neighbourhood parts are joined, and any null part
            // becomes empty.
            Ken ken = ContactDatabase.getInstance(context).findAddressByZipCode(postalCode);
            return ImageUtils.nullToEmpty(ken.getPrefectureKanji()) +
                    ImageUtils.nullToEmpty(ken.getMunicipalityKanji()) +
                    ImageUtils.nullToEmpty(ken.getNeighbourhoodKanji());
        }

        protected void showAddress(final String address) {

            // The field is cleared first, so an old address never remains after a lookup.
            addressField.setText("");

            // An empty result means nothing was found, and the user gets the same toast as for a
            // bad code.
            if (ImageUtils.nullToEmpty(address).length() <= 0) {

                Toast.makeText(getActivity(), getResources().getString(ResIds.StringRes.B2), 0).show();

            } else {

                if (address.length() <= 30) {

                    addressField.setText(address);

                } else {

                    // A result longer than 30 characters is only written after the user confirms.
                    // A 34-character address becomes its first 30 characters, and the field stays
                    // empty until the dialog's button is pressed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getResources().getString(ResIds.StringRes.z2))
                            .setMessage(getResources().getString(ResIds.StringRes.y2))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(ResIds.StringRes.K1),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        String shortAddress = address.substring(0, 30);
                                        addressField.setText(shortAddress);
                                    }
                                });

                    builder.create().show();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return lookupAddress((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showAddress((String) o);
        }
    }
}
