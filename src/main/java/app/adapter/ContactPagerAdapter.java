/*
 * Feeds a ViewPager with one AddressPreviewFragment per contact. Each fragment gets the contact,
 * the sender, the orientation, the postcard type and an address template chosen from the contact
 * and the selected sender info. instantiateItem records each live fragment in an array and
 * destroyItem clears its slot. This lets update and replaceContact push new settings into
 * fragments already built, without recreating them. Orientation and theme stay null until
 * setLandscape and setTheme are called, and a null orientation counts as vertical.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.card.CardFileUtils;
import app.clipart.AddressPreviewFragment;
import app.util.Orientation;
import app.util.PostcardType;

import com.epson.nenga.model.AddressTemplate;
import com.epson.nenga.model.AddressTemplateSelector;
import com.epson.nenga.model.Contact;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.SenderInfo;

import java.util.ArrayList;

public class ContactPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * May be null, in which case the pager shows a single page with no contact.
     */
    private final ArrayList contacts;
    private Orientation orientation;
    private PostcardType theme;
    /**
     * Live fragments by position. The array is sized to the count at the first instantiateItem and
     * not resized afterwards.
     */
    private Fragment[] fragments;
    private final FragmentManager fragmentManager;

    private Sender sender;
    private AddressTemplateSelector templateSelector;
    /**
     * コンストラクタ
     */
    public ContactPagerAdapter(FragmentManager fm, ArrayList cont, Sender sender_src, AddressTemplateSelector tempSelector) {
        super(fm);
        fragmentManager = fm;
        this.contacts = cont;
        this.sender=sender_src;
        this.templateSelector = tempSelector;
    }

    /**
     * 個々のアドレス画面に適用されるテンプレートの定義
     */
    private AddressTemplate findTemplate(Contact c, SenderInfo s, PostcardType theme, boolean isVertical) {
        // Without a selector, no template is chosen. When no sender info is selected, all the
        // sender flags are false. Example: a company contact with no sender info asks for a
        // template with only isCompanyContact set.
        if (this.templateSelector == null) return null;
        boolean isCompanyContact = (c != null && c.hasCompanyInformation());
        boolean isCompanySender = (s != null && s.hasCompanyInformation());
        boolean hasEMail = (s != null && s.hasEmailInformation());
        boolean hasPhone = (s != null && s.hasPhoneInformation());
        boolean hasAddress2 = (s != null && s.hasAddress2Information());
        return this.templateSelector.findAddressTemplate(theme, isVertical, isCompanyContact, isCompanySender,
                                                         hasEMail, hasPhone, hasAddress2, s);
    }

    /**
     * 差出人情報
     */
    private SenderInfo getSelectedSenderInfo(){
        // Only indices 0 to 2 are honoured; any other value, or an index past the end of the
        // list, gives null.
        if (sender == null || sender.getSenderInfo() == null || sender.getSenderInfo().isEmpty()
                || sender.getSelectedSenderInfo() >= sender.getSenderInfo().size()) {
            return null;
        }
        if (sender.getSelectedSenderInfo()==0){
            return (SenderInfo) sender.getSenderInfo().get(0);
        } else  if (sender.getSelectedSenderInfo()==1){
            return (SenderInfo) sender.getSenderInfo().get(1);
        } else if(sender.getSelectedSenderInfo()==2){
            return (SenderInfo) sender.getSenderInfo().get(2);
        }

        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        if(fragments!=null) {
            // The fragment's views are cleared only when the pager destroys the fragment stored in
            // that slot. The slot is nulled either way, so update and replaceContact skip it.
            if (object instanceof AddressPreviewFragment && fragments[position].equals(object)) {
                ((AddressPreviewFragment) object).clearViews();
            }
            fragments[position] = null;
        }

        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return this.contacts != null ? contacts.size() : 1;
    }

    /**
     * FragmentManagerが保持しているフラグメントは作り直させる
     *
     * @param object
     * @return
     */
    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE and -1 is POSITION_UNCHANGED. So after
        // notifyDataSetChanged, every fragment the manager holds is removed and rebuilt through
        // getItem.
        if (fragmentManager.getFragments().contains(object)) {
            return -2;
        } else {
            return -1;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(this.fragments == null)
            this.fragments=new AddressPreviewFragment[getCount()];
        // The superclass may return a fragment restored from saved state rather than one from
        // getItem. The arguments are therefore set again here to match the current data.
        AddressPreviewFragment frm =(AddressPreviewFragment) super.instantiateItem(container, position);
        ArrayList addrs =  this.contacts;
        Contact c = null;
        if (addrs != null) {
            c = (Contact) addrs.get(position);
        }
        SenderInfo s = getSelectedSenderInfo();
        // A portrait or unset orientation selects a vertical template.
        AddressTemplate tm = findTemplate(c, s, this.theme, this.orientation != Orientation.LANDSCAPE);
        try {
            frm.setArguments(frm.createArguments(c, this.sender, tm, this.orientation == Orientation.LANDSCAPE, this.theme));
        } catch (IllegalStateException e) {
            // フラグメントの状態保存後は引数を設定できないため無視する
        }
        this.fragments[position]=frm;
        return frm;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment from the current contact, sender and settings. The superclass's
        // instantiateItem calls this when no saved fragment exists for the position.
        Fragment frm = new AddressPreviewFragment();
        ArrayList addrs = this.contacts;
        Contact c = null;
        if (addrs != null) {
            c = (Contact) addrs.get(position);
        }
        SenderInfo s = getSelectedSenderInfo();
        AddressTemplate tm = findTemplate(c, s, this.theme, this.orientation != Orientation.LANDSCAPE);
        frm.setArguments(((AddressPreviewFragment) frm).createArguments(c, this.sender, tm, this.orientation == Orientation.LANDSCAPE, this.theme));
        return frm;
    }

    public String[] buildAddressLines(
            Context context) {
        SenderInfo s = getSelectedSenderInfo();
        return CardFileUtils.buildAddressStrings(context, s, this.contacts, this.templateSelector, this.orientation, this.theme);
    }

    /**
     * 向き設定等を更新する
     *
     * @param sd
     * @param landscape
     * @param theme
     */
    public void update(Sender sd, AddressTemplateSelector selector, boolean landscape, PostcardType theme) {
        // A null selector or sender keeps the current one, while landscape and theme are always
        // replaced.
        if (selector != null) this.templateSelector = selector;
        setLandscape(landscape);
        setTheme(theme);
        if(sd != null) this.sender = sd;
        if (this.fragments != null) {
            AddressPreviewFragment frm;
            // Only fragments alive in the array are refreshed in place; the others pick up the new
            // values when they are next built.
            for (int position = 0; position < this.fragments.length; position++) {
                frm = (AddressPreviewFragment) this.fragments[position];
                if (frm != null) {
                    ArrayList addrs = this.contacts;
                    Contact c = null;
                    if (addrs != null) {
                        c = (Contact) addrs.get(position);
                    }
                    frm.setLandscape(landscape);
                    frm.setPostcardType(theme);
                    SenderInfo s = getSelectedSenderInfo();
                    AddressTemplate tm = findTemplate(c, s, theme, this.orientation != Orientation.LANDSCAPE);
                    frm.setData(c, this.sender, tm);
                }
            }
        }
    }

    /**
     * 連絡先を置き換える
     *
     * @param c
     * @param position
     * @param landscape
     * @param theme
     */
    public void replaceContact(Contact c, int position, AddressTemplateSelector selector, boolean landscape, PostcardType theme) {
        if (selector != null) this.templateSelector = selector;
        setLandscape(landscape);
        setTheme(theme);
        ArrayList addrs = this.contacts;
        if (addrs != null) {
            // Writes into the list passed to the constructor, which the caller shares. Only the
            // fragment at that position is then refreshed, and only if it is alive.
            addrs.set(position, c);
        }
        if (this.fragments != null) {
            AddressPreviewFragment frm = (AddressPreviewFragment) this.fragments[position];
            if (frm != null) {
                ArrayList addrs1 = this.contacts;
                Contact c1 = null;
                if (addrs1 != null) {
                    c1 = (Contact) addrs1.get(position);
                }
                SenderInfo s = getSelectedSenderInfo();
                AddressTemplate tm = findTemplate(c1, s, theme, this.orientation != Orientation.LANDSCAPE);
                frm.setData(c1, this.sender, tm);
            }
        }
    }

    /**
     * 縦横変更時の設定
     *
     * @param landscape 横向きならtrue
     */
    public void setLandscape(boolean landscape) {
        this.orientation = landscape ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    public void setTheme(PostcardType theme) {
        this.theme = theme;
    }

}
