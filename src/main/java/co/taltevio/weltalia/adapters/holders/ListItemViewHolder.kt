/*
 * Binds a ListItem into a recycled row layout. Each icon, text view and the footer is shown or
 * hidden from the item's own checks, and text is styled from the item's list view type. The table
 * of cells is rebuilt from nothing on every bind. The footer joins the footer string with the
 * banner and labels, each label as a coloured bold span. Icon size comes from the presenter's
 * dimension resources, and tint is applied only to font-origin primary icons. The drag handle is
 * set up apart from binding, through setDragListener.
 */
package co.taltevio.weltalia.adapters.holders

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import co.taltevio.weltalia.R
import co.taltevio.weltalia.custom.views.PresenterImageView
import co.taltevio.weltalia.enums.ListViewType
import co.taltevio.weltalia.enums.TextStyle
import co.taltevio.weltalia.extensions.getColorCompat
import co.taltevio.weltalia.extensions.getDimensPixelSizeCompat
import co.taltevio.weltalia.extensions.StringUtils
import co.taltevio.weltalia.extensions.setVisible
import co.taltevio.weltalia.interfaces.OnDragStartListener
import co.taltevio.weltalia.models.Cell
import co.taltevio.weltalia.models.Label
import co.taltevio.weltalia.models.ListItem
import co.taltevio.weltalia.resource.FilePresenter
import co.taltevio.weltalia.resource.Origin

class ListItemViewHolder(view : View) : BaseViewHolder<ListItem>(view) {

    override fun bindItem(item: ListItem) {
        // Recycled holders still carry the previous item's table rows, so the container is emptied
        // before anything is bound.
        itemView.findViewById<TableLayout>(R.id.tableContainer).removeAllViews()

        val primaryIconView = itemView.findViewById<PresenterImageView>(R.id.primaryIconView)
        primaryIconView setVisible item.hasPrimaryIcon()
        primaryIconView.setPresenter(item.primaryIcon)
        // The tint depends on the item's view type and on the primary icon's origin, not on the
        // view alone.
        primaryIconView.applyTintColor(item)
        // With no presenter this sets the icon to 0x0 pixels and the font size to 0.
        primaryIconView.applyIconSize(item.primaryIcon)
        primaryIconView.setCircleBackgroundColor(R.color.listItem_default_primaryIcon)

        val secondaryIconView = itemView.findViewById<PresenterImageView>(R.id.secondaryIconView)
        secondaryIconView setVisible item.hasSecondaryIcon()
        secondaryIconView.setPresenter(item.secondaryIcon)
        secondaryIconView.applyIconSize(item.secondaryIcon)
        secondaryIconView.setCircleBackgroundColor(R.color.listItem_default_secondaryIcon)

        val footerContent = joinFooterContent(item)
        val footerView = itemView.findViewById<AppCompatTextView>(R.id.footerView)
        // Hidden only when the joined footer, banner and labels text has zero length.
        footerView setVisible (footerContent.isNotEmpty())
        footerView.text = footerContent

        val preheadingView = itemView.findViewById<AppCompatTextView>(R.id.preheadingView)
        preheadingView setVisible item.hasPreheading()
        preheadingView.text = StringUtils.asHtml(item.preheading)
        preheadingView.updateStyle(item.listViewType.preheadingTextStyle)

        val headingView = itemView.findViewById<AppCompatTextView>(R.id.headingView)
        headingView setVisible item.hasHeading()
        headingView.text = StringUtils.asHtml(item.heading)
        headingView.updateStyle(item.listViewType.headingTextStyle)

        val contentView = itemView.findViewById<TextView>(R.id.contentView)
        contentView setVisible item.hasContent()
        contentView.text = StringUtils.asHtml(item.content)
        contentView.updateStyle(item.listViewType.contentTextStyle)
        // Long content is capped at five lines whatever the text style.
        contentView.maxLines = 5

        val tableView = itemView.findViewById<TableLayout>(R.id.tableContainer)
        tableView.removeAllViews()
        tableView setVisible item.hasTable()
        // Each entry of item.table becomes one TableRow, and each cell in that entry becomes one
        // TextView in that row.
        item.table.forEach { tableItem ->
            val context = tableView.context
            // Boldness is decided per item, so every row of one item is either all bold or all
            // normal (BOLD or BOLD2 view types only).
            val bold = item.itemType == ListViewType.BOLD.viewType() || item.itemType == ListViewType.BOLD2.viewType()
            tableView.addView(toTableRowView(tableItem, context, bold))
        }
    }

