/*
 * Lets scripts read and replace a GalleryFragment's adapter and config, and set its gallery
 * actions. Each setter converts its argument with JsHelper.jsToJava to the type the fragment
 * expects and passes it on in the same statement. The getters return the fragment's own objects
 * unchanged.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.GalleryFragment;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

import org.mozilla.javascript.NativeObject;

/**
 * Exposes a GalleryFragment to scripts. All calls reach the fragment on the calling thread.
 */
@CustomWrapGen
public class GalleryFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = GalleryFragment.class;
    private GalleryFragment javaObject;

    public GalleryFragmentWrapper(GalleryFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public ListItemAdapter getAdapter() {
        return javaObject.getAdapter();
    }

    public void setAdapter(final Object adapter) {
        // The adapter is cast to ListItemAdapter right away, so a script value that does not
        // convert fails before the fragment is touched.
        javaObject.setAdapter((ListItemAdapter) JsHelper.jsToJava(adapter, ListItemAdapter.class));
    }

    public NativeObject getConfig() {
        return javaObject.getConfig();
    }

    public void setConfig(final Object config) {
        javaObject.setConfig((NativeObject) JsHelper.jsToJava(config, NativeObject.class));
    }

    public void setGalleryActions(final Object galleryActions) {
        // Only the list itself is converted; its elements go to the fragment as jsToJava left
        // them.
        javaObject.setGalleryActions((List) JsHelper.jsToJava(galleryActions, List.class));
    }

    public GalleryFragment unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
