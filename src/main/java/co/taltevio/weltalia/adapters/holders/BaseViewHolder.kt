package co.taltevio.weltalia.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Binds one model item into a recycled row.
 */
abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bindItem(item: T)
}