    /**
     * Starts from item.footer, then appends the banner if present, then each label. " • " goes
     * before a label only when something already precedes it. With an empty footer and labels A
     * and B the result is "A • B", and with footer "x" it is "x • A • B".
     */
    private fun joinFooterContent(item: ListItem): SpannableStringBuilder {
        val allLabels = mutableListOf<Label>()
        if (item.hasBanner()) {
            allLabels.add(item.banner)
        }
        allLabels.addAll(item.labels)
        val spannableBuilder = SpannableStringBuilder()
        val separator = " \u2022 "
        spannableBuilder.append(item.footer)
        allLabels.forEach { label ->
            if (spannableBuilder.isNotEmpty()) {
                spannableBuilder.append(separator)
            }
            spannableBuilder.append(label.text())
            // The start is counted back from the end by the label's length, so the colour and bold
            // spans cover only the label and never the separator.
            val spanStart = spannableBuilder.length - label.text().length
            val spanEnd = spannableBuilder.length
            val fontColor = ForegroundColorSpan(itemView.context.getColorCompat(label.color()))
            val boldFont = StyleSpan(Typeface.BOLD)
            spannableBuilder.setSpan(fontColor, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableBuilder.setSpan(boldFont, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableBuilder
    }

    /**
     * Width and height get the same pixel size, so the icon is always square. The cast throws if
     * the view's layout params are not MarginLayoutParams. Assigning layoutParams back makes the
     * view request a new layout.
     */
    private fun PresenterImageView.applyIconSize(filePresenter: FilePresenter?) {
        val (iconSize, fontSize) = fetchFilePresenterDimens(itemView.context, filePresenter)
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        lp.width = iconSize
        lp.height = iconSize
        layoutParams = lp
        setFontSize(fontSize)
    }

    /**
     * Returns (icon size, font size) in pixels, and both are 0 when the context or the presenter
     * is null.
     */
    private fun fetchFilePresenterDimens(context: Context?, filePresenter: FilePresenter?): Pair<Int, Int> {
        var iconSize = 0
        var fontSize = 0
        if (context != null && filePresenter != null) {
            iconSize = context.getDimensPixelSizeCompat(filePresenter.size.sizeRes)
            fontSize = context.getDimensPixelSizeCompat(filePresenter.size.fontSizeRes)
        }
        return Pair(iconSize, fontSize)
    }

    private fun PresenterImageView.applyTintColor(item: ListItem) {
        val colorResourceId = item.listViewType.iconColor
        // A colour resource of 0 means the view type defines no icon colour.
        if (colorResourceId != 0 && item.primaryIcon.origin == Origin.FONT) {
            setColorFilter(ContextCompat.getColor(itemView.context, colorResourceId))
        } else {
            // The filter is cleared explicitly so a recycled view does not keep the previous
            // item's tint.
            colorFilter = null
        }
    }

    private fun toTableRowView(cells: List<Cell>, context: Context, isBold: Boolean): TableRow {
        val tableRow = TableRow(context)
        cells.forEach {
            tableRow.addView(it.toView(context, isBold))
        }
        return tableRow
    }

    /**
     * Renders the cell value as HTML on one line, with the cell's own gravity.
     */
    private fun Cell.toView(context: Context, isBold: Boolean): TextView {
        val textView = TextView(context)
        textView.text = StringUtils.asHtml(this.value)
        textView.gravity = this.gravity
        textView.setTypeface(null, if (isBold) Typeface.BOLD else Typeface.NORMAL)
        textView.maxLines = 1
        return textView
    }

    /**
     * Both the typeface and the text colour come from the TextStyle, with the colour resolved
     * through the view's own context.
     */
    private fun TextView.updateStyle(style: TextStyle) {
        typeface = style.typeface()
        setTextColor(context.getColorCompat(style.textColorRes()))
    }

    /**
     * The handle is visible only when a listener is given. A touch-down on it passes this holder
     * to the listener. Returning false leaves the event unconsumed, so other touch handling still
     * sees it.
     */
    fun setDragListener(onDragStartListener: OnDragStartListener?) {
        val dragHandleView = itemView.findViewById<PresenterImageView>(R.id.dragHandleView)
        dragHandleView setVisible (onDragStartListener != null)
        dragHandleView.setOnTouchListener { view, motionEvent ->
            when (motionEvent.actionMasked) {
                MotionEvent.ACTION_DOWN -> onDragStartListener?.onDragStarted(this)
            }
            return@setOnTouchListener false
        }
    }
}
