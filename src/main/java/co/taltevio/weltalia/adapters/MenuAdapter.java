/*
 * Feeds a list view with the menu items whose location is DEFAULT and drops the rest. Each kept
 * item is wrapped with its index in the list it came from, and that index is reported as the row
 * id. Row views are reused through a ViewHolder stored as the view's tag. Each row subscribes to
 * its item's changes, so any change redraws the whole list.
 */
package co.taltevio.weltalia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.models.ChangeEvent;
import co.taltevio.weltalia.models.MenuItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MenuAdapter extends BaseAdapter {
    /**
     * Replaced as a whole by mapItems, never edited in place.
     */
    private List<ItemWrapper> items;

    public MenuAdapter(List<MenuItem> items) {
        mapItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemWrapper getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's index in the unfiltered list, not the row position.
        return items.get(position).jsItemPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view gets a holder that tags itself onto the view; a reused view gives its
        // holder back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_navigation_drawer, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuItem item = getItem(position).item;
        holder.label.setText(item.getLabel());
        // A null icon clears the icon view.
        holder.icon.setPresenter(item.getIcon());
        // A change to any menu item redraws the whole list. The row's previous subscription is
        // dropped first.
        if (holder.itemChangeDisposable != null) {
            holder.itemChangeDisposable.dispose();
        }
        holder.itemChangeDisposable = item.getObservable().subscribeWith(new DisposableObserver<ChangeEvent>() {
            @Override
            public void onNext(ChangeEvent changeEvent) {
                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e);
            }

            @Override
            public void onComplete() {

            }
        });
        return convertView;
    }

    /**
     * Rebuilds the filtered rows from the new list and redraws the list.
     */
    public void setItems(List<MenuItem> items) {
        mapItems(items);
        notifyDataSetChanged();
    }

    /**
     * Example: items [DEFAULT, other, DEFAULT] give two rows, with jsItemPosition 0 and 2 and so
     * row ids 0 and 2.
     */
    private void mapItems(List<MenuItem> items) {
        this.items = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            if (item.getLocation() == MenuItem.Location.DEFAULT) {
                this.items.add(new ItemWrapper(item, i));
            }
        }
    }

    /**
     * Pairs a shown menu item with its index in the source list.
     */
    private class ItemWrapper {
        MenuItem item;
        int jsItemPosition;

        ItemWrapper(MenuItem mi, int itemPosition) {
            item = mi;
            jsItemPosition = itemPosition;
        }
    }

    /**
     * Holds the row's views and its change subscription; the constructor sets it as the view's
     * tag, which getView relies on when reusing views.
     */
    protected class ViewHolder {
        @BindView(R.id.image_menu_item) PresenterImageView icon;
        @BindView(R.id.text_menu_item) TextView label;
        Disposable itemChangeDisposable;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
