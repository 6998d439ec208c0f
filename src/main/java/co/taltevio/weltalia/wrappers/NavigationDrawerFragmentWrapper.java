/*
 * Lets scripts manage a NavigationDrawerFragment: its menu items, two emptiness checks, and
 * opening, closing or toggling the drawer. getItems, isMenuEmpty and isHeaderEmpty read the
 * fragment on the calling thread and return at once. setItems and the three drawer actions go
 * through JsHelper.runOnUiThread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.NavigationDrawerFragment;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.models.MenuItem;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

/**
 * Exposes the NavigationDrawerFragment to the session script.
 */
@CustomWrapGen
public class NavigationDrawerFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = NavigationDrawerFragment.class;
    private NavigationDrawerFragment javaObject;

    public NavigationDrawerFragmentWrapper(NavigationDrawerFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public List<MenuItem> getItems() {
        return javaObject.getItems();
    }

    public void setItems(final Object value) {
        // The script value is converted to a List here, before the hand-off; the elements are not
        // cast to MenuItem in this wrapper.
        final List js_value = (List) JsHelper.jsToJava(value, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setItems(js_value);
            }
        });
    }

    public boolean isMenuEmpty() {
        // This reads the fragment directly. If runOnUiThread defers the update, a check made right
        // after setItems may run before that dispatched update has been applied.
        return javaObject.isMenuEmpty();
    }

    public boolean isHeaderEmpty() {
        return javaObject.isHeaderEmpty();
    }

    public void openDrawer() {
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.openDrawer();
            }
        });
    }

    public void closeDrawer() {
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.closeDrawer();
            }
        });
    }

    public void toggleDrawer() {
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.toggleDrawer();
            }
        });
    }
    public NavigationDrawerFragment unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
