/*
 * Shows an array of InfoActivity.InfoData entries in a RecyclerView using three row kinds: section
 * headers, clickable items and a row with a switch. Each entry's ViewType ordinal is its view
 * type. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the title and
 * wires clicks. Taps on items and on the switch both go to the single ItemClickListener with the
 * tapped view and the entry, so attachListener must run before the user can tap a row. The switch
 * state is read from the GA_ENABLE preference each time its row is bound.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.data.PreferenceUtils;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;

import com.epson.nenga.view.activity.InfoActivity;

import kotlin.jvm.internal.Intrinsics;

public final class InfoAdapter extends RecyclerView.Adapter {

    /**
     * Array reference fixed at construction; its length is the item count and its index is the
     * adapter position.
     */
    private final InfoActivity.InfoData[] infoData;

    public ItemClickListener listener;

    public InfoAdapter(InfoActivity.InfoData[] infoDataArray) {
        // A null array is rejected by an immediate throw.
        Intrinsics.checkNotNullParameter(infoDataArray, "infoData");
        this.infoData = infoDataArray;
    }

    /**
     * Item and switch taps share this path: the tapped view and the entry at the position captured
     * at bind time go to the listener. getListener throws if no listener has been attached.
     */
    private static void onItemClicked(InfoAdapter this$0, int position, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ItemClickListener itemClickListener = this$0.getListener();
        Intrinsics.checkNotNull(view);
        itemClickListener.onItemClick(view, this$0.infoData[position]);
    }

    private static void onCheckboxClicked(InfoAdapter this$0, int position, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ItemClickListener itemClickListener = this$0.getListener();
        Intrinsics.checkNotNull(view);
        itemClickListener.onItemClick(view, this$0.infoData[position]);
    }

    /**
     * Throws UninitializedPropertyAccessException naming listener when none has been set; the null
     * return after it is not reached.
     */
    public final ItemClickListener getListener() {
        ItemClickListener itemClickListener = this.listener;
        if (itemClickListener != null) {
            return itemClickListener;
        }
        Intrinsics.throwUninitializedPropertyAccessException("listener");
        return null;
    }

    public final void setListener(ItemClickListener itemClickListener) {
        Intrinsics.checkNotNullParameter(itemClickListener, "<set-?>");
        this.listener = itemClickListener;
    }

    /**
     * Same effect as setListener; call it before the list can receive taps.
     */
    public final void attachListener(ItemClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        setListener(listener);
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.infoData.length;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal doubles as the RecyclerView view type, and both methods below compare
        // against ordinals too, so they stay in step with this mapping.
        return this.infoData[position].getViewType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        // Each branch also checks the holder class, so a mismatched holder is left unbound instead
        // of failing a cast. A null title leaves whatever text the recycled view already shows.
        int itemViewType = getItemViewType(position);
        if (itemViewType == InfoActivity.ViewType.SECTION.ordinal()) {
            if (viewHolder instanceof SectionViewHolder) {
                String title = this.infoData[position].getTitle();
                if (title != null) {
                    ((SectionViewHolder) viewHolder).getHeaderView().setText(title);
                }
            }
        } else if (itemViewType == InfoActivity.ViewType.ITEM.ordinal()) {
            if (viewHolder instanceof ItemViewHolder) {
                String title2 = this.infoData[position].getTitle();
                if (title2 != null) {
                    ((ItemViewHolder) viewHolder).getTitleView().setText(title2);
                }
                ((ItemViewHolder) viewHolder).getContainer().setOnClickListener(view -> {
                    onItemClicked(this, position, view);
                });
            }
        } else if (itemViewType == InfoActivity.ViewType.ITEM_CHECKBOX.ordinal() && (viewHolder instanceof InfoAdapter.CheckboxViewHolder)) {
            String title3 = this.infoData[position].getTitle();
            if (title3 != null) {
                ((CheckboxViewHolder) viewHolder).getTitleView().setText(title3);
            }
            ((CheckboxViewHolder) viewHolder).getToggle().setChecked(PreferenceUtils.getBoolean(((CheckboxViewHolder) viewHolder).getItemView().getContext(), "GA_ENABLE", false));
            ((CheckboxViewHolder) viewHolder).getToggle().setOnClickListener(view -> {
                onCheckboxClicked(this, position, view);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder;
        // Unknown view types fall through to the plain item layout, as ITEM does.
        if (viewType == InfoActivity.ViewType.SECTION.ordinal()) {
            View inflate = from.inflate(ResourceIdTableThree.infoSectionItem, viewGroup, false);
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving the adding to RecyclerView.
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
            viewHolder = new SectionViewHolder(inflate);
        } else if (viewType == InfoActivity.ViewType.ITEM_CHECKBOX.ordinal()) {
            View inflate2 = from.inflate(ResourceIdTableThree.infoCheckboxItem, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate2, "inflate(...)");
            viewHolder = new CheckboxViewHolder(inflate2);
        } else {
            View inflate3 = from.inflate(ResourceIdTableThree.infoListItem, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate3, "inflate(...)");
            viewHolder = new ItemViewHolder(inflate3);
        }
        return viewHolder;
    }

    public final class SectionViewHolder extends RecyclerView.ViewHolder {

        private final TextView headerView;

        public SectionViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // Views are looked up once per holder, and creation fails at once if the layout lacks
            // an expected id.
            View findViewById = view.findViewById(ResourceIdTable.infoSectionTitle);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.headerView = (TextView) findViewById;
        }

        public final TextView getHeaderView() {
            return this.headerView;
        }
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout container;

        private final TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            View findViewById = view.findViewById(ResourceIdTable.infoItemLayout);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.container = (LinearLayout) findViewById;
            View findViewById2 = view.findViewById(ResourceIdTable.infoTitle);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.titleView = (TextView) findViewById2;
        }

        public final LinearLayout getContainer() {
            return this.container;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, InfoActivity.InfoData infoData);
    }

    public final class CheckboxViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept as the row's root view so bind can get a Context for the preference lookup.
         */
        private final View itemView;

        private final TextView titleView;

        private final SwitchCompat toggle;

        public CheckboxViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.itemView = view;
            View findViewById = view.findViewById(ResourceIdTable.infoTitle);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.titleView = (TextView) findViewById;
            View findViewById2 = view.findViewById(ResourceIdTable.infoSwitch);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.toggle = (SwitchCompat) findViewById2;
        }

        public final SwitchCompat getToggle() {
            return this.toggle;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final View getItemView() {
            return this.itemView;
        }
    }
}
