/*
 * Serves three color grid pages, or four when includeExtra is set, creating each ColorGridFragment
 * once and caching it in an array. The color, listener and preview flag are copied into a fragment
 * only when it is created. Afterwards only setColor reaches existing fragments, so setListener and
 * setShowPreview take effect only for pages built after they are called.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.clipart.ColorGridFragment;

import com.epson.nenga.model.IColor;

/**
 * 色選択用ページャーアダプタ
 */
public class PenPagerAdapter extends FragmentStatePagerAdapter {

    private boolean includeExtra;
    private int mode;
    private ColorGridFragment.ColorListener listener;
    private ColorGridFragment[] fragments;
    private boolean showPreview;
    private IColor color;

    /**
     * コンストラクタ
     */
    public PenPagerAdapter(FragmentManager fm, boolean alpha, int mode) {
        super(fm);
        this.includeExtra = alpha;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return this.includeExtra ? 4 : 3;
    }

    @Override
    public Fragment getItem(int position) {
        // The array length matches getCount, so valid positions are 0 to 2, or 0 to 3.
        if (this.fragments == null) {
            this.fragments = this.includeExtra ? new ColorGridFragment[4] : new ColorGridFragment[3];
        }
        ColorGridFragment item = this.fragments[position];
        if (item == null) {
            item = new ColorGridFragment();
            // Each page receives its index, the current color, includeExtra and mode as arguments.
            item.setArguments(item.createArguments(this.color, position, this.includeExtra, this.mode));
            item.setSelectWhite(this.showPreview);
            item.setColorListener(this.listener);
            this.fragments[position] = item;
        }
        return this.fragments[position];
    }

    public void setListener(ColorGridFragment.ColorListener listener) {
        this.listener = listener;
    }

    public void setColor(IColor color) {
        this.color = color;
        if (this.fragments != null) {
            for (int i = 0; i < this.fragments.length; i++) {
                ColorGridFragment item = this.fragments[i];
                if (item != null) item.setSelectedColor(color);
            }
        }
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

}
