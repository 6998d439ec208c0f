package co.taltevio.weltalia.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Vertical drag, started from a row's handle, that reorders rows or merges one into an accepting
 * row. The outcome is reported on drop, with the positions the rows had when the drag started.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;
    private final boolean isMergeEnabled;
    private final boolean isReorderEnabled;

    /**
     * Positions of the dragged row at drag start, where it was last moved to, and the data
     * position of the accepting merge target (-1: none).
     */
    private int startPosition = RecyclerView.NO_POSITION;
    private int endPosition = RecyclerView.NO_POSITION;
    private int mergeTarget = RecyclerView.NO_POSITION;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, boolean isMergeEnabled, boolean isReorderEnabled) {
        this.adapter = adapter;
        this.isMergeEnabled = isMergeEnabled;
        this.isReorderEnabled = isReorderEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = isMergeEnabled || isReorderEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            startPosition = viewHolder.getAdapterPosition();
            endPosition = startPosition;
            mergeTarget = RecyclerView.NO_POSITION;
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (isMergeEnabled) {
            adapter.resetMergeState();
            // Remembered as a data position, since live moves shift the rows on screen.
            mergeTarget = adapter.onMerge(source, target) ? dataPosition(target.getAdapterPosition()) : RecyclerView.NO_POSITION;
        }
        if (isReorderEnabled) {
            // Read before the move: once the adapter is notified, the target reports its new position.
            endPosition = target.getAdapterPosition();
            adapter.onMove(source.getAdapterPosition(), endPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping is disabled.
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (startPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (mergeTarget != RecyclerView.NO_POSITION) {
            adapter.onItemMerged(startPosition, mergeTarget);
        } else if (isReorderEnabled && endPosition != startPosition) {
            adapter.onItemMoved(startPosition, endPosition);
        } else {
            adapter.resetMergeState();
        }
        startPosition = RecyclerView.NO_POSITION;
        endPosition = RecyclerView.NO_POSITION;
        mergeTarget = RecyclerView.NO_POSITION;
    }

    /**
     * Maps a row's current position to its data position, undoing the live move of the dragged
     * row from startPosition to endPosition.
     */
    private int dataPosition(int position) {
        if (position == endPosition) {
            return startPosition;
        }
        if (startPosition < endPosition && position >= startPosition && position < endPosition) {
            return position + 1;
        }
        if (endPosition < startPosition && position > endPosition && position <= startPosition) {
            return position - 1;
        }
        return position;
    }
}
