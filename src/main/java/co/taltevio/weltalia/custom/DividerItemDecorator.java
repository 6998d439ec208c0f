/*
 * Works through RecyclerView's decoration hooks. getItemOffsets reserves space under each row that
 * gets a divider, and onDraw paints a line of that height into the space. Both use hasDivider, so
 * the reserved space and the drawn line always match.
 */
package co.taltevio.weltalia.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.adapters.CardListItemAdapter;

/**
 * Draws a thin line under every list row except the last. Rows whose {@code ListViewType} has no
 * divider (message bubbles, separators) get none.
 */
public class DividerItemDecorator extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * The line's thickness in pixels, which is also the bottom offset reserved under each row that
     * has a divider.
     */
    private final int height;

    public DividerItemDecorator(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.list_divider));
        height = context.getResources().getDimensionPixelSize(R.dimen.list_divider_height);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The space is reserved below the row so the line does not cover the next row's content.
        outRect.set(0, 0, 0, hasDivider(parent, view) ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's width minus its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, child)) {
                // Adding translationY makes the line follow a row that is being animated or
                // dragged.
                float top = child.getBottom() + child.getTranslationY();
                canvas.drawRect(left, top, right, top + height, paint);
            }
        }
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A row without an adapter position, such as one being removed, gets no line, and neither
        // does the last row. For example, with 5 items only positions 0 to 3 qualify.
        if (position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1) {
            return false;
        }
        // Adapters other than CardListItemAdapter give every row except the last a line; card
        // lists ask the item's view type.
        return !(adapter instanceof CardListItemAdapter)
                || ((CardListItemAdapter) adapter).getItem(position).getListViewType().hasDivider();
    }
}
