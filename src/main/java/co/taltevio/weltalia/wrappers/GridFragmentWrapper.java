/*
 * Lets scripts manage a GridFragment's presenter adapters, multiselect actions and current
 * selection. Setters convert their argument on the caller's thread and apply it through
 * JsHelper.runOnUiThread. getSelectedItems also goes through runOnUiThread but uses a ResultWaiter
 * to bring the selection back, while the other two getters read the fragment directly.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.GridFragment;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;
import co.taltevio.weltalia.models.CardAction;
import co.taltevio.weltalia.models.PresenterItem;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;
import in.fankl.st.rhinowrappers.threading.ResultWaiter;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a GridFragment to scripts; setters are applied on the UI thread.
 */
@CustomWrapGen
public class GridFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = GridFragment.class;
    private GridFragment javaObject;

    public GridFragmentWrapper(GridFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public List<PresenterItemAdapter> getAdapters() {
        return javaObject.getAdapters();
    }

    public void setAdapters(final Object value) {
        // Each element is converted and cast to PresenterItemAdapter one by one into a new list,
        // so the fragment receives this ArrayList rather than the converted script list. For
        // example, a script array of two adapters becomes a two-element ArrayList before dispatch.
        // An element that is not an adapter fails here, on the script's thread.
        final List<PresenterItemAdapter> js_value = new ArrayList<>();
        for (Object adapter : (List) JsHelper.jsToJava(value, List.class)) {
            js_value.add((PresenterItemAdapter) JsHelper.jsToJava(adapter, PresenterItemAdapter.class));
        }
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setAdapters(js_value);
            }
        });
    }

    public List<CardAction> getMultiselectActions() {
        return javaObject.getMultiselectActions();
    }

    public void setMultiselectActions(final Object value) {
        final List js_value = (List) JsHelper.jsToJava(value, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setMultiselectActions(js_value);
            }
        });
    }

    public List<PresenterItem> getSelectedItems() {
        final ResultWaiter resultWaiter = new ResultWaiter<List<PresenterItem>>();
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                resultWaiter.setResult(javaObject.getSelectedItems());
            }
        });
        // This is an unchecked cast of the Object returned by the raw waiter to the list the
        // Runnable stored.
        return (List<PresenterItem>) resultWaiter.getResult();
    }

    public GridFragment unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
