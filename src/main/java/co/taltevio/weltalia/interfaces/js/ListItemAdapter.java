package co.taltevio.weltalia.interfaces.js;

import java.util.List;

/**
 * Data source of list cards and autocomplete fields, usually a JS object.
 */
public interface ListItemAdapter {
    /**
     * Replaces the single consumer (an ItemAdapterConsumer) told about data changes.
     */
    void setAdapterConsumer(Object consumer);

    ListAble getItem(int index);

    List getItems();

    int getCount();

    void nextPage();

    void filter(String filter);
}
