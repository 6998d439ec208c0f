/*
 * Keeps the toolbar's navigation icon and click action in line with the fragment back stack and
 * the drawer. With more than one back stack entry, the icon is a back arrow and a tap calls
 * onBackPressed. Otherwise a tap toggles the drawer, and the icon is the menu icon, or no icon
 * when the drawer menu is empty. The icon is recomputed on back stack changes, on drawer data
 * changes and once at construction.
 */
package co.taltevio.weltalia.toolbar

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v7.widget.Toolbar
import android.view.View
import co.taltevio.weltalia.R
import co.taltevio.weltalia.extensions.getDrawableCompat
import co.taltevio.weltalia.interfaces.NavigationDrawer
import co.taltevio.weltalia.interfaces.VoidFunction

class ToolbarHandler(
        private val context: Context,
        private val toolbar: Toolbar,
        private val drawer: NavigationDrawer,
        private val fragmentManager: FragmentManager,
        private val onBackPressed: VoidFunction
) {

    init {
        this.fragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                updateToolbarIcon()
            }
        })
        this.toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The threshold matches getIconRes: a count of 2 goes back, while a count of 1 or
                // 0 toggles the drawer.
                if (fragmentManager.backStackEntryCount > 1) {
                    onBackPressed.invoke()
                } else {
                    // This runs even when the menu is empty and no icon is shown.
                    drawer.toggleDrawer()
                }
            }
        })
        this.drawer.addDataChangeListener(object : VoidFunction {
            override fun invoke() {
                updateToolbarIcon()
            }
        })
        // Sets the icon for the state at construction, before any listener fires.
        updateToolbarIcon()
    }

    private fun updateToolbarIcon() {
        // A resource id of 0 means no icon, so navigationIcon is cleared to null.
        val drawable = if (getIconRes() != 0) {
            getDrawableCompat(context, getIconRes())
        } else {
            null
        }
        toolbar.navigationIcon = drawable
    }

    private fun getIconRes(): Int {
        return if (fragmentManager.backStackEntryCount > 1) {
            R.drawable.ic_arrow_back
        } else if (!drawer.isMenuEmpty) {
            R.drawable.ic_menu
        } else {
            0
        }
    }

}
