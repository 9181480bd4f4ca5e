/*
 * Backs a list of category labels where one position, selectedIndex, is drawn with the selected
 * background and white text, while every other cell is white with the normal text color. Each
 * getView call inflates a new cell. The cell is sized to the constructor's itemWidth and a height
 * taken from a dimension resource.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.epson.nenga.model.Category;

import java.util.ArrayList;

import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.DimenRes;
import app.res2.ColorRes;

public class SelectableCategoryAdapter extends BaseAdapter {

    private ArrayList categories;
    private Context context;
    /**
     * Starts at 0, so the first category is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;
    private int itemWidth;

    public SelectableCategoryAdapter( Context c, ArrayList categories, int itemWidth) {
        this.context = c;
        this.categories = categories;
        this.itemWidth = itemWidth;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index; cells already on screen keep their colors until the list redraws
     * them, for example after notifyDataSetChanged.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Object getItem( int position) {
        return categories != null ? categories.get(position) : null;
    }

    @Override
    public long getItemId( int position) {
        return 0;
    }

    @Override
    public View getView( int position,  View convertView,  ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = inflater.inflate(ResourceIdTableThree.categoryTabItem, null);

        // getDimension returns pixels as a float and the cast truncates, so 48.6 px becomes 48.
        int height = (int) context.getResources().getDimension(DimenRes.categoryItemHeight);

        vi.setLayoutParams(new AbsListView.LayoutParams(itemWidth, height));

        vi.requestLayout();

        TextView categoryName = (TextView) vi.findViewById(ResourceIdTable.categoryLabel);

        // The normal text color is set first and replaced by white further down for the selected
        // cell.
        categoryName.setTextColor(ContextCompat.getColor(context, ColorRes.categoryText));

        categoryName.setText(((Category) categories.get(position)).getName());

        categoryName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        if (selectedIndex != position) {
            vi.setBackgroundColor(Color.WHITE);
        } else {
            vi.setBackgroundColor(context.getResources().getColor(ColorRes.selectedCategoryBackground, context.getTheme()));
            categoryName.setTextColor(Color.WHITE);
        }
        return vi;
    }
}
