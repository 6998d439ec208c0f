package co.taltevio.weltalia.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * Drag callbacks from {@link SimpleItemTouchHelperCallback}. Positions are data positions: the
 * data is never moved while dragging.
 */
public interface ItemTouchHelperAdapter {

    /**
     * The item dragged from {@code from} was dropped on the accepting item at {@code to}.
     */
    void onItemMerged(int from, int to);

    /**
     * Live move of the row views while dragging.
     */
    void onMove(int from, int to);

    /**
     * The item dragged from {@code from} was dropped at {@code to}.
     */
    void onItemMoved(int from, int to);

    /**
     * Un-highlights the current merge target.
     */
    void resetMergeState();

    /**
     * @return true when {@code to} accepts {@code from}; it is then highlighted.
     */
    boolean onMerge(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to);
}
