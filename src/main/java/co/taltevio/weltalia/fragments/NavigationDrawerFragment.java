/*
 * Holds the side menu's entries in one list that setItems replaces as a whole. The same list feeds
 * the MenuAdapter and the empty checks that decide whether the drawer may open. setItems reaches
 * the adapter only after onCreateView has built it; entries set earlier are picked up because
 * onCreateView builds the adapter from the current list. The host supplies the DrawerLayout
 * through setDrawerLayout and registers listeners that setItems calls after each change. A tap
 * reports the row id to the session, then closes the drawer.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.adapters.MenuAdapter;
import co.taltevio.weltalia.interfaces.NavigationDrawer;
import co.taltevio.weltalia.interfaces.VoidFunction;
import co.taltevio.weltalia.models.MenuItem;

import com.weltalia.rhino.SessionController;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The main screen's side menu. The session script sets the menu entries; a tap sends
 * "menuItemSelected" with the entry's index to the session.
 */
@CustomWrap(inherit = true)
public class NavigationDrawerFragment extends BaseFragment implements NavigationDrawer {

    public static final String EVENT_MENU_ITEM_SELECTED = "menuItemSelected";
    public static final String PROPERTY_ITEMS = "items";

    /**
     * setItems replaces this list as a whole. It is volatile so a thread other than the one that
     * wrote it sees the newest reference.
     */
    private volatile List<MenuItem> items = new ArrayList<>();
    /**
     * setItems calls these with no arguments after each change. addDataChangeListener refuses
     * nulls but keeps duplicates, so a listener added twice runs twice.
     */
    private final List<VoidFunction> dataChangeListeners = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private MenuAdapter menuAdapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_navigation_drawer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = view.findViewById(R.id.drawer_list);
        menuAdapter = new MenuAdapter(items);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, cast to int, is what the session receives as the index; its value
                // depends on MenuAdapter.getItemId.
                SessionController.getInstance().triggerEvent(EVENT_MENU_ITEM_SELECTED, (int) id);
                closeDrawer();
            }
        });
        return view;
    }

    @Override
    public List<MenuItem> getItems() {
        return items;
    }

    /**
     * Takes MenuItems or menu payloads ({controller, menuentry}) from the script.
     */
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setItems(List list) {
        // Elements that are neither MenuItem nor Map are dropped silently. A list of three entries
        // with one string yields two items, and a null list clears the menu.
        List<MenuItem> menuItems = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof MenuItem) {
                    menuItems.add((MenuItem) item);
                } else if (item instanceof Map) {
                    // The Map goes to MenuItem through an unchecked cast, so its keys are assumed
                    // to be strings.
                    menuItems.add(new MenuItem((Map<String, Object>) item));
                }
            }
        }
        items = menuItems;
        if (menuAdapter != null) menuAdapter.setItems(menuItems);
        // Iterating a copy lets a listener add another listener during the callback without a
        // ConcurrentModificationException.
        for (VoidFunction listener : new ArrayList<>(dataChangeListeners)) listener.invoke();
    }

    @Override
    public boolean isMenuEmpty() {
        // The menu counts as empty when no entry has DEFAULT location, even if header entries
        // exist.
        return !hasLocation(MenuItem.Location.DEFAULT);
    }

    @Override
    public boolean isHeaderEmpty() {
        return !hasLocation(MenuItem.Location.HEADER);
    }

    @Override
    public void addDataChangeListener(VoidFunction onDataChanged) {
        if (onDataChanged != null) dataChangeListeners.add(onDataChanged);
    }

    @Override
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void openDrawer() {
        // A menu with only header entries never opens the drawer, because isMenuEmpty is true for
        // it.
        if (drawerLayout != null && !isMenuEmpty()) drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void closeDrawer() {
        if (drawerLayout != null) drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void toggleDrawer() {
        // With no layout set, this falls through to openDrawer, which then does nothing.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    @Override
    protected void addOwnProperties(List<String> properties) {
        super.addOwnProperties(properties);
        properties.add(PROPERTY_ITEMS);
    }

    private boolean hasLocation(MenuItem.Location location) {
        for (MenuItem item : items) {
            if (item.getLocation() == location) return true;
        }
        return false;
    }
}
