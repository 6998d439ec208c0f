/*
 * Callback told which RecyclerView view holder a drag began on.
 */
package co.taltevio.weltalia.interfaces;

import android.support.v7.widget.RecyclerView;

public interface OnDragStartListener {
    void onDragStarted(RecyclerView.ViewHolder viewHolder);
}
