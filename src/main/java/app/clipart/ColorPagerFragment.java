/*
 * Hosts the palette pages in a ViewPager with a circle indicator beneath it. Before the view is
 * created, the owner calls setHeights, setSelectWhite, setColorListener, setSelectedColor and, if
 * needed, setCurrentPage. onCreateView passes these to PenPagerAdapter, which supplies the
 * ColorGridFragment pages, and opens the chosen page. A page change records the position and
 * pushes the selected color to that page, and setSelectedColor after creation refreshes the
 * adapter.
 */
package app.clipart;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.PenPagerAdapter;
import app.res2.R;
import app.util.AppConstants;

import com.epson.nenga.model.IColor;
import com.epson.nenga.view.widget.CirclePageIndicator;

public class ColorPagerFragment extends Fragment {
    private ViewPager pager;
    private CirclePageIndicator indicator;
    private PenPagerAdapter pagerAdapter;
    private IColor selectedColor;
    /**
     * In the default palette this is overwritten in onCreateView by the page holding the selected
     * color.
     */
    private int currentPage;  // viewpager index currently selected
    private boolean colorOfPen;
    private int lastPage;
    private boolean selectWhite;
    private int pagerHeight;
    private int indicatorHeight;
    private ColorGridFragment.ColorListener colorListener;


    /**
     * Returns the pager page that holds the given color in the color table.
     */
    private int findPageIndex(IColor selectedColor) {
        // The page is found by comparing packed RGB values with each table row, and the first
        // match wins. The row index is divided by 20, matching ColorGridFragment.pageSize: a color
        // at row 45 is on page 2. No match leaves the index at 0, giving page 0, and a null color
        // also gives page 0.
        if (selectedColor != null) {
            int index = 0;
            int count = AppConstants.colorTable.length;
            for (int i = 0; i < count; i++) {
                int color1 = selectedColor.getColor();
                int r = AppConstants.colorTable[i][0];
                int g = AppConstants.colorTable[i][1];
                int b = AppConstants.colorTable[i][2];
                int color2 = Color.rgb(r, g, b);
                if (color1 == color2) {
                    index = i;
                    break;
                }
            }
            return index / 20;
        }
        return 0;
    }

    private void restoreArguments() {
        Bundle args = getArguments();
        if (args != null) {
            colorOfPen = args.getBoolean("COLOR_OF_PEN");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        restoreArguments();
        View view = inflater.inflate(R.layout.color_palette_layout, null);
        pager = view.findViewById(R.id.pager_color);
        indicator = view.findViewById(R.id.line_indicator);
        // The added 10 is kept in adjustedHeight, so the adapter also receives the enlarged
        // height.
        int adjustedHeight = pagerHeight;
        // Heights are applied only when positive; otherwise the layout heights stay and the
        // adapter receives the given value unchanged.
        if (pagerHeight > 0) {
            adjustedHeight = pagerHeight + 10;
            pager.getLayoutParams().height = adjustedHeight;
            indicator.getLayoutParams().height = indicatorHeight;
        }

        pagerAdapter = new PenPagerAdapter(getChildFragmentManager(), colorOfPen,adjustedHeight);
        // Only the default palette jumps to the page of the selected color; the pen palette opens
        // at whatever setCurrentPage stored, or page 0.
        if (!colorOfPen) {
            currentPage = findPageIndex(selectedColor);
        }
        pagerAdapter.setShowPreview(selectWhite);
        pagerAdapter.setListener(colorListener);
        pagerAdapter.setColor(selectedColor);

        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPage);
        // The indicator is bound after the adapter and starting page are set.
        indicator.setViewPager(pager);
        indicator.setFillColor(getResources().getColor(R.color.indicator_fill_color, getActivity().getTheme()));
        indicator.setPageColor(Color.WHITE);
        indicator.setBackgroundColor(Color.LTGRAY);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                lastPage = position;
                currentPage = position;
                // This cast needs the adapter to return a ColorGridFragment for every position.
                ColorGridFragment cf = (ColorGridFragment) pagerAdapter.getItem(position);
                cf.setSelectedColor(selectedColor);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return view;
    }

    /**
     * Only the pen flag travels in the bundle; the heights, color, preview flag, listener and page
     * are plain fields set through the setters.
     */
    public Bundle createArguments(Boolean colorOfPen) {
        Bundle args = new Bundle();
        args.putBoolean("COLOR_OF_PEN", colorOfPen);
        return args;
    }

    public int  getCurrentPage(){
        return currentPage;
    }

    public void setColorListener(ColorGridFragment.ColorListener listener) {
        this.colorListener = listener;
    }

    /**
     * Before the view exists, the color is only stored and reaches the adapter in onCreateView;
     * afterwards, notifyDataSetChanged makes the pager redraw its pages.
     */
    public void setSelectedColor(IColor color) {
        this.selectedColor = color;
        if (pagerAdapter != null) {
            pagerAdapter.setColor(color);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectWhite(boolean selectWhite) {
        this.selectWhite = selectWhite;
    }

    public void setHeights(int pagerHeight, int indicatorHeight) {
        this.pagerHeight = pagerHeight;
        this.indicatorHeight = indicatorHeight;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
