package co.taltevio.weltalia.models;

import co.taltevio.weltalia.R;

/**
 * One row of a grid card: a section header or an item, addressed by adapter and item index.
 */
public class GridItem {

    public enum ViewType {
        HEADER(R.layout.grid_header),
        ITEM(R.layout.grid_item);

        private final int layoutResId;

        ViewType(int layoutResId) {
            this.layoutResId = layoutResId;
        }

        public int getLayoutResId() {
            return layoutResId;
        }
    }

    private final ViewType type;
    private final int adapterIndex;
    private final int itemIndex;

    public GridItem(ViewType type, int adapterIndex, int itemIndex) {
        this.type = type;
        this.adapterIndex = adapterIndex;
        this.itemIndex = itemIndex;
    }

    public ViewType getType() {
        return type;
    }

    public int getAdapterIndex() {
        return adapterIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }
}
