/*
 * Supplies one row per Category, showing its thumbnail from app storage, a badge when the content
 * is paid but not yet purchased, and a frame marking the row at selectedIndex. The list and the
 * index are set from outside and read on each getView call, so changes show once the list is
 * redrawn.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.res2.DrawableRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.util.AppConstants;

import com.epson.nenga.model.Category;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * Raw list cast to Category per row; null makes the adapter report zero items.
     */
    private ArrayList categories;

    private int selectedIndex;

    public CategoryAdapter(Context ctx, ArrayList categories){
        this.categories = categories;
        inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the index and redraws nothing by itself. It starts at 0, so the first row is
     * framed as selected until this is called.
     */
    public void setSelectedIndex(int index){
        selectedIndex = index;
    }

    public void setCategories(ArrayList categories){
        this.categories = categories;
    }

    @Override
    public int getCount() {
        if (categories != null) {
            return categories.size();
        }
        else return 0;
    }

    @Override
    public Object getItem(int position) {
        if(categories != null) return categories.get(position);
        else return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = inflater.inflate(ResourceIdTableThree.categoryItem, null);
        ImageView imageView = (ImageView)v.findViewById(ResourceIdTable.categoryImage);
        ImageView freeIcon = (ImageView)v.findViewById(ResourceIdTable.categoryPaidIcon);
        Category category = (Category)categories.get(position);

        File file = AppConstants.getAppFile(category.getThumbnail(false));

        // A missing or unreadable thumbnail file raises an IOException that is dropped, leaving
        // the image view empty.
        try {
            InputStream is = new FileInputStream(file);

            Drawable d = Drawable.createFromStream(is, null);
            is.close();

            imageView.setImageDrawable(d);
        }
        catch (IOException ioe){
        }

        // INVISIBLE keeps the badge's space in the layout, so rows stay the same size whether or
        // not it shows.
        if(category.isPaidContent && !category.isPurchased) freeIcon.setVisibility(View.VISIBLE);
        else freeIcon.setVisibility(View.INVISIBLE);

        if(selectedIndex == position) imageView.setBackgroundResource(DrawableRes.categorySelectedFrame);
        else imageView.setBackgroundResource(DrawableRes.categoryFrame);

        return v;
    }
}
