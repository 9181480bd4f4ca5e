/*
 * Drives a two-column RecyclerView grid of templates, binding each one through TemplateViewHolder
 * and setting lock, cart and badge overlays. In sale mode 1 every row goes through getSaleState
 * and bindBySaleState. Modes 0 and 2 only check whether the template has a background. A tap maps
 * the clicked view's tag back to a template and hands it, with its current thumbnail bitmap, to
 * the click listener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.nenga.billing.PurchaseManager;
import com.epson.nenga.model.Template;

import java.util.ArrayList;
import java.util.Map;

import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;

public class TemplateAdapter2 extends RecyclerView.Adapter {

    private ArrayList templates;
    private OnTemplateClickListener clickListener;
    /**
     * Only setSaleStates writes this field, setting 2 when isAvailable is true and 1 otherwise, so
     * once set it never returns to 0.
     */
    private int saleMode = 0; // 0: Disabled, 1: Unavailable_Sale, 2: Available_Sale
    /**
     * Maps template IDs to PurchaseManager.SkuState values; while it is null, getSaleState answers
     * GSM_ERROR for every template.
     */
    private Map saleStates = null;
    private Map titles = null;
    private OnSelectionListener selectionListener;

    public TemplateAdapter2(ArrayList templates) {
        this.templates = templates;
    }

    private View.OnClickListener createClickListener() {
        return v -> {
            onItemClicked(v);
        };
    }

    /**
     * Identity mapping: adapter positions are used directly as list indices.
     */
    private int positionOf(int value) {
        return value;
    }

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }

    private void hideAll(TemplateViewHolder holder) {
        holder.setLockVisibility(View.GONE);
        holder.setCartVisibility(View.GONE);
        holder.setBadgeVisibility(View.GONE);
    }

    /**
     * Hides the lock, its title and the cart, and shows only the badge.
     */
    private void showLockOnly(TemplateViewHolder holder) {
        holder.setLockVisibility(View.GONE);
        holder.setCartVisibility(View.GONE);
        holder.setBadgeVisibility(View.VISIBLE);
    }

    private void showCartOnly(TemplateViewHolder holder) {
        holder.setLockVisibility(View.GONE);
        holder.setCartVisibility(View.VISIBLE);
        holder.setBadgeVisibility(View.GONE);
    }

    /**
     * The title is replaced only when the map has one for this ID; otherwise the view keeps its
     * previous text. The lock and title are then shown, and the cart and badge are hidden.
     */
    private void showTitle(TemplateViewHolder holder, String id) {
        String title;
        if (titles != null && (title = (String) titles.get(id)) != null) {
            holder.setTitle(title);
        }

        holder.setLockVisibility(View.VISIBLE);
        holder.setCartVisibility(View.GONE);
        holder.setBadgeVisibility(View.GONE);
    }


    private void onItemClicked(View view) {
        if (clickListener == null) {
            return;
        }
        // The tag is the position that bindTemplate stored on the row's root view at the last
        // bind.
        Template item = (Template) templates.get(((Integer) view.getTag()).intValue());
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view.findViewById(ResourceIdTable.thumbImage)).getDrawable();
        // A click is passed on only when the thumbnail currently holds a bitmap.
        if (drawable != null) {
            Bitmap currentBitmap = drawable.getBitmap();
            if (currentBitmap != null) {
                clickListener.onTemplateSelected(item, currentBitmap);
            }
        }
    }


    /**
     * Sale-master templates are bound here, because onBindViewHolder binds only the others;
     * purchased states pass true as forceDisable to the thumbnail load. Other templates are
     * already bound, so for them only the overlays change.
     */
    private void bindBySaleState(TemplateViewHolder holder, int position, Template template) {
        SaleState state = getSaleState(template);
        boolean isSaleEdition = template.isBillingSetSaleMasterContent();
        if (state == SaleState.AVAILABLE_SALE) {
            if (isSaleEdition) {
                holder.bindTemplate(template, this.positionOf(position), false);
                hideAll(holder);
            } else {
                showTitle(holder, template.getID());
            }
        } else if (state == SaleState.PURCHASED_DOWNLOADABLE) {
            if (isSaleEdition) {
                holder.bindTemplate(template, this.positionOf(position), true);
                hideAll(holder);
            } else {
                showLockOnly(holder);
            }
        } else if (state == SaleState.PURCHASED_DOWNLOADED) {
            if (isSaleEdition) {
                holder.bindTemplate(template, this.positionOf(position), true);
            }

            hideAll(holder);
        } else if (state == SaleState.PURCHASE_PENDING) {
            if (isSaleEdition) {
                holder.bindTemplate(template, this.positionOf(position), false);
                hideAll(holder);
            }

            // A pending purchase always ends with only the cart showing, even after the hideAll
            // above.
            showCartOnly(holder);
        } else {
            hideAll(holder);
        }

    }

    /**
     * Example: if the map holds UNPURCHASED for ID "a", template "a" is AVAILABLE_SALE. An ID
     * missing from the map is INVALID_CONTENT. An acknowledged purchase is PURCHASED_DOWNLOADED
     * only once the template has a non-empty background. Any other SKU state counts as
     * PURCHASE_PENDING.
     */
    public SaleState getSaleState(Template template) {
        SaleState state;
        if (saleStates != null) {

            String id = template.getID();
            PurchaseManager.SkuState saleState = (PurchaseManager.SkuState) saleStates.get(id);

            if (saleState == null) {
                state = SaleState.INVALID_CONTENT;
            } else if (saleState == PurchaseManager.SkuState.SKU_STATE_UNPURCHASED) {
                state = SaleState.AVAILABLE_SALE;
            } else if (saleState == PurchaseManager.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED) {
                state = template.getBackground() != null && !template.getBackground().isEmpty() ? SaleState.PURCHASED_DOWNLOADED : SaleState.PURCHASED_DOWNLOADABLE;
            } else {
                state = SaleState.PURCHASE_PENDING;
            }
        } else {
            state = SaleState.GSM_ERROR;
        }

        return state;
    }


    public void setSelectionListener(OnSelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setClickListener(OnTemplateClickListener listener) {
        this.clickListener = listener;
    }

    public void setTitles(Map localizedTitles) {
        this.titles = localizedTitles;
    }

    /**
     * Call setSelectionListener first, because a non-zero sale mode makes every bind of position 0
     * call selectionListener.onReload.
     */
    public void setSaleStates(Map saleStates, boolean isAvailable) {
        this.saleStates = saleStates;
        this.saleMode = isAvailable ? 2 : 1;
    }

    public void setTemplates(ArrayList templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position >= this.templates.size()) {
            return;
        }

        // onReload fires on every bind of the first row, so scrolling back to the top calls it
        // again.
        if (position == 0 && this.saleMode != 0) {
            this.selectionListener.onReload();
        }

        Template template = (Template) this.templates.get(positionOf(position));
        if (!template.isBillingSetSaleMasterContent()) {
            ((TemplateViewHolder) holder).bind(template, this.positionOf(position));
        }

        // Mode 1 uses the full purchase states. Modes 0 and 2 hide all overlays for templates with
        // a background and show only the badge for those without one.
        if (this.saleMode == 1) {
            bindBySaleState((TemplateViewHolder) holder, position, template);
        } else if (template.getBackground() != null && !template.getBackground().isEmpty()) {

            hideAll((TemplateViewHolder) holder);
        } else {
            showLockOnly((TemplateViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(ResourceIdTableThree.templateListItem, parent, false);


        // Each holder's listener resolves the template from the clicked view's tag at click time,
        // so recycled views map to their current position.
        return new TemplateViewHolder(itemView, this.createClickListener());
    }

    public SpanGridLayoutManager createLayoutManager(Context context) {
        return new SpanGridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
    }

    public interface OnSelectionListener {
        void onSelected(int position);

        void onReload();
    }

    public interface OnTemplateClickListener {
        void onTemplateSelected(Template template, Bitmap bitmap);
    }

    public enum SaleState {
        GSM_ERROR,
        AVAILABLE_SALE,
        PURCHASED_DOWNLOADABLE,
        PURCHASED_DOWNLOADED,
        PURCHASE_PENDING,
        INVALID_CONTENT;

    }

}
