/*
 * Exposes a ListCardFragment to Rhino scripts. The getters read straight from the fragment on the
 * calling thread. The scroll methods and most setters work differently: they first convert the
 * script value with JsHelper.jsToJava, then hand the fragment call to JsHelper.runOnUiThread
 * inside a Runnable. unwrap and getWrappedClass return the stored fragment and
 * ListCardFragment.class for the ExtendedWrapper contract.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.ListCardFragment;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;
import co.taltevio.weltalia.resource.FilePresenter;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

@CustomWrapGen
public class ListCardFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {
    /**
     * Class reported by getWrappedClass; it is the static type of the wrapped fragment.
     */
    public static final Class WRAPPED_CLASS = ListCardFragment.class;
    /**
     * The same object is passed to the superclass; it is kept here typed as ListCardFragment so
     * list-specific calls need no cast.
     */
    private ListCardFragment javaObject;

    public ListCardFragmentWrapper(ListCardFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    /**
     * Every getter calls the fragment directly on the caller's thread; none of them goes through
     * runOnUiThread.
     */
    public ListItemAdapter getAdapter() {
        return javaObject.getAdapter();
    }

    public String getHelpText() {
        return javaObject.getHelpText();
    }

    public List<String> getIdsInOrder() {
        return javaObject.getIdsInOrder();
    }

    public boolean getMergeEnabled() {
        return javaObject.getMergeEnabled();
    }

    public boolean getReorderEnabled() {
        return javaObject.getReorderEnabled();
    }

    public boolean getReverseOrder() {
        return javaObject.getReverseOrder();
    }

    public void scrollToEnd() {
        // The fragment call is not made here but handed to JsHelper.runOnUiThread, so this method
        // gives the script no result from the scroll.
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.scrollToEnd();
            }
        });
    }

    public void scrollToStart() {
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.scrollToStart();
            }
        });
    }

    public void scrollToIndex(int index) {
        // Conversion runs on the calling thread before posting, so the Runnable captures a final,
        // already-converted value instead of the raw argument.
        final int _index = (Integer) JsHelper.jsToJava(index, Integer.class);

        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.scrollToIndex(_index);
            }
        });
    }

    public void setAdapter(Object value) {
        // If jsToJava returns an object that is not a ListItemAdapter, this cast throws
        // ClassCastException on the calling thread, before anything is posted.
        final ListItemAdapter _listItemAdapter = (ListItemAdapter) JsHelper.jsToJava(value, ListItemAdapter.class);

        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.setAdapter(_listItemAdapter);
            }
        });
    }

    public void setHelpImage(Object value) {
        final FilePresenter _image = (FilePresenter) JsHelper.jsToJava(value, FilePresenter.class);

        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.setHelpImage(_image);
            }
        });
    }

    public void setHelpText(Object value) {
        final String _helpText = (String) JsHelper.jsToJava(value, String.class);

        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.setHelpText(_helpText);
            }
        });
    }

    public void setMergeEnabled(boolean enabled) {
        // The boolean parameter is autoboxed for jsToJava and the result unboxed again, keeping
        // the same conversion path as the Object-typed setters.
        final boolean _isMergeEnabled = (Boolean) JsHelper.jsToJava(enabled, Boolean.class);

        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.setMergeEnabled(_isMergeEnabled);
            }
        });
    }

    public void setReorderEnabled(boolean enabled) {
        final boolean _isSortable = (Boolean) JsHelper.jsToJava(enabled, Boolean.class);

        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.setReorderEnabled(_isSortable);
            }
        });
    }

    public void setReverseOrder(boolean reverseOrder) {
        final boolean booleanValue = (Boolean) JsHelper.jsToJava(reverseOrder, Boolean.class);

        // Unlike the other setters, this one calls the fragment directly on the calling thread
        // rather than posting through runOnUiThread.
        javaObject.setReverseOrder(booleanValue);
    }

    @Override
    public ListCardFragment unwrap() {
        // Returns the fragment given to the constructor, not a copy.
        return this.javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
