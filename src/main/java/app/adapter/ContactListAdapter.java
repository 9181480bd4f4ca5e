/*
 * Binds a Vector of contacts to list rows. An entry with id -1 is drawn as a bold section header;
 * every other entry is a contact row with its name, first address line and, in selection mode,
 * send and mourning history for this year and last year. Selection is held in two places matched
 * by id: each Contact's selected flag and the selectedContacts Vector. Row clicks toggle both
 * through ContactClickListener and then refresh the count label. clearSelection, selectAll,
 * restoreSelection, retainSelection and getSelectedContacts rebuild one side from the other after
 * the list or the selection changes.
 */
package app.adapter;

import app.glyph.ImageUtils;

import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;

import app.util.AppConstants;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.epson.nenga.model.Contact;
import com.epson.nenga.model.ContactHistory;
import com.epson.nenga.view.activity.AddContactActivity;
import com.epson.nenga.view.activity.ReadAddressActivity;
import com.epson.nenga.view.activity.SelectAddressActivity;

import java.util.Vector;

/**
 * 連絡先リスト
 */
public class ContactListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Rows in display order, which may include header entries with id -1.
     */
    private Vector contacts;
    /**
     * This reference is replaced by getSelectedContacts and retainSelection. A caller still
     * holding the old Vector stops seeing later changes.
     */
    private Vector selectedContacts;
    private TextView countText;
    /**
     * Turns on the history icons and the tap-to-edit action on the contact body.
     */
    private boolean selectionMode;

    /**
     * コンストラクタ
     *
     * @param activity
     * @param contacts
     * @param countText
     * @param selectedContacts
     */
    public ContactListAdapter(
            Activity activity,
            Vector contacts,
            TextView countText,
            Vector selectedContacts,
            boolean selectionMode) {
        this.activity = activity;
        this.contacts = contacts;
        this.countText = countText;
        this.selectedContacts = selectedContacts;
        this.selectionMode = selectionMode;
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each icon is visible only when its history flag is set, and a null history hides both icons.
     * A null image view is skipped. INVISIBLE keeps the icon's space, so the row does not shift.
     */
    private void setHistoryIcons(ImageView mourningImg, ImageView sentImg, ContactHistory history) {
        boolean isMourning = false, isSending = false;
        if (history != null) {
            isMourning = history.isMourning();
            isSending = history.isSending();
        }
        if (mourningImg != null) mourningImg.setVisibility((isMourning) ? View.VISIBLE : View.INVISIBLE);
        if (sentImg != null) sentImg.setVisibility((isSending) ? View.VISIBLE : View.INVISIBLE);
    }

    private static class ViewHolder {
        TextView nameView, boldNameView, headerText, addressView, titleView;
        LinearLayout historyLayout1, historyLayout2, historyLayout3, contactLayout, headerLayout;
        FrameLayout clickArea;
        View divider;
        ImageView selectedIcon, sendingIcon1, sendingIcon2, sentIcon, mourningIcon1, mourningIcon2;
    }

    /**
     * Returns a View that displays the data at the specified position
     * in the data set.
     *
     * @param position    The position of the item within the adapter's data set
     *                    of the item whose view we want.
     * @param convertView The old view to reuse, or null. Note: You should check
     *                    that this view is non-null and of an appropriate type before
     *                    using. If it is not possible to convert this view to display
     *                    the correct data, this method can create a new view.
     *                    Heterogeneous lists can specify their number of view types,
     *                    so that this View is always of the right type (see
     *                    {@link #getViewTypeCount()} and {@link #getItemViewType(int)}).
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(ResourceIdTableThree.contact_list_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(ResourceIdTable.contact_name);
            holder.boldNameView = (TextView) convertView.findViewById(ResourceIdTable.header_name);
            holder.headerLayout = (LinearLayout) convertView.findViewById(ResourceIdTable.header_layout);

            // boldNameView and headerText are both looked up from header_name, so they refer to
            // the same TextView.
            holder.headerText=(TextView)convertView.findViewById(ResourceIdTable.header_name);
            holder.contactLayout = (LinearLayout) convertView.findViewById(ResourceIdTable.contact_layout);
            holder.divider = convertView.findViewById(ResourceIdTable.divider);
            holder.selectedIcon = (ImageView) convertView.findViewById(ResourceIdTable.check_mark);
            holder.addressView = (TextView) convertView.findViewById(ResourceIdTable.contact_address);
            holder.sentIcon = (ImageView) convertView.findViewById(ResourceIdTable.edit_icon);
            holder.sentIcon.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
            holder.historyLayout1 = (LinearLayout) convertView.findViewById(ResourceIdTable.history_layout);
            holder.historyLayout2 = (LinearLayout) convertView.findViewById(ResourceIdTable.this_year_layout);

            // this_year_layout holds the current year's mourning and sent icons, and
            // last_year_layout holds the previous year's. Their bitmaps are loaded from file once
            // per inflated row, not on every bind.
            holder.mourningIcon1 = (ImageView) holder.historyLayout2.findViewById(ResourceIdTable.this_year_mourning_icon);
            holder.mourningIcon2 = (ImageView) holder.historyLayout2.findViewById(ResourceIdTable.this_year_sent_icon);

            holder.historyLayout3 = (LinearLayout) convertView.findViewById(ResourceIdTable.last_year_layout);
            holder.sendingIcon1 = (ImageView) holder.historyLayout3.findViewById(ResourceIdTable.last_year_mourning_icon);
            holder.sendingIcon2 = (ImageView) holder.historyLayout3.findViewById(ResourceIdTable.last_year_sent_icon);

            holder.mourningIcon2.setImageBitmap(ImageUtils.loadFileBitmap(AppConstants.sentThisYearImage));
            holder.mourningIcon1.setImageBitmap(ImageUtils.loadFileBitmap(AppConstants.mourningThisYearImage));

            holder.sendingIcon2.setImageBitmap(ImageUtils.loadFileBitmap(AppConstants.sentLastYearImage));
            holder.sendingIcon1.setImageBitmap(ImageUtils.loadFileBitmap(AppConstants.mourningLastYearImage));

            holder.clickArea = (FrameLayout) convertView.findViewById(ResourceIdTable.select_area);
            holder.titleView = (TextView) convertView.findViewById(ResourceIdTable.title_text);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset first, because a recycled row may still show the check mark of the contact it
        // displayed before.
        holder.selectedIcon.setVisibility(View.INVISIBLE);
        // A position past the end of the Vector leaves the row with only its check mark hidden.
        if (position < contacts.size()) {
            Contact contact = (Contact) contacts.get(position);
            // An id of -1 marks a header entry, and the entry's name becomes the header text.
            if (contact != null && contact.getId() == -1) {
                holder.contactLayout.setVisibility(View.GONE);
                // 見出し行として表示する
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.boldNameView.setTypeface(Typeface.DEFAULT_BOLD);
                holder.headerText.setText(contact.getName());
                // Dividers separate header sections, so the header at position 0 gets none.
                if (position == 0) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                holder.historyLayout1.setVisibility(View.GONE);
            } else {
                holder.contactLayout.setVisibility(View.VISIBLE);
                holder.headerLayout.setVisibility(View.GONE);
                // Family name and name are joined with no separator, and a null part becomes
                // empty.
                holder.nameView.setText(ImageUtils.nullToEmpty(contact.getFamilyName()) + ImageUtils.nullToEmpty(contact.getName()));
                holder.divider.setVisibility(View.GONE);
                holder.addressView.setText(ImageUtils.nullToEmpty(contact.getAddress1()));

                // Matches by id rather than by reference. A match also sets the contact's flag, so
                // the flag agrees with the Vector.
                for (int i = 0; i < selectedContacts.size(); i++) {
                    if (((Contact) selectedContacts.get(i)).getId() == contact.getId()) {
                        holder.selectedIcon.setVisibility(View.VISIBLE);
                        contact.setSelected(true);
                        break;
                    }
                }
                if (this.selectionMode) {
                    holder.contactLayout.setOnClickListener(v -> onContactClicked(contact, v));
                }
                // A new listener is attached on every bind so that it captures this row's contact
                // and check icon, not those of the row's previous use.
                holder.clickArea.setOnClickListener(new ContactClickListener(contact, holder.selectedIcon, this.countText));
                if (this.selectionMode) {
                    holder.historyLayout1.setVisibility(View.VISIBLE);
                    // The current year's history fills this_year_layout. The previous year's
                    // history fills last_year_layout unless isSpecialYear hides it. Example: in
                    // year Y only findHistory(Y) and findHistory(Y-1) are read.
                    int currentYear = AppConstants.getCurrentYear();
                    ContactHistory h = contact.findHistory(currentYear);
                    setHistoryIcons(holder.mourningIcon1, holder.mourningIcon2, h);

                    if (AppConstants.isSpecialYear(currentYear)) {
                        holder.historyLayout3.setVisibility(View.GONE);
                    } else {
                        h = contact.findHistory(currentYear - 1);
                        setHistoryIcons(holder.sendingIcon1, holder.sendingIcon2, h);
                    }
                } else {
                    // Outside selection mode, the history block and the edit icon are both hidden.
                    holder.historyLayout1.setVisibility(View.GONE);
                    holder.sentIcon.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Sets the editor's static edit-mode flag before starting it and passes the contact under the
     * PUT_CONTACT extra. It uses request code 2, so the result reaches the hosting activity's
     * onActivityResult with that code. REORDER_TO_FRONT brings an already running editor forward
     * instead of starting another one.
     */
    private void openContactEditor(Contact targetContact) {
        AddContactActivity.isEditMode = true;
        Intent intent = new Intent(activity, AddContactActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("PUT_CONTACT", targetContact);
        activity.startActivityForResult(intent, 2);
    }

    private void onContactClicked(Contact clickedContact, View view) {
        openContactEditor(clickedContact);
    }

    /**
     * 連絡先の選択状態を切り替える
     */
    private class ContactClickListener implements View.OnClickListener {
        Contact contact;
        ImageView selectedIcon;
        TextView countText;

        public ContactClickListener(Contact contact, ImageView selectedIcon, TextView countText) {
            this.contact = contact;
            this.selectedIcon = selectedIcon;
            this.countText = countText;
        }

        @Override
        public void onClick(View v) {
            // The selection is toggled only when the host is SelectAddressActivity or
            // ReadAddressActivity, and only SelectAddressActivity is told to update its selection
            // state. The check icon's visibility serves as the current state.
            if (getActivity(ContactListAdapter.this) instanceof SelectAddressActivity) {
                if (selectedIcon.getVisibility() == View.VISIBLE) {
                    // Walks backwards so that removing an element does not shift the next index to
                    // check. Every entry with this id is removed, so duplicates are cleared too.
                    for (int i = getSelectedContacts(ContactListAdapter.this).size() - 1; i >= 0; i--) {
                        if (((Contact) getSelectedContacts(ContactListAdapter.this).get(i)).getId() == contact.getId()) {
                            getSelectedContacts(ContactListAdapter.this).remove(i);
                        }
                    }
                    contact.setSelected(false);
                    selectedIcon.setVisibility(View.INVISIBLE);
                } else {
                    selectedIcon.setVisibility(View.VISIBLE);
                    // No check is made for an existing entry with the same id; only the hidden
                    // check mark leads here.
                    getSelectedContacts(ContactListAdapter.this).add(this.contact);
                    contact.setSelected(true);
                }
                ((SelectAddressActivity) getActivity(ContactListAdapter.this)).updateSelectionState();
            } else if (getActivity(ContactListAdapter.this) instanceof ReadAddressActivity) {
                if (selectedIcon.getVisibility() == View.VISIBLE) {
                    for (int i = getSelectedContacts(ContactListAdapter.this).size() - 1; i >= 0; i--) {
                        if (((Contact) getSelectedContacts(ContactListAdapter.this).get(i)).getId() == contact.getId()) {
                            getSelectedContacts(ContactListAdapter.this).remove(i);
                        }
                    }
                    selectedIcon.setVisibility(View.INVISIBLE);
                    contact.setSelected(false);
                } else {
                    selectedIcon.setVisibility(View.VISIBLE);
                    getSelectedContacts(ContactListAdapter.this).add(this.contact);
                    contact.setSelected(true);
                }
            }
            // The count is refreshed for any host, even when nothing was toggled.
            refreshCount(ContactListAdapter.this);
        }
    }

    public void clearSelection() {
        // Clears the flag on every row, then empties the Vector in place, so anyone holding this
        // Vector sees it empty.
        if (contacts != null && selectedContacts != null) {
            for (Contact c : (Vector<Contact>)contacts) {
                c.setSelected(false);
            }
            selectedContacts.removeAllElements();
            updateCountText();
        }
    }

    public Vector getContacts() {
        return contacts;
    }

    public Vector getSelectedContacts() {
        // Rebuilds the selection from the flags and replaces the field with the new Vector. Later
        // clicks, count updates and retainSelection then use this Vector. Order follows the list.
        selectedContacts = new Vector();
        if (this.contacts != null) {
            for (int i = 0; i < this.contacts.size(); i++) {
                Contact contact = (Contact) this.contacts.get(i);
                if (contact.isSelected()) this.selectedContacts.add(contact);
            }
        }
        return selectedContacts;
    }

    public void restoreSelection() {
        // Does nothing when the selection is empty, so existing flags stay unchanged. Otherwise
        // each row's flag becomes true exactly when its id appears in the selection. Example:
        // selection ids {3, 7} over rows 1, 3 and 5 mark only row 3.
        if (this.contacts != null && this.selectedContacts != null && this.selectedContacts.size() > 0) {
            for (int i = 0; i < this.contacts.size(); i++) {
                ((Contact) this.contacts.get(i)).setSelected(false);
                for (int j = 0; j < this.selectedContacts.size(); j++) {
                    if (((Contact)this.contacts.get(i)).getId() == ((Contact)this.selectedContacts.get(j)).getId()) {
                        ((Contact)this.contacts.get(i)).setSelected(true);
                    }
                }
            }
        }
    }

    public void selectAll() {
        if (contacts != null && selectedContacts != null) {

            // Every flag and the Vector are reset before re-adding, so calling this twice does not
            // duplicate entries.
            for (Contact c : (Vector<Contact>) contacts){
                c.setSelected(false);
            }
            selectedContacts.removeAllElements();

            for (int i = 0; i < this.contacts.size(); i++) {
                Contact contact = (Contact) this.contacts.get(i);
                // Header rows, with id -1, are never selected.
                if (contact.getId() == -1) continue;
                contact.setSelected(true);
                this.selectedContacts.add(contact);
            }
            updateCountText();
        }
    }

    /**
     * Static accessors that let ContactClickListener reach the outer adapter's fields.
     */
    private static Activity getActivity(ContactListAdapter adapter){
        return adapter.activity;
    }
    private static Vector getSelectedContacts(ContactListAdapter adapter){
        return adapter.selectedContacts;
    }
    private static void refreshCount(ContactListAdapter adapter){
        adapter.updateCountText();
    }

    private void updateCountText() {
        // The label and the count are joined with a full-width colon. Example: label L with 4
        // selections gives "L：4".
        String countStr = activity.getResources().getString(StringRes.selected_count);
        countStr = countStr + "：" + selectedContacts.size();
        countText.setText(countStr);
    }

    public void retainSelection() {
        // Keeps only the selected entries whose id still appears in the list, in list order; a
        // selected entry matching two rows is kept twice. The kept objects are the old selection's
        // instances, not the list's. A null or empty selection becomes an empty Vector.
        Vector newSelectedContacts = new Vector();
        if (this.contacts != null && this.selectedContacts != null && this.selectedContacts.size() > 0) {
            for (int i = 0; i < this.contacts.size(); i++) {
                for (int j = 0; j < this.selectedContacts.size(); j++) {
                    if (((Contact)this.contacts.get(i)).getId() == ((Contact)this.selectedContacts.get(j)).getId()) {
                        newSelectedContacts.add(this.selectedContacts.get(j));
                    }
                }
            }
        }
        this.selectedContacts = newSelectedContacts;
        updateCountText();
    }
}
