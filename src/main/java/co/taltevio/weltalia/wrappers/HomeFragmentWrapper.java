/*
 * Lets scripts read and replace a HomeFragment's home actions. getHomeActions reads the fragment
 * on the calling thread. setHomeActions first converts the script value to a List and then applies
 * it through JsHelper.runOnUiThread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.HomeFragment;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.models.CardAction;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

/**
 * Exposes a HomeFragment's home actions to scripts.
 */
@CustomWrapGen
public class HomeFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = HomeFragment.class;
    private HomeFragment javaObject;

    public HomeFragmentWrapper(HomeFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public List<CardAction> getHomeActions() {
        return javaObject.getHomeActions();
    }

    public void setHomeActions(final Object value) {
        // Only the outer list is converted here; the elements reach setHomeActions as jsToJava
        // produced them and are not cast to CardAction in this wrapper.
        final List js_value = (List) JsHelper.jsToJava(value, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setHomeActions(js_value);
            }
        });
    }
    public HomeFragment unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
