/*
 * A NavigationDrawer with nothing in it: it reports no items and an empty menu and header, and
 * ignores listeners and requests to open, close or toggle.
 */
package co.taltevio.weltalia.toolbar

import android.support.v4.widget.DrawerLayout
import co.taltevio.weltalia.interfaces.NavigationDrawer
import co.taltevio.weltalia.interfaces.VoidFunction
import co.taltevio.weltalia.models.MenuItem

object EmptyNavigationDrawer : NavigationDrawer {

    override val items: List<MenuItem>
        get() = emptyList()

    override val isMenuEmpty: Boolean
        get() = true

    override val isHeaderEmpty: Boolean
        get() = true

    /**
     * Listeners are dropped, so ToolbarHandler only sets its icon once, in its init block.
     */
    override fun addDataChangeListener(onDataChanged: VoidFunction?) { }

    override fun setDrawerLayout(drawerLayout: DrawerLayout?) { }

    override fun openDrawer() { }

    override fun closeDrawer() { }

    override fun toggleDrawer() { }

}
