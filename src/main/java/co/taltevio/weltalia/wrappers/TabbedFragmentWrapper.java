/*
 * Lets scripts read and replace a TabbedFragment's card list and selected tab index. The getters
 * read the fragment on the calling thread. setCards converts the script value to a List before
 * dispatch, and both setters apply their change through JsHelper.runOnUiThread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.TabbedFragment;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.fragments.BaseFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

/**
 * Exposes a TabbedFragment's cards and selected tab to scripts.
 */
@CustomWrapGen
public class TabbedFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = TabbedFragment.class;
    private TabbedFragment javaObject;

    public TabbedFragmentWrapper(TabbedFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public List<BaseFragment> getCards() {
        return javaObject.getCards();
    }

    public void setCards(final Object value) {
        // Elements are passed on as jsToJava left them; none is cast to BaseFragment here.
        final List js_value = (List) JsHelper.jsToJava(value, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setCards(js_value);
            }
        });
    }

    public int getSelectedIndex() {
        return javaObject.getSelectedIndex();
    }

    /**
     * index is captured unchanged with no range check. For a fragment with three cards, a value of
     * 5 reaches setSelectedIndex as it is.
     */
    public void setSelectedIndex(final int index) {
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setSelectedIndex(index);
            }
        });
    }

    public TabbedFragment unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
