/*
 * Flattens a list of PresenterItemAdapter sources into one RecyclerView grid, with a header row
 * before each source that is a section and one cell per source item. The flat list items holds
 * only (type, adapterIndex, itemIndex) entries, and every bind looks the real item up in adapters
 * again. Each source gets the shared consumer, whose data-change callback rebuilds items on the UI
 * thread and redraws every row. Selection state lives in the MultiselectAdapter, which calls back
 * here on reset and select-all so rows redraw their selection overlay.
 */
package co.taltevio.weltalia.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.feature.multiselect.MultiselectAdapter;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.ItemAdapterConsumer;
import co.taltevio.weltalia.interfaces.OnItemClickListener;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;
import co.taltevio.weltalia.models.ChangeEvent;
import co.taltevio.weltalia.models.GridItem;
import co.taltevio.weltalia.models.PresenterItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class GridCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Flat row list derived from adapters; positions index into it, so it must be rebuilt whenever
     * adapters or their counts change.
     */
    private List<GridItem> items = new ArrayList<>();
    private List<PresenterItemAdapter> adapters;
    private MultiselectAdapter<PresenterItem> multiselectAdapter;
    private final OnItemClickListener<PresenterItem> onItemClickListener;
    /**
     * Called by the MultiselectAdapter on reset; redraws every row so each overlay matches the
     * cleared selection.
     */
    private final MultiselectAdapter.ResetListener onMultiselectResetListener =
            new MultiselectAdapter.ResetListener() {
                @Override
                public void onReset() {
                    notifyDataSetChanged();
                }
            };
    /**
     * Called on select-all: gathers every item of every source adapter, with headers excluded,
     * passes them to the MultiselectAdapter in one call, then redraws every row.
     */
    private final MultiselectAdapter.OnSelectAllListener onSelectAllListener =
            new MultiselectAdapter.OnSelectAllListener() {
        @Override
        public void onSelectAll() {
            List<PresenterItem> selectedItems = new ArrayList<>();
            for (PresenterItemAdapter adapter : GridCardAdapter.this.adapters) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    selectedItems.add((PresenterItem) adapter.getItem(i));
                }
            }
            multiselectAdapter.itemsSelected(selectedItems);
            notifyDataSetChanged();
        }
    };

    /**
     * Registered with each source adapter; the rebuild is posted through JsHelper.runOnUiThread so
     * the change to items and the notify happen together on the UI thread.
     */
    private ItemAdapterConsumer consumer = new ItemAdapterConsumer() {
        @Override
        public void notifyDataChanged() {
            JsHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initializeAdapterItems();
                    notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Listeners go on the MultiselectAdapter first, then the consumer is registered and the row
     * list built, so getItemCount is correct before the first layout.
     */
    public GridCardAdapter(List<PresenterItemAdapter> adapters,
                           MultiselectAdapter<PresenterItem> multiselectAdapter,
                           OnItemClickListener<PresenterItem> onItemClickListener) {
        this.adapters = adapters;
        this.multiselectAdapter = multiselectAdapter;
        this.multiselectAdapter.setOnResetListener(onMultiselectResetListener);
        this.multiselectAdapter.setOnSelectAllListener(onSelectAllListener);
        this.onItemClickListener = onItemClickListener;
        registerConsumer();
        initializeAdapterItems();
    }

    /**
     * Replaces the sources, registers the consumer with each of them and rebuilds items from the
     * new list.
     */
    public void setAdapters(List<PresenterItemAdapter> adapters) {
        this.adapters = adapters;
        registerConsumer();
        initializeAdapterItems();
    }

    private void registerConsumer() {
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).addAdapterConsumer(consumer);
        }
    }


    /**
     * Example: source 0 is a section with 2 items and source 1 is not a section and has 1 item,
     * giving HEADER(0,0), ITEM(0,0), ITEM(0,1), ITEM(1,0), four rows. A section with no items
     * still gets its header.
     */
    private void initializeAdapterItems() {
        items.clear();

        for (int adapterIndex = 0; adapterIndex < adapters.size(); adapterIndex++) {
            PresenterItemAdapter adapter = adapters.get(adapterIndex);

            if (adapter.getIsSection()) {
                // Header rows carry itemIndex 0; only their adapterIndex is ever read.
                items.add(new GridItem(GridItem.ViewType.HEADER, adapterIndex, 0));
            }

            for (int itemIndex = 0; itemIndex < adapter.getCount(); itemIndex++) {
                items.add(new GridItem(GridItem.ViewType.ITEM, adapterIndex, itemIndex));
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types are the layout resource ids returned by getItemViewType, so each is matched
        // against the HEADER or ITEM layout; any other value throws.
        if (GridItem.ViewType.HEADER.getLayoutResId() == viewType) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_header, parent, false));
        } else if (GridItem.ViewType.ITEM.getLayoutResId() == viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item, parent, false));
        } else {
            throw new RuntimeException("Unknown viewType in GridCardAdapter!");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row type's layout id doubles as the view type that onCreateViewHolder decodes.
        return items.get(position).getType().getLayoutResId();
    }

    public List<PresenterItem> getSelectedItems() {
        return multiselectAdapter.getSelectedItems();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class, not the view type, picks the bind path; a holder of neither class is
        // left unbound.
        if (holder instanceof HeaderViewHolder) {
            bindHeaderViewHolder(position, (HeaderViewHolder) holder);
        } else if (holder instanceof ItemViewHolder) {
            bindItemViewHolder(position, (ItemViewHolder) holder);
        }
    }

    /**
     * Resolves the row through items to its source adapter and item, draws it with its current
     * selection state, then replaces the holder's change subscription and click handlers so they
     * close over this item.
     */
    private void bindItemViewHolder(int position, final ItemViewHolder itemViewHolder) {

        int adapterIndex = items.get(position).getAdapterIndex();
        int itemIndex = items.get(position).getItemIndex();

        final PresenterItem item = (PresenterItem) adapters.get(adapterIndex).getItem(itemIndex);
        itemViewHolder.bindItem(item, multiselectAdapter.isItemSelected(item));

        // A change to one item refreshes only its row. The position is read when the event arrives
        // because the row may have moved since it was bound. The holder's previous subscription is
        // dropped first.
        if (itemViewHolder.itemChangeDisposable != null) {
            itemViewHolder.itemChangeDisposable.dispose();
        }
        itemViewHolder.itemChangeDisposable = item.getItemChangeObservable().subscribeWith(new DisposableObserver<ChangeEvent>() {
            @Override
            public void onNext(ChangeEvent changeEvent) {
                GridCardAdapter.this.notifyItemChanged(itemViewHolder.getAdapterPosition());
            }

            @Override
            public void onError(Throwable e) {
                // Stream errors are only logged; after onError this subscription receives nothing
                // more.
                Timber.e(e);
            }

            @Override
            public void onComplete() {

            }
        });

        // In multiselect mode a tap passes the item to itemSelected and then sets the overlay from
        // isItemSelected, so the overlay shows whatever state the MultiselectAdapter now holds;
        // otherwise the tap goes to onItemClickListener.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiselectAdapter.isMultiselectModeActive()) {
                    multiselectAdapter.itemSelected(item);
                    itemViewHolder.overlayMultiSelect
                            .setVisibility(multiselectAdapter.isItemSelected(item) ? View.VISIBLE : View.GONE);
                } else {
                    onItemClickListener.onItemClick(item);
                }
            }
        });

        // Outside multiselect mode a long press hands the item to itemSelected, shows its overlay
        // and consumes the event; in multiselect mode it returns false and leaves the event
        // unconsumed.
        itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!multiselectAdapter.isMultiselectModeActive()) {
                    multiselectAdapter.itemSelected(item);
                    itemViewHolder.overlayMultiSelect
                            .setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Headers show the section header text of the source adapter the row points to.
     */
    private void bindHeaderViewHolder(int position, HeaderViewHolder holder) {
        int adapterIndex = items.get(position).getAdapterIndex();
        PresenterItemAdapter adapter = adapters.get(adapterIndex);
        holder.bindItem(adapter);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A pooled holder shows no item, so it stops following one.
        if (holder instanceof ItemViewHolder && ((ItemViewHolder) holder).itemChangeDisposable != null) {
            ((ItemViewHolder) holder).itemChangeDisposable.dispose();
        }
    }

    @Override
    public int getItemCount() {
        // Headers plus items of all sources, as counted at the last rebuild.
        return items.size();
    }

    /**
     * Row view for one item: a content image, an optional overlay image and a selection overlay,
     * plus the subscription to the bound item's changes.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.contentImageView) PresenterImageView contentImageView;
        @BindView(R.id.overlayImageView) PresenterImageView overlayImageView;
        @BindView(R.id.overlayMultiSelect) View overlayMultiSelect;
        Disposable itemChangeDisposable;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(PresenterItem item, boolean isSelected) {

            // A null item leaves both images as they were from the previous bind, but the
            // selection overlay below is still set.
            if (item != null) {
                if (item.getImage() != null) {
                    contentImageView.setPresenter(item.getImage());
                }

                if (item.getOverlayImage() != null) {
                    overlayImageView.setVisibility(View.VISIBLE);
                    overlayImageView.setPresenter(item.getOverlayImage());
                } else {
                    overlayImageView.setVisibility(View.GONE);
                }
            }

            overlayMultiSelect.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Row view for a section header, showing only its name.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sectionNameView) TextView sectionNameView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(PresenterItemAdapter adapter) {
            sectionNameView.setText(adapter.getSectionHeader());
        }
    }
}
