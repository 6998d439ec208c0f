package co.taltevio.weltalia.adapters

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import co.taltevio.weltalia.R
import co.taltevio.weltalia.adapters.holders.BaseViewHolder
import co.taltevio.weltalia.adapters.holders.ListItemViewHolder
import co.taltevio.weltalia.adapters.holders.MessageViewHolder
import co.taltevio.weltalia.adapters.holders.SeparatorViewHolder
import co.taltevio.weltalia.exceptions.UnknownException
import co.taltevio.weltalia.extensions.getColorCompat
import co.taltevio.weltalia.helpers.JsHelper
import co.taltevio.weltalia.interfaces.ItemAdapterConsumer
import co.taltevio.weltalia.interfaces.OnDragStartListener
import co.taltevio.weltalia.interfaces.OnItemClickListener
import co.taltevio.weltalia.interfaces.OnItemLongClickListener
import co.taltevio.weltalia.interfaces.js.ListItemAdapter
import co.taltevio.weltalia.models.ChangeEvent
import co.taltevio.weltalia.models.ListItem

import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

import timber.log.Timber

/**
 * Wraps a ListItemAdapter for a RecyclerView, adding drag-to-merge and drag-to-reorder callbacks.
 */
class CardListItemAdapter(
        wrappedAdapter: ListItemAdapter?,
        dragStartListener: OnDragStartListener? = null
) : RecyclerView.Adapter<BaseViewHolder<ListItem>>(), ItemAdapter {

    /**
     * Cached item count of [jsAdapter], refreshed whenever its data changes.
     */
    private var cachedAdapterItemCount = 0

    /**
     * Notified with the new item count whenever the data set changes.
     */
    var dataSetChangedListener: DataSetChangedListener? = null

    /**
     * Drag listeners are attached on bind only while merging or reordering is enabled.
     */
    private var isMergeEnabled = false

    private var isReorderEnabled = false

    /**
     * Underlying adapter which holds the items. Registers [consumer] on it to observe changes
     * and refreshes the data set when set.
     */
    var jsAdapter: ListItemAdapter? = null
        set(value) {
            field = value

            // Registers the consumer and then forces a refresh, so the cached count and
            // dataSetChangedListener follow the new adapter. A null adapter leaves the count at 0.
            field?.setAdapterConsumer(consumer)

            consumer.notifyDataChanged()
        }

    /**
     * Sets the listener which will be called when item on [CardListItemAdapter] has been merged.
     */
    var mergeListener: MergeListener? = null

    /**
     * Sets the listener which will be called when item on [CardListItemAdapter] has been clicked or selected.
     */
    var onItemClickListener: OnItemClickListener<ListItem>? = null

    /**
     * Sets the listener which will be called when item on [CardListItemAdapter] has been long clicked or selected.
     */
    var onItemLongClickListener: OnItemLongClickListener<ListItem>? = null

    /**
     * Sets the listener which will be called when item on [CardListItemAdapter] has been repositioned.
     */
    var reorderListener: ReorderListener? = null

    /**
     * View holder of the item used as target for merge operation.
     */
    private var targetViewHolder: RecyclerView.ViewHolder? = null

    /**
     * Change subscription of each bound holder, disposed when the holder is bound again or
     * recycled.
     */
    private val itemSubscriptions = HashMap<BaseViewHolder<ListItem>, Disposable>()

    /**
     * Sets the listener which will be called when rearrange or merge action is started on [CardListItemAdapter] item
     */
    var dragStartListener: OnDragStartListener? = dragStartListener

    /**
     * Callbacks for moving and merging items by dragging.
     */
    val itemTouchHelperAdapter: ItemTouchHelperAdapter = object : ItemTouchHelperAdapter {
        // Clears the merge highlight before reporting the merge by item ids looked up at both
        // positions.
        override fun onItemMerged(from: Int, to: Int) {
            resetMergeState()
            mergeListener?.run {
                onItemMerge(
                        getItem(from).id,
                        getItem(to).id
                )
            }
        }

        // Only moves the row views. The reorder is reported once, in onItemMoved.
        override fun onMove(from: Int, to: Int) {
            notifyItemMoved(from, to)
        }

        override fun onItemMoved(from: Int, to: Int) {
            resetMergeState()
            reorderListener?.run {
                onItemMoved(
                        getItem(from).id,
                        from,
                        to
                )
            }
        }

        // Restores the default background of the highlighted target, then forgets it.
        override fun resetMergeState() {
            targetViewHolder?.itemView?.run {
                setBackgroundColor(
                        context.getColorCompat(
                                R.color.listItem_default_background
                        )
                )
            }

            targetViewHolder = null
        }

        // Highlights the target only when it accepts the dragged item, and returns that decision.
        override fun onMerge(
                from: RecyclerView.ViewHolder,
                to: RecyclerView.ViewHolder
        ): Boolean {
            val draggedItem = getItem(from.adapterPosition)
            val targetItem = getItem(to.adapterPosition)

            return targetItem.acceptsMerge(draggedItem).apply {
                if (this) {
                    targetViewHolder = to
                    to.itemView.setBackgroundColor(Color.GREEN)
                }
            }
        }
    }

    /**
     * The listener gets the new count before the RecyclerView is refreshed.
     */
    private val consumer: ItemAdapterConsumer = object : ItemAdapterConsumer {
        override fun notifyDataChanged() {
            JsHelper.runOnUiThread(Runnable {
                cachedAdapterItemCount = jsAdapter?.count ?: 0

                cachedAdapterItemCount.also {
                    dataSetChangedListener?.onDataSetChanged(it)
                }

                notifyDataSetChanged()
            })
        }
    }

    /**
     * Goes through the jsAdapter setter, so the consumer, declared above, is already initialized.
     */
    init {
        jsAdapter = wrappedAdapter
    }

    /**
     * Creates and returns IDs in list view order.
     *
     * @return list of IDs.
     */
    fun getIdsInOrder(): List<String> =
            (0 until itemCount).map { getItem(it).id }

    /**
     * A null or non-ListItem result falls back to an empty ListItem.
     */
    override fun getItem(position: Int) =
            jsAdapter?.getItem(position) as? ListItem
                    ?: ListItem()

    /**
     * Mechanism to determine [ListItem] position in list. Find item that is passed among list items
     * with properties of find item and return its index. It will return [defaultPosition] if not found.
     */
    fun getItemPosition(listItem: ListItem): Int {
        // A missing item returns 0, the same as the first position.
        val defaultPosition = 0

        return (0 until itemCount)
                .find { jsAdapter?.getItem(it) == listItem }
                ?:
                defaultPosition
    }

    override fun getItemCount() =
            cachedAdapterItemCount

    /**
     * The layout resource id is the view type, so onCreateViewHolder inflates it directly.
     */
    override fun getItemViewType(position: Int) =
            getItem(position).listViewType.layoutResourceId()

    override fun onBindViewHolder(holder: BaseViewHolder<ListItem>, position: Int) {
        val listItem = getItem(position)

        // Each change event redraws the row at the holder's current position, not the position it
        // was bound at. The holder's previous subscription is dropped first.
        itemSubscriptions.remove(holder)?.dispose()
        itemSubscriptions[holder] = listItem.observable.subscribeWith(object : DisposableObserver<ChangeEvent>() {
            override fun onNext(event: ChangeEvent) {
                notifyItemChanged(holder.adapterPosition)
            }

            override fun onError(e: Throwable?) {
                Timber.i(e ?: UnknownException("onError"))
            }

            override fun onComplete() {
                Timber.i("onComplete")
            }
        })

        holder.apply {
            bindItem(listItem)

            // Passing null removes a listener left on a recycled holder once dragging is disabled.
            if (this is ListItemViewHolder) {
                if (isMergeEnabled || isReorderEnabled) {
                    setDragListener(dragStartListener)
                } else {
                    setDragListener(null)
                }
            }

            itemView.setTag(position)

            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(listItem)
            }

            // Reports the long click as handled only when a listener is set.
            itemView.setOnLongClickListener {
                onItemLongClickListener?.onItemLongClick(listItem)
                            .run { onItemLongClickListener != null }
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder<ListItem>) {
        itemSubscriptions.remove(holder)?.dispose()
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): BaseViewHolder<ListItem> =
            LayoutInflater.from(parent.context)
                    .inflate(viewType, parent, false)
                    .let {
                        // Any other layout id makes error throw an IllegalStateException.
                        when (viewType) {
                            R.layout.list_item_default -> ListItemViewHolder(it)
                            R.layout.list_item_message -> MessageViewHolder(it)
                            R.layout.list_item_separator -> SeparatorViewHolder(it)
                            else -> error("Unknown viewType.")
                        }
                    }

    /**
     * It sets whether merge action is enabled or not for [RecyclerView].
     * [CardListItemAdapter.notifyDataSetChanged] on change
     */
    fun setMergeEnabled(isMergeEnabled: Boolean) {
        // A full rebind is needed so every bound holder gets or loses its drag listener.
        this.isMergeEnabled = isMergeEnabled
        notifyDataSetChanged()
    }

    /**
     * It sets whether reorder action is enabled or not for [RecyclerView].
     * [CardListItemAdapter.notifyDataSetChanged] on change
     */
    fun setReorderEnabled(isReorderEnabled: Boolean) {
        // A full rebind is needed so every bound holder gets or loses its drag listener.
        this.isReorderEnabled = isReorderEnabled
        notifyDataSetChanged()
    }

    /**
     * Listener for observing changes in [RecyclerView].
     */
    interface DataSetChangedListener {
        /**
         * Receives the cached item count after each refresh.
         */
        fun onDataSetChanged(count: Int)
    }

    /**
     * Listener for merging items in [RecyclerView].
     */
    interface MergeListener {
        /**
         * Both arguments are ListItem ids, not positions.
         */
        fun onItemMerge(draggedItemId: String, targetItemId: String)
    }

    /**
     * Listener for reordering items in [RecyclerView].
     */
    interface ReorderListener {
        /**
         * Receives the moved item's id together with its old and new adapter positions.
         */
        fun onItemMoved(movedItemId: String, fromPosition: Int, toPosition: Int)
    }
}
