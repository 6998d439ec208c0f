/*
 * Lets scripts read and replace a ContainerCardFragment's cards. getCards returns whatever list
 * the fragment gives. setCards converts the script value to a List on the calling thread, then
 * posts the fragment's setCards to the UI thread, so the new cards apply only after the call
 * returns.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.ContainerCardFragment;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.fragments.BaseFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

/**
 * Exposes a ContainerCardFragment's cards to scripts.
 */
@CustomWrapGen
public class ContainerCardFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = ContainerCardFragment.class;
    private ContainerCardFragment javaObject;

    public ContainerCardFragmentWrapper(ContainerCardFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public List<BaseFragment> getCards() {
        return javaObject.getCards();
    }

    public void setCards(final Object value) {
        // The List is raw, so the element types are not checked before setCards receives it.
        final List js_value = (List) JsHelper.jsToJava(value, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setCards(js_value);
            }
        });
    }
    public ContainerCardFragment unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
