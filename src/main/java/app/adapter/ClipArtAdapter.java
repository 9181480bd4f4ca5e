/*
 * Builds one row per ClipArt by decoding its image from the stamps folder into a bitmap sized to
 * the row height. The row whose item equals ClipArtFragment.selectedClipArt is highlighted. A tap
 * passes the item to the registered listener and redraws the list so the highlight follows the
 * selection. The last highlighted row view is held in a static weak reference shared by all
 * instances, so a newly highlighted row can clear the old one directly.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.clipart.ClipArtFragment;
import app.res2.ColorRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.util.AppConstants;

import com.epson.nenga.EpsonApplication;
import com.epson.nenga.model.ClipArt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Optional;

public class ClipArtAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList clipArts;
    private final int width;
    private final int height;
    private OnClipArtSelectedListener listener;
    /**
     * Selected clip art for which position 0 last requested a redraw.
     */
    private ClipArt notifiedClipArt;
    /**
     * Weak, so a row that has left the screen can still be garbage-collected; static, so it is
     * shared by every ClipArtAdapter.
     */
    private static WeakReference selectedView;

    /**
     * Height comes before width in the arguments; a height of 0 or less keeps the layout's own
     * size.
     */
    public ClipArtAdapter(Context context, ArrayList clipArts, int itemHeight, int itemWidth, boolean isOne){

        this.context = context;
        this.clipArts = clipArts;
        height = itemHeight;
        width = itemWidth;
    }

    public void setOnClipArtSelectedListener(OnClipArtSelectedListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return clipArts == null ? 0 : clipArts.size();
    }

    @Override
    public Object getItem(int i) {
        return clipArts == null ? null : clipArts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        Bitmap clipArtBitmap = null;
        ClipArtViewHolder holder;

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = vi.inflate(ResourceIdTableThree.clipArtItem, null);
        holder = new ClipArtViewHolder();
        holder.imageView = (ImageView)convertView.findViewById(ResourceIdTable.clipArtImage);

        if(height > 0){
            holder.imageView.getLayoutParams().width = width;
            holder.imageView.getLayoutParams().height = height;
        }

        convertView.setTag(holder);

        BufferedInputStream bufferedInputStream = null;

        try {
            ClipArt clip = (ClipArt) clipArts.get(position);
            int h = holder.imageView.getLayoutParams().height;
            EpsonApplication.getInstance();

            File file = AppConstants.getAppFile(AppConstants.getStampsRelDir() + clip.mClipArtPath);

            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));

            // First pass reads only the image bounds to pick a sample size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bufferedInputStream, null, options);

            bufferedInputStream.close();
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));

            // Sample size is the longer image side divided by the target height, rounded down. For
            // example, a 1000x800 image with h = 200 gives 5, which the decoder may round down to
            // a power of two such as 4.
            float scale = Math.max(options.outWidth, options.outHeight);

            options.inSampleSize = (int)Math.floor(scale / h);
            options.inJustDecodeBounds = false;
            clipArtBitmap = BitmapFactory.decodeStream(bufferedInputStream, null, options);

            // h0 holds the bitmap's width and w0 its height.
            int w0 = clipArtBitmap.getHeight();
            int h0 = clipArtBitmap.getWidth();

            // Final fit, continuing the example: a 250x200 decode gives 200 / 250 = 0.8, so a
            // 200x160 copy replaces the recycled original. A decode that already fits exactly is
            // kept as is.
            scale = (float)h / Math.max(h0, w0);

            if(scale != 1.0f) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                Bitmap bitmap = Bitmap.createBitmap(clipArtBitmap, 0, 0, h0, w0, matrix, true);
                clipArtBitmap.recycle();
                clipArtBitmap = bitmap;
            }
        }
        catch (NullPointerException | IOException | OutOfMemoryError t){
            clipArtBitmap = null;
            t.getMessage();
        }
        finally {
            if(bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {

                }
            }
        }

        holder.imageView.setImageBitmap(clipArtBitmap);

        ClipArt selClipArt = ClipArtFragment.selectedClipArt;
        if(selClipArt != null && selClipArt.equals(clipArts.get(position))) {
            convertView.setBackgroundResource(ColorRes.itemSelectedBackground);

            // Clear the highlight of the previously selected row
            final View rowView = convertView;
            Optional.ofNullable(selectedView)
                    .filter(v -> isOtherView(rowView, v))
                    .ifPresent(v -> clearBackground(v) );

            // Remembered so the next highlighted row can clear this one.
            selectedView = new WeakReference(convertView);


            // The first row asks for one extra redraw per new selection, so rows still showing an
            // older highlight get rebound. notifiedClipArt stops this from repeating, since that
            // redraw binds position 0 again.
            if(position == 0 && notifiedClipArt != selClipArt) {
                notifiedClipArt = selClipArt;
                this.notifyDataSetChanged();
            }
        }
        else {
            convertView.setBackgroundResource(ColorRes.itemBackground);
        }

        convertView.setOnClickListener(v -> onClipArtClick(position, v));

        return convertView;
    }

    private static boolean isOtherView(final View view, final WeakReference v){
        return v.get() != null && v.get() != view;
    }

    private static void clearBackground(final WeakReference v){
        // Only resets a row that still has a background drawable.
        if(((View)v.get()).getBackground() != null) ((View)v.get()).setBackgroundResource(ColorRes.itemBackground);
    }

    private void onClipArtClick(int position, View convertView){
        if(listener != null) {
            ClipArt clipArt = (ClipArt) clipArts.get(position);
            listener.onClipArtSelected(clipArt);
        }

        // Redraws even without a listener, so each row re-reads ClipArtFragment.selectedClipArt.
        notifyDataSetChanged();

    }

    public void setClipArts(ArrayList clipArts){
        this.clipArts = clipArts;
        notifyDataSetChanged();
    }

    public interface OnClipArtSelectedListener {
        void onClipArtSelected(ClipArt clipArt);
    }

    static class ClipArtViewHolder {
        ImageView imageView;
    }

}
