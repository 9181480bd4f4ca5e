/*
 * Pages through four SenderInfoFragment screens, each built from the matching entry of the
 * sender's info list and the sender's FontInfo. Fragments are cached in an array filled by both
 * getItem and instantiateItem, so pages restored by the FragmentManager are tracked as well.
 * getSenderInfos gathers the current values back page by page.
 */
package app.adapter;

import androidx.fragment.app.FragmentStatePagerAdapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.clipart.SenderInfoFragment;

import com.epson.nenga.model.FontInfo;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.SenderInfo;

import java.util.ArrayList;
import java.util.List;

public class SenderPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private SenderInfoFragment fragments[];
    public ArrayList senderInfoList;
    private FontInfo fontInfo;
    /**
     * Page that refreshSelected acts on; 0 until setCurrentPosition is called.
     */
    private int currentPosition;

    public SenderPagerAdapter(FragmentManager fm, Sender sender) {
        super(fm);
        fragmentManager = fm;
        senderInfoList = sender.getSenderInfo();
        fontInfo = sender.getFontInfo();
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2: position none (recreate the page), -1: position unchanged
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.contains(object)) {
            return -2;
        }
        return -1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The array may not exist yet when the pager restores saved fragments without calling
        // getItem.
        if(fragments == null) {
            fragments = new SenderInfoFragment[4];
        }

        SenderInfoFragment item = (SenderInfoFragment)super.instantiateItem(container, position);
        fragments[position] = item;
        return item;
    }

    @Override
    public Fragment getItem(int position) {

        if(fragments == null) {
            fragments = new SenderInfoFragment[4];
        }
        if(fragments[position] == null) {
            SenderInfoFragment f = new SenderInfoFragment();
            SenderInfo senderInfo = null;
            // Pages beyond the list length, or any page when the list is null, start with a null
            // SenderInfo.
            if(senderInfoList != null && senderInfoList.size() > position) senderInfo = (SenderInfo)senderInfoList.get(position);
            // The last page (position 3) gets false as the third argument; pages 0 to 2 get true.
            f.setArguments(f.createArguments(senderInfo, fontInfo, position != 3));
            fragments[position] = f;
        }
        return fragments[position];
    }

    public void refreshSelected(){
        if(fragments != null && fragments[currentPosition] != null) fragments[currentPosition].refresh();
    }

    public Fragment getFragmentAt(int position) {
        if(fragments == null) return null;
        return fragments[position];
    }

    public Fragment[] getFragments(){
        return fragments;
    }

    /**
     * Returns four entries, one per page: the page's own SenderInfo if it has one, else the
     * original list entry, else an empty SenderInfo.
     */
    public ArrayList getSenderInfos(){

        ArrayList senderInfos = new ArrayList();
        for(int i = 0; i < getCount(); i++) {
            SenderInfoFragment fragment = fragments[i];
            if(fragment != null && fragment.getSenderInfo() != null) {
                senderInfos.add(fragment.getSenderInfo());
            }
            else if(senderInfoList != null && senderInfoList.size() > i) senderInfos.add(senderInfoList.get(i));
            else senderInfos.add(new SenderInfo());
        }
        return senderInfos;
    }

    public void setFontColor(int color) {
        // Edits the sender's FontInfo object in place; ignored when the sender had none.
        if(fontInfo != null) fontInfo.setColor(color);
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void setFontName(String fontName) {
        if(fontInfo != null) fontInfo.setFontName(fontName);
    }
}
