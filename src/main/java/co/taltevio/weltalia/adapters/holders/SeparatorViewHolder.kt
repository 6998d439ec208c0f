/*
 * Renders the item's content as HTML into the separator's single text view, and no other item
 * field is used.
 */
package co.taltevio.weltalia.adapters.holders

import android.view.View
import android.widget.TextView

import co.taltevio.weltalia.R
import co.taltevio.weltalia.extensions.StringUtils
import co.taltevio.weltalia.models.ListItem

class SeparatorViewHolder(view: View) : BaseViewHolder<ListItem>(view) {

    override fun bindItem(item: ListItem) {
        val contentView = itemView.findViewById<TextView>(R.id.contentView)
        contentView.text = StringUtils.asHtml(item.content)
    }
}
