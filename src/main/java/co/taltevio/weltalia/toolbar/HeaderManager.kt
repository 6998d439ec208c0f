/*
 * Shows the drawer's header-located menu items as tappable text views in a container, rebuilding
 * them each time the drawer reports a data change. Tapping one sends a menuItemSelected event to
 * the session controller, provided it has been initialized. The event carries the item's index in
 * the drawer's full item list.
 */
package co.taltevio.weltalia.toolbar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.taltevio.weltalia.R
import co.taltevio.weltalia.extensions.StringUtils
import co.taltevio.weltalia.extensions.setVisible
import co.taltevio.weltalia.interfaces.NavigationDrawer
import co.taltevio.weltalia.models.MenuItem
import com.weltalia.rhino.SessionController

class HeaderManager(
        private val headerItemsContainer: ViewGroup,
        private val drawer: NavigationDrawer
) {

    /**
     * Nothing is inflated at construction; the container changes only on the drawer's first change
     * callback.
     */
    init {
        this.drawer.addDataChangeListener {
            inflateHeaderItems(headerEmpty = drawer.isHeaderEmpty)
        }
    }

    private fun inflateHeaderItems(headerEmpty: Boolean) {
        headerItemsContainer.setVisible(!headerEmpty)
        // Clearing first keeps repeated rebuilds from stacking duplicate views.
        headerItemsContainer.removeAllViews()

        val inflater = LayoutInflater.from(headerItemsContainer.context)
        val menuItems = drawer.items
        // The index counts every item, not just header ones. For example, a header item preceded
        // by three other items sends 3.
        menuItems.forEachIndexed { i, item ->
            if(item.location == MenuItem.Location.HEADER
                    && item.label.isNotEmpty()) {
                val view = inflateHeaderItem(inflater, item, i)
                headerItemsContainer.addView(view)
            }
        }
    }

    private fun inflateHeaderItem(
            inflater: LayoutInflater,
            item: MenuItem,
            index: Int
    ): View {
        // Passing false for attachToRoot gives the view the container's layout params without
        // attaching it; it is added by the caller.
        val view = inflater.inflate(R.layout.item_header, headerItemsContainer, false)
        val contentView = view.findViewById<TextView>(com.weltalia.man.R.id.contentView)!!
        contentView.text = StringUtils.asHtml(item.label)
        view.setOnClickListener {
            // Taps made before the session controller is initialized are ignored.
            if (SessionController.isInitialized()) {
                SessionController.getInstance().triggerEvent("menuItemSelected", index)
            }
        }

        return view
    }

}
