package co.taltevio.weltalia.adapters

import co.taltevio.weltalia.models.ListItem

/**
 * Positional item access shared by the list adapters.
 */
interface ItemAdapter {
    fun getItem(position: Int): ListItem
}
