/*
 * Binds a ListItem into a MessageView chat bubble. The bubble sits left for the left message and
 * media bubble types and right for every other type. It shows the content text, the primary icon
 * as media, and a footer of preheading, a localized connector and heading.
 */
package co.taltevio.weltalia.adapters.holders

import android.view.View

import co.taltevio.weltalia.R
import co.taltevio.weltalia.custom.views.MessageBubbleDrawable
import co.taltevio.weltalia.enums.ListViewType
import co.taltevio.weltalia.models.ListItem
import co.taltevio.weltalia.views.MessageView

class MessageViewHolder(view: View) : BaseViewHolder<ListItem>(view) {

    override fun bindItem(item: ListItem) {
        val listItemView = itemView as MessageView
        listItemView.setGravity(if (item.itemType == ListViewType.MESSAGE_BUBBLE_LEFT.viewType()
                || item.itemType == ListViewType.MEDIA_BUBBLE_LEFT.viewType()) {
            MessageBubbleDrawable.MessageBubbleGravity.LEFT
        } else {
            MessageBubbleDrawable.MessageBubbleGravity.RIGHT
        })
        listItemView.setMessageVisibility(item.hasContent())
        listItemView.setContent(item.content)
        listItemView.setMediaVisibility(item.hasPrimaryIcon())
        listItemView.setMedia(item.primaryIcon)
        // The footer shows only when both parts exist, but its text is set either way.
        listItemView.setFooterVisibility(item.hasPreheading() && item.hasHeading())
        listItemView.setFooter("${item.preheading} ${listItemView.context.getString(R.string.message_by_text)} ${item.heading}")
    }
}
