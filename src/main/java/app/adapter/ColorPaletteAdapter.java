/*
 * Supplies grid cells for a color palette. Each cell shows one color from the array as its
 * background and a check mark when that color compares equal to the selected one. When there are
 * enough columns, a cell also shows a white pen preview. setSelectedColor rebinds the visible
 * cells, while setLargePreview only affects cells bound after it is called. getView reuses
 * recycled cells through a holder kept in the view tag.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import app.glyph.ImageUtils;

import app.res2.DimenRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;

import com.epson.nenga.model.IColor;
import com.epson.nenga.model.Pen;
import com.epson.nenga.view.widget.PaintPreview;

/**
 * カラーパレットアダプタ
 */
public class ColorPaletteAdapter extends BaseAdapter {

    IColor[] colors;
    IColor selectedColor;
    private int columns;
    /**
     * Pixel height of a cell. A value of zero or less is replaced by the palette item dimension
     * the first time a cell is bound, and that value is then kept for every later cell.
     */
    private int itemHeight;
    private boolean wide;
    private boolean showLargePreview;
    Context context;

    public void setSelectedColor(IColor selectedColor) {
        this.selectedColor = selectedColor;
        // Forces getView to run again for the visible cells, so the check mark moves to the new
        // selection.
        notifyDataSetChanged();
    }

    public void setLargePreview(boolean largePreview) {
        this.showLargePreview = largePreview;
    }

    public ColorPaletteAdapter(
            Context context,
            IColor[] colors,
            IColor selectedColor,
            int columns,
            int itemHeight, boolean wide) {
        this.context = context;
        this.colors = colors;
        this.selectedColor = selectedColor;
        this.columns = columns;
        this.itemHeight = itemHeight;
        this.wide = wide;
    }

    @Override
    public int getCount() {
        return this.colors.length;
    }

    @Override
    public Object getItem(int position) {
        return this.colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ColorViewHolder {
        FrameLayout container;
        PaintPreview previewView;
        View checkView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates with the parent so layout parameters are created, but without attaching,
            // because the list attaches the returned view itself.
            convertView = inflater.inflate(ResourceIdTableThree.color_palette_item, parent, false);
            holder = new ColorViewHolder();
            holder.checkView = convertView.findViewById(ResourceIdTable.check_mark);
            holder.previewView = (PaintPreview)convertView.findViewById(ResourceIdTable.paint_preview);
            holder.container = (FrameLayout)convertView.findViewById(ResourceIdTable.color_frame);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder)convertView.getTag();
        }
        IColor color = colors[position];
        // Selection is decided by compareTo rather than identity. Both visibility states are set
        // because a recycled cell keeps whatever the previous color left.
        if (colors[position].compareTo(selectedColor) == 0) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        if (this.itemHeight <= 0) {
            this.itemHeight = context.getResources().getDimensionPixelSize(DimenRes.palette_item_height);
        }

        // Example: an item height of 120 gives 30. That value is used as the cell height and, in
        // large preview mode, as the pen size.
        int fontSize = this.itemHeight / 4;
        // The cell width is a fifth of the first value returned by the screen size helper,
        // whatever the column count. Example: 1080 gives 216.
        int width = ImageUtils.getScreenSize((Activity) context)[0] / 5;
        holder.container.getLayoutParams().width = width;
        holder.container.getLayoutParams().height = fontSize;

        // The preview is shown only with at least 2 columns in wide mode, or at least 3 otherwise.
        // Below that, the preview view is left as it was.
        if (this.columns >= (this.wide ? 2 : 3)) {
            holder.previewView.setVisibility(View.VISIBLE);
            Pen previewPen = new Pen();
            previewPen.setColor(Color.WHITE);
            // The pen size is the cell height in large preview mode, and a fixed 50 otherwise.
            previewPen.setSize(this.showLargePreview ? fontSize : 50);
            holder.previewView.needsRedraw = true;
            holder.previewView.setSize(holder.container.getLayoutParams().width, holder.container.getLayoutParams().height);
            holder.previewView.applyConfig(previewPen, 1.0F, null, false);
        }

        convertView.setBackgroundColor(color.getColor());
        return convertView;
    }
}
