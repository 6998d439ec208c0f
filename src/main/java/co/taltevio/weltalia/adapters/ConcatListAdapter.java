/*
 * Exposes to script one sorted list built from the items of several sub-adapters. Each sub-adapter
 * reports changes to one shared consumer, which pushes an event onto a subject. throttleLast
 * collapses bursts into at most one rebuild per 16 ms window, and the rebuild runs off the
 * caller's thread. Each rebuild swaps in a new list and notifies the single downstream consumer
 * set by script. Reads outside the current range return an empty ListItem.
 */
package co.taltevio.weltalia.adapters;

import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.ItemAdapterConsumer;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;
import co.taltevio.weltalia.models.ChangeEvent;
import co.taltevio.weltalia.models.ListItem;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.annotations.JSFunction;

import timber.log.Timber;

public class ConcatListAdapter extends ScriptableObject implements ListItemAdapter
{

    private PublishSubject<ChangeEvent> changeSubject = PublishSubject.create();
    /**
     * Volatile because the throttled rebuild assigns it on another thread while the UI and script
     * read it.
     */
    private volatile List<ListItem> items = new ArrayList<>();

    private boolean reverseSortOrder;


    /**
     * Guarded by its own lock so adding a sub-adapter cannot overlap the rebuild's iteration.
     */
    private final List<ListItemAdapter> subAdapters = new ArrayList<>();

    @Override
    public String getClassName() {
        // The name under which Rhino exposes this class to scripts.
        return "_ConcatListAdapter";
    }

    /**
     * The downstream listener that script sets through setAdapterConsumer. It is told once after
     * each rebuild.
     */
    private ItemAdapterConsumer itemAdapterConsumer;
    /**
     * The upstream listener shared by every sub-adapter. It only emits an event, leaving the
     * rebuild to the throttled subscriber.
     */
    private ItemAdapterConsumer consumer = new ItemAdapterConsumer()
    {
        @Override
        public void notifyDataChanged() {
            changeSubject.onNext(ChangeEvent.getInstance());
        }
    };


    public ConcatListAdapter() {
        // throttleLast emits the latest event at the end of each 16 ms window. Changes at 0, 5 and
        // 10 ms cause a single rebuild.
        changeSubject
                .throttleLast(16, TimeUnit.MILLISECONDS)
                .subscribe(new DisposableObserver<ChangeEvent>()
                {
                    @Override
                    public void onNext(ChangeEvent changeEvent) {
                        List<ListItem> newItems = new ArrayList<>();
                        synchronized (ConcatListAdapter.this.subAdapters) {

                            // Items are rebuilt in sub-adapter order into a new list, then sorted
                            // by ListItem's natural ordering, ascending or reversed, and only then
                            // replace the shown list, so readers never see it half built.
                            for (ListItemAdapter a : subAdapters) {
                                newItems.addAll(a.getItems());
                            }
                        }
                        if (reverseSortOrder) {
                            Collections.sort(newItems, Collections.reverseOrder());
                        } else {
                            Collections.sort(newItems);
                        }
                        items = newItems;
                        if (itemAdapterConsumer != null) {
                            itemAdapterConsumer.notifyDataChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @JSFunction
    @Override
    public void setAdapterConsumer(Object consumer) {
        this.itemAdapterConsumer = (ItemAdapterConsumer) consumer;
    }

    @Override
    public ListItem getItem(int index) {
        // A local snapshot makes the range check and the get read the same list. With three items,
        // index 3 or -1 returns a new empty ListItem.
        List<ListItem> items = this.items;
        if(index >= 0 && index < items.size()){
            return items.get(index);
        }
        Timber.e("Returning Dummy item.");
        return new ListItem();
    }

    @JSFunction
    @Override
    public List getItems() {
        // Returns the current list; each rebuild replaces it with a new one.
        return items;
    }

    @Override
    @JSFunction
    public int getCount() {
        return items.size();
    }

    @Override
    public void nextPage() {

    }

    @Override
    @JSFunction
    public void filter(String filter) {
        // Each sub-adapter filters itself. The resulting changes come back through the shared
        // consumer and trigger one throttled rebuild.
        for (ListItemAdapter a : subAdapters) {
            a.filter(filter);
        }
    }

    @JSFunction
    public void addSubAdapter(Object listItemAdapter) {
        // Converts the script value to a ListItemAdapter and always requests a rebuild.
        addSubAdapter((ListItemAdapter) JsHelper.jsToJava(listItemAdapter, ListItemAdapter.class), true);
    }

    /**
     * The shared consumer is attached after the add. With notifyChange false, no rebuild happens
     * until some sub-adapter reports a change.
     */
    public void addSubAdapter(ListItemAdapter listItemAdapter, boolean notifyChange) {
        synchronized (subAdapters) {
            subAdapters.add(listItemAdapter);
        }
        listItemAdapter.setAdapterConsumer(consumer);
        if (notifyChange) {
            consumer.notifyDataChanged();
        }
    }

    @JSFunction
    public void setReverseSort(boolean reverseSort) {
        // An empty list skips the rebuild, and the new order applies at the next rebuild.
        this.reverseSortOrder = reverseSort;
        if (!items.isEmpty()) {
            consumer.notifyDataChanged();
        }
    }

}
