/*
 * Shows one page of the color palette as a grid. The arguments carry the selected color, page
 * index, pen flag and height. onCreateView turns AppConstants.colorTable into packed RGB values,
 * cuts out this page's slice, wraps each value in an IColor and hands the slice to
 * ColorPaletteAdapter. Tapping a cell marks it selected in the adapter and reports it to
 * ColorListener; with no listener set, taps change nothing. setSelectedColor lets the owning pager
 * push a selection once the view exists.
 */
package app.clipart;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.adapter.ColorPaletteAdapter;
import app.res2.R;
import app.util.AppConstants;

import com.epson.nenga.model.IColor;

/**
 * One page of the color palette grid.
 */

public class ColorGridFragment extends Fragment {

    /**
     * These are the lengths of the color arrays for the default and pen palettes; pageSize is the
     * number of colors on every page but the last.
     */
    public static int colorCountDefault = 41;
    public static int colorCountPen = 40;
    public static int pageSize = 20;

    private IColor selectedColor;
    private int pageIndex;
    private boolean colorOfPen;
    /**
     * This flag is not in the arguments; setSelectWhite must be called before onCreateView for the
     * adapter to get it.
     */
    private boolean selectWhite;
    private int popupHeight;
    private ColorPaletteAdapter colorAdapter;
    private ColorListener colorListener;


    private void restoreArguments() {
        Bundle args = getArguments();
        if (args != null) {
            selectedColor = (IColor) args.getSerializable("COLOR_SELECTED");
            colorOfPen = args.getBoolean("COLOR_OF_PEN");
            pageIndex = args.getInt("PAGE_INDEX");
            popupHeight = args.getInt("POPUP_HEIGHT");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        restoreArguments();
        GridView gridView = (GridView) inflater.inflate(R.layout.grid_view_layout, null);

        // from this page on the colors carry white
        boolean haveWhite = pageIndex >= (colorOfPen ? 2 : 3);

        colorAdapter = new ColorPaletteAdapter(
                getActivity(),
                buildColorItems(haveWhite),
                selectedColor,
                pageIndex,
                popupHeight,
                colorOfPen
        );
        colorAdapter.setLargePreview(selectWhite);
        gridView.setAdapter(colorAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is updated only when a listener is set, so the adapter and
                // listener cannot disagree.
                if (colorListener != null) {
                    IColor selected = (IColor) colorAdapter.getItem(position);
                    new StringBuilder().append("Color:").append(selected.getColor()).append(" White:")
                            .append(selected.isHaveWhite());
                    colorAdapter.setSelectedColor(selected);
                    colorListener.onColorSelected(selected);
                }
            }
        });
        return gridView;
    }

    public Bundle createArguments(IColor selectedColor, int pageIndex, boolean colorOfPen, int popupHeight) {
        Bundle args = new Bundle();
        args.putSerializable("COLOR_SELECTED", selectedColor);
        args.putInt("PAGE_INDEX", pageIndex);
        args.putBoolean("COLOR_OF_PEN", colorOfPen);
        args.putInt("POPUP_HEIGHT", popupHeight);
        return args;
    }

    /**
     * The value is stored for a view not yet created and is passed straight to the adapter once it
     * exists.
     */
    public void setSelectedColor(IColor color) {
        this.selectedColor = color;
        if (colorAdapter != null) {
            colorAdapter.setSelectedColor(color);
        }
    }

    /**
     * Builds the palette colors from the color table; the pen palette skips the last entry.
     */
    private int[] buildPaletteColors() {
        int size = AppConstants.colorTable.length;
        // The array is sized by the fixed capacity, not by the table length. Slots past the copied
        // colors stay 0. A table entry that would overflow the array, or a row with fewer than
        // three values, throws inside the try and is skipped.
        int count = colorOfPen ? (size - 1) : size;
        int capacity = colorOfPen ? ColorGridFragment.colorCountPen : ColorGridFragment.colorCountDefault;
        int[] colors = new int[capacity];

        int index = 0;
        for (int i = 0; i < count; i++) {
            try {
                int r = AppConstants.colorTable[i][0];
                int g = AppConstants.colorTable[i][1];
                int b = AppConstants.colorTable[i][2];
                int color = Color.rgb(r, g, b);
                // The index advances only after a successful write, so a skipped entry leaves no
                // gap.
                colors[index++] = color;
            } catch (Exception e) {
                new StringBuilder().append(ColorGridFragment.class.getSimpleName()).append(" ").append(e.getMessage());
            }
        }
        return colors;
    }

    /**
     * Builds the IColor items of this page; the last page takes all remaining colors.
     */
    private IColor[] buildColorItems(boolean haveWhite) {
        int[] allColors = buildPaletteColors();
        int pageCount;
        if (colorOfPen) {
            // The pen palette is repeated once to double its length: 40 colors become 80, which
            // fill four pages of 20.
            int[] singlePageColors = allColors.clone();
            allColors = new int[singlePageColors.length * 2];
            System.arraycopy(singlePageColors, 0, allColors, 0, singlePageColors.length);
            System.arraycopy(singlePageColors, 0, allColors, singlePageColors.length, singlePageColors.length);
            pageCount = 4;
        } else {
            pageCount = 3;
        }
        int startIndex = pageIndex * pageSize;

        // The last page runs to the array end. In the default palette of 41, page 2 spans 40 to 41
        // and holds one color; in the doubled pen palette, page 3 spans 60 to 80.
        int endIndex = (pageIndex == pageCount - 1) ? allColors.length : (startIndex + pageSize);
        int size = endIndex - startIndex;
        IColor[] items = new IColor[size];
        for (int i = startIndex; i < endIndex; i++) {
            int color = allColors[i];
            // Every item on a page gets the same haveWhite flag.
            items[i - startIndex] = new IColor(color, haveWhite);
        }
        return items;
    }

    public void setColorListener(ColorListener listener) {
        this.colorListener = listener;
    }

    public void setSelectWhite(boolean selectWhite) {
        this.selectWhite = selectWhite;
    }

    public interface ColorListener {
        void onColorSelected(IColor item);
    }

}
