/*
 * Lists saved templates; each row shows a thumbnail fitted to its frame, the last update date and
 * time, and a delete button. Rows are recycled through a view holder. Thumbnails load on a
 * background AsyncTask that writes to the holder only if it still shows the same position.
 * Deleting asks for confirmation first, then removes the template's stored data and its list entry
 * and redraws.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.data.TemplateManager;
import app.glyph.ImageUtils;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;
import app.util.AppConstants;

import com.epson.nenga.model.Template;
import com.epson.nenga.view.widget.DialogHelper;

import java.util.ArrayList;
import java.util.Date;

public class TemplateAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList templates;
    /**
     * Set to the row being bound on each getView call.
     */
    private Template currentTemplate;

    public TemplateAdapter(Context context, ArrayList templates){
        this.context = context;
        this.templates = templates;
    }

    @Override
    public int getCount() {
        if(templates != null) return templates.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(templates != null) return templates.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TemplateViewHolder holder;
        currentTemplate = (Template) templates.get(position);
        if(convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only new rows get the delete listener; recycled rows keep it and just get a new tag
            // below.
            convertView = vi.inflate(ResourceIdTableThree.templateListItem, null);
            holder = new TemplateViewHolder();
            holder.container = (FrameLayout) convertView.findViewById(ResourceIdTable.templateFrame);
            holder.thumbnail = (ImageView)convertView.findViewById(ResourceIdTable.templateThumbnail);
            holder.dateText = (TextView) convertView.findViewById(ResourceIdTable.templateDate);
            holder.timeText = (TextView) convertView.findViewById(ResourceIdTable.templateTime);
            holder.deleteButton = (ImageView) convertView.findViewById(ResourceIdTable.templateDelete);
            holder.progressBar = (ProgressBar)convertView.findViewById(ResourceIdTable.templateProgress);
            holder.textLayout = (LinearLayout) convertView.findViewById(ResourceIdTable.templateTextLayout);
            holder.deleteButton.setOnClickListener(this);
            convertView.setTag(holder);
        }
        else holder = (TemplateViewHolder)convertView.getTag();
        if(currentTemplate != null) {

            // The tag tells onClick which template the pressed button belongs to.
            holder.deleteButton.setTag(currentTemplate);

            float scale;
            // Fits the template's aspect into the frame. A landscape 1200x800 in a 300-wide frame
            // gives scale 4 and a 300x200 thumbnail; a portrait or square template uses the frame
            // height instead.
            if(currentTemplate.getHeight() < currentTemplate.getWidth()) {
                scale = (float)currentTemplate.getWidth() / (float)holder.container.getLayoutParams().width;
            }
            else {
                scale = (float)currentTemplate.getHeight() / (float)holder.container.getLayoutParams().height;
            }

            holder.thumbnail.getLayoutParams().width = (int)(currentTemplate.getWidth() / scale);
            holder.thumbnail.getLayoutParams().height = (int)(currentTemplate.getHeight() / scale);

            // Set before the loader starts so results from an older load of this recycled row are
            // dropped in applyBitmap.
            holder.position = position;
            ThumbnailLoader loader = new ThumbnailLoader(holder, AppConstants.getEditDataDir(context, currentTemplate.getDocumentID()), currentTemplate, position);
            loader.execute();

            // A missing or unparsable update time leaves the date and time text unchanged, which
            // on a recycled row is the previous template's.
            Date date = ImageUtils.parseDateTime(ImageUtils.nullToEmpty(currentTemplate.getUpdateTime()));

            if(date != null) {
                holder.dateText.setText(ImageUtils.formatDate(date));
                holder.timeText.setText(ImageUtils.formatTime(date));
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the delete button is registered with this listener.
        if(v.getId() == ResourceIdTable.templateDelete) {
            confirmRemove((Template) v.getTag());
        }
    }

    private void confirmRemove(final Template template) {
        // The context must be an Activity here, since the dialog helper takes one.
        DialogHelper.showResourceConfirm((Activity)context, StringRes.deleteConfirmMessage, StringRes.deleteConfirmOk, StringRes.cancel, new DialogHelper.ResultCallback() {
            @Override
            public void onResult(DialogHelper.DialogResult result) {
                if(result == DialogHelper.DialogResult.OK) {
                    // On OK the stored template is deleted first, then the list entry, then the
                    // view is redrawn; Cancel changes nothing.
                    TemplateManager.deleteTemplate(template.getDocumentId(), context);
                    templates.remove(template);
                    notifyDataSetChanged();
                }
            }
        });
    }

    class ThumbnailLoader extends AsyncTask {

        private TemplateViewHolder holder;
        private String baseUrl;
        private Template template;
        private int position;

        public ThumbnailLoader(TemplateViewHolder holder, String baseUrl, Template template, int position){
            this.holder = holder;
            this.baseUrl = baseUrl;
            this.template = template;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Object... parms) {

            String key = holder.thumbnail.getId() + "";

            Bitmap bitmap = ImageUtils.decodeFileCached(baseUrl + template.getDocumentId() + "/" + template.getThumb(), true, 0);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object res) {
            Bitmap bmp = (Bitmap) res;
            applyBitmap(bmp);
        }

        protected void applyBitmap(Bitmap bmp) {
            // Ignore results for views that were recycled for another row
            if(position == holder.position) {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnail.setImageBitmap(bmp);
            }
        }
    }

    /**
     * position is the row this holder was last bound to, compared against each loader's own
     * position.
     */
    static class TemplateViewHolder {
        TextView dateText;
        TextView timeText;
        ImageView thumbnail;
        ImageView deleteButton;
        ProgressBar progressBar;
        LinearLayout textLayout;
        FrameLayout container;
        int position;
    }
}
