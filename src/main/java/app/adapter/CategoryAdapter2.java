/*
 * Builds a list with one row per Category. Each row shows a thumbnail read from a file and the
 * category name. Paid categories also get a subtitle and their own background. Every getView call
 * inflates a new row, fills a CategoryHolder with the row's three views, and stores that holder as
 * the row's tag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.nenga.model.Category;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.ColorRes;
import app.util.AppConstants;

public class CategoryAdapter2 extends BaseAdapter {
    /**
     * Raw list whose elements getView casts to Category; when it is null getCount reports 0 rows.
     */
    private final ArrayList categories;
    private final Context context;
    /**
     * References to one row's thumbnail, name and subtitle views, attached to the row with setTag.
     */
    class CategoryHolder {
        ImageView thumbnailView;
        TextView nameView;
        TextView subtitleView;
    }


    public CategoryAdapter2(Context c,  ArrayList categories) {
        super();
        this.context = c;
        this.categories = categories;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView( int position,  View convertView,  ViewGroup parent) {
        // There is no null check here because the list is only asked for positions below getCount,
        // which is 0 when the list is null.
        Category category = (Category) categories.get(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = mInflater.inflate(ResourceIdTableThree.categoryListItem, null);

        if (category.isPaid()) {
            vi.setBackgroundResource(ColorRes.paidCategoryBackground);
        }

        CategoryHolder holder = new CategoryHolder();

        holder.thumbnailView = (ImageView) vi.findViewById(ResourceIdTable.categoryThumbnail);
        holder.nameView = (TextView) vi.findViewById(ResourceIdTable.categoryName);
        holder.subtitleView = (TextView) vi.findViewById(ResourceIdTable.categorySubtitle);
        vi.setTag(holder);

        // Load category thumbnail
        File appFile = AppConstants.getAppFile(category.getThumbnail(true));

        // try-with-resources closes the stream whether or not decoding works; if
        // Drawable.createFromStream cannot decode the file it returns null and the image stays
        // empty.
        try (FileInputStream fileInputStream = new FileInputStream(appFile)) {

            holder.thumbnailView.setImageDrawable(Drawable.createFromStream(fileInputStream, null));
        } catch (IOException ioe) {
            // thumbnail file not available; leave the image empty
        }
        holder.nameView.setText(category.getName());
        // Free categories set the subtitle to GONE, so their rows collapse to the thumbnail and
        // name.
        if (category.isPaid()) {
            holder.subtitleView.setText(category.getSubTitle());
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        return vi;
    }
}
