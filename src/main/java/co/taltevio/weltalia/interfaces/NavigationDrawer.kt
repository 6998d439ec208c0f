/*
 * Contract for the drawer: its menu items, whether the menu and header are empty, a nullable
 * data-change callback, the DrawerLayout it drives, and open, close and toggle actions.
 */
package co.taltevio.weltalia.interfaces

import android.support.v4.widget.DrawerLayout
import co.taltevio.weltalia.models.MenuItem

/**
 * The side menu of the main screen.
 */
interface NavigationDrawer {

    val items: List<MenuItem>

    val isMenuEmpty: Boolean

    val isHeaderEmpty: Boolean

    fun addDataChangeListener(onDataChanged: VoidFunction?)

    fun setDrawerLayout(drawerLayout: DrawerLayout?)

    fun openDrawer()

    fun closeDrawer()

    fun toggleDrawer()
}
