/*
 * Shows the items of a script-side PresenterItemAdapter as an image carousel, in either snap or
 * scroll style. The item count is cached and refreshed on the UI thread whenever the source
 * reports a change. Each bound holder follows its item's change stream and redraws its own
 * position. Clicks report the holder's current adapter position. In scroll mode, selectedIndex
 * marks one item as activated.
 */
package co.taltevio.weltalia.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.enums.FieldType;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.DataChangedListener;
import co.taltevio.weltalia.interfaces.ItemAdapterConsumer;
import co.taltevio.weltalia.interfaces.OnItemClickListener;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;
import co.taltevio.weltalia.models.ChangeEvent;
import co.taltevio.weltalia.models.PresenterItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.ViewHolder>
{

    private final PresenterItemAdapter presenterItemAdapter;
    private final FieldType carouselType;
    /**
     * getItemCount returns this value, not the live source count. It starts at the source count at
     * construction and changes only in the UI-thread callback.
     */
    private int cachedAdapterCount;
    private final OnItemClickListener<Integer> onItemClickListener;
    private DataChangedListener dataChangedListener;
    /**
     * Read only in scroll mode. It starts at 0, so the first item is activated until
     * setSelectedIndex changes it.
     */
    private int selectedIndex = 0;

    public CarouselAdapter(final PresenterItemAdapter presenterItemAdapter,
                           final FieldType carouselType,
                           final OnItemClickListener<Integer> onItemClickListener) {
        this.presenterItemAdapter = presenterItemAdapter;
        this.carouselType = carouselType;
        this.cachedAdapterCount = presenterItemAdapter.getCount();
        this.onItemClickListener = onItemClickListener;

        this.presenterItemAdapter.addAdapterConsumer(new ItemAdapterConsumer() {
            @Override
            public void notifyDataChanged() {

                // The count is updated on the UI thread together with telling RecyclerView and the
                // listener, so a layout never reads a count it has not been told about.
                JsHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cachedAdapterCount = presenterItemAdapter.getCount();
                        notifyDataSetChanged();
                        if (dataChangedListener != null) {
                            dataChangedListener.onDataChanged();
                        }
                    }
                });
            }
        });
    }

    public Object getItem(int position) {
        return presenterItemAdapter != null ? presenterItemAdapter.getItem(position) : null;
    }

    @Override
    public int getItemCount() {
        return cachedAdapterCount;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every item is assumed to be a PresenterItem, and any other type fails the cast.
        final PresenterItem item = (PresenterItem) presenterItemAdapter.getItem(position);
        // Each bind subscribes to the item's change stream and drops the holder's previous
        // subscription. A change redraws whatever position the holder holds at that moment.
        if (holder.itemChangeDisposable != null) {
            holder.itemChangeDisposable.dispose();
        }
        holder.itemChangeDisposable = item.getItemChangeObservable().subscribeWith(new DisposableObserver<ChangeEvent>()
        {
            @Override
            public void onError(Throwable e) {
                Timber.e(e);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(ChangeEvent changeEvent) {
                notifyItemChanged(holder.getAdapterPosition());

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not captured at bind, so it reflects moves
                // since the bind.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        // The style is fixed at construction. onCreateViewHolder uses the same check to pick the
        // matching layout.
        if (FieldType.CAROUSEL_SNAP == carouselType) {
            holder.bindSnapItem(item);
        } else {
            // The holder is activated only when its position equals selectedIndex. For example,
            // with selectedIndex 2, only position 2 binds as activated.
            holder.bindScrollItem(item, position == selectedIndex);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final int itemRes = (FieldType.CAROUSEL_SNAP == carouselType)
                            ? R.layout.item_carousel_snap : R.layout.item_carousel_scroll;
        return new ViewHolder(inflater.inflate(itemRes, parent, false));
    }

    @Override
    public void onViewRecycled(final ViewHolder holder) {
        // A pooled holder shows no item, so it stops following one.
        if (holder.itemChangeDisposable != null) {
            holder.itemChangeDisposable.dispose();
        }
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    /**
     * Redraws both the old and the new position, and does nothing when they are equal. Moving from
     * 1 to 3 notifies positions 1 and 3.
     */
    public void setSelectedIndex(final int newIndex) {
        final int oldIndex = selectedIndex;
        selectedIndex = newIndex;
        if (oldIndex != newIndex) {
            notifyItemChanged(oldIndex);
            notifyItemChanged(newIndex);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {

        @BindView(R.id.carouselImageView)
        PresenterImageView carouselImageView;
        @BindView(R.id.overlayImageView)
        PresenterImageView overlayImageView;
        /**
         * The subscription to the bound item's change stream. It is replaced on each bind and
         * disposed when the holder is recycled.
         */
        Disposable itemChangeDisposable;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Activation is set only when the item has an image, so a holder without one keeps its
         * previous activated state. The overlay's visibility is set on every bind because holders
         * are reused.
         */
        public void bindScrollItem(final PresenterItem item, boolean isActivated) {
            if (item.getImage() != null) {
                itemView.setActivated(isActivated);
                carouselImageView.setPresenter(item.getImage());
            }

            if (item.getOverlayImage() != null) {
                overlayImageView.setPresenter(item.getOverlayImage());
                overlayImageView.setVisibility(View.VISIBLE);
            } else {
                overlayImageView.setVisibility(View.GONE);
            }
        }

        public void bindSnapItem(final PresenterItem item) {
            if (item.getImage() != null) {
                // Snap items scale their image with FIT_CENTER. Scroll items keep the view's own
                // scale type.
                carouselImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                carouselImageView.setPresenter(item.getImage());
            }

            if (item.getOverlayImage() != null) {
                overlayImageView.setPresenter(item.getOverlayImage());
                overlayImageView.setVisibility(View.VISIBLE);
            } else {
                overlayImageView.setVisibility(View.GONE);
            }
        }

    }

}
