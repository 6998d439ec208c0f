package co.taltevio.weltalia.interfaces.js;

import co.taltevio.weltalia.interfaces.ItemAdapterConsumer;

/**
 * Data source of presenter grids and carousels, usually a JS object.
 */
public interface PresenterItemAdapter {
    int getCount();

    ListAble getItem(int position);

    boolean getIsSection();

    String getSectionHeader();

    /**
     * Adds a consumer told about data changes.
     */
    void addAdapterConsumer(ItemAdapterConsumer consumer);
}
