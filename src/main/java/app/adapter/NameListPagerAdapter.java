/*
 * Feeds a ViewPager with one PhotoPreviewFragment per file name in the list, all using the same
 * postcard type. instantiateItem keeps each fragment in an array that grows with the list.
 * getItemPosition makes fragments held by the FragmentManager be recreated after
 * notifyDataSetChanged.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.clipart.PhotoPreviewFragment;
import app.util.PostcardType;

import java.util.ArrayList;
import java.util.Arrays;

public class NameListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Entries are read as file name strings, and a null list gives zero pages.
     */
    ArrayList contacts;
    private PostcardType theme;
    private Fragment[] fragments;
    private FragmentManager fragmentManager;
    /**
     * コンストラクタ
     */
    public NameListPagerAdapter(FragmentManager fm, ArrayList contacts, PostcardType ptype) {
        super(fm);
        PostcardType defaultType = PostcardType.NEW_YEAR;
        this.fragmentManager=fm;
        this.contacts = contacts;
        this.theme = ptype;
    }

    @Override
    public int getCount() {
        return this.contacts==null?0:this.contacts.size();
    }

    /**
     * FragmentManagerが保持しているフラグメントは作り直させる
     * @param object
     * @return
     */
    @Override
    public int getItemPosition(Object object) {
        if(fragmentManager.getFragments().contains(object) ){
            return -2;
        }
        else {
            return -1;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Grows the array when the list has grown since the last call, keeping existing entries;
        // for example, 3 slots become 5. The array never shrinks.
        if(this.fragments == null)
            this.fragments=new PhotoPreviewFragment[getCount()];
        else if(this.fragments.length < getCount())
            this.fragments=Arrays.copyOf(this.fragments, getCount());
        PhotoPreviewFragment frm =(PhotoPreviewFragment) super.instantiateItem(container, position);
        this.fragments[position]=frm;
        return frm;
    }
    @Override
    public Fragment getItem(int position) {
        PhotoPreviewFragment frm = new PhotoPreviewFragment();
        String fileName = (String)contacts.get(position);
        frm.setArguments(frm.createArguments(fileName, this.theme));
        return frm;
    }

}
