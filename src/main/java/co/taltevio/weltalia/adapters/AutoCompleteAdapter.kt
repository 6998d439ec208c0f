package co.taltevio.weltalia.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import co.taltevio.weltalia.R
import co.taltevio.weltalia.custom.html.HtmlUtil
import co.taltevio.weltalia.fields.InputField
import co.taltevio.weltalia.helpers.JsHelper
import co.taltevio.weltalia.interfaces.ItemAdapterConsumer
import co.taltevio.weltalia.interfaces.OnItemClickListener
import co.taltevio.weltalia.interfaces.js.ListItemAdapter
import co.taltevio.weltalia.models.ListItem

import kotlinx.android.synthetic.main.item_autocomplete.view.*

class AutoCompleteAdapter(
    inputField: InputField,
    private val onItemClickListener: OnItemClickListener<ListItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemAdapter {

    /**
     * ListItemAdapter used for providing item count and items.
     */
    var listItemAdapter: ListItemAdapter? = null
        set(value) {
            field = value
            value?.setAdapterConsumer(consumer)
            notifyDataSetChanged()
        }

    /**
     * Cached item count of [listItemAdapter], refreshed whenever its data changes.
     */
    private var cachedAdapterCount =
        inputField.adapter?.count ?: 0

    /**
     * If allowed user can write custom input.
     */
    val isCustomInputAllowed =
        inputField.allowCustomInput

    // Counts are cached on the UI thread so getItemCount stays consistent with the notification
    // that follows.
    private val consumer: ItemAdapterConsumer =
        object : ItemAdapterConsumer {
            override fun notifyDataChanged() {
                JsHelper.runOnUiThread(Runnable {
                    cachedAdapterCount =
                            listItemAdapter?.count ?: 0

                    notifyDataSetChanged()
                })
            }
        }

    /**
     * Value input by a user into displayed EditText.
     */
    var userInput = ""
        set(value) {
            if (isCustomInputAllowed) {
                when {
                    // The when runs before the field is updated, so itemCount still counts without
                    // the extra row and equals that row's new position: with 3 cached items it is
                    // inserted at 3. A shown row sits at cachedAdapterCount, past the adapter items.
                    userInput.isEmpty() && value.isNotEmpty() ->
                        notifyItemInserted(itemCount)

                    userInput.isNotEmpty() && value.isNotEmpty() ->
                        notifyItemChanged(cachedAdapterCount)

                    userInput.isNotEmpty() && value.isEmpty() ->
                        notifyItemRemoved(cachedAdapterCount)
                }
            }

            // Assigned only after notifying, so the itemCount calls above still see the previous
            // input.
            field = value
        }

    // Runs after the property initializers above, so consumer and isCustomInputAllowed are already
    // set when these setters use them.
    init {
        listItemAdapter = inputField.adapter
        // userInput starts empty, so a non-empty initial value triggers the insert notification
        // when custom input is allowed.
        userInput = inputField.value
    }

    /**
     * @return an item layout view holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_autocomplete, parent, false)
        )

    // The custom-input row is appended after the adapter items and exists only while input is
    // non-empty.
    override fun getItemCount() =
        if (isCustomInputAllowed && userInput.isNotEmpty()) cachedAdapterCount + 1
        else cachedAdapterCount

    // The custom-input row, past the adapter's items, and a null or non-ListItem result get an
    // empty ListItem.
    override fun getItem(position: Int) =
        (if (position < cachedAdapterCount) listItemAdapter?.getItem(position) else null) as? ListItem
            ?: ListItem()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = getItem(position)
            holder.bindItem(item)
            // The custom-input row shows the typed text; a click still hands over its empty item.
            if (position >= cachedAdapterCount) holder.itemView.contentView.text = userInput
            holder.itemView.setOnClickListener {
                onItemClickListener.onItemClick(item)
            }
        }
    }

    /**
     * Internal item view holder used to draw a list item.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindItem(item: ListItem) {
            itemView.apply {
                contentView.text = HtmlUtil.fromHtml(item.content)
                footerView.visibility = if (item.hasFooter()) View.VISIBLE else View.GONE
                footerView.text = item.footer
            }
        }
    }
}
