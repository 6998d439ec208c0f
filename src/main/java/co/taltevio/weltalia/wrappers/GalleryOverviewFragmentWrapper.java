/*
 * Exposes one action of a GalleryOverviewFragment, showPresenters, which is dispatched through
 * JsHelper.runOnUiThread. The call takes no arguments and returns nothing to the script, and
 * nothing in this method waits for a result.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.GalleryOverviewFragment;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Exposes a GalleryOverviewFragment to scripts.
 */
@CustomWrapGen
public class GalleryOverviewFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = GalleryOverviewFragment.class;
    /**
     * Same object as passed to super, kept typed so showPresenters can be called.
     */
    private GalleryOverviewFragment javaObject;

    public GalleryOverviewFragmentWrapper(GalleryOverviewFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public void showPresenters() {
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.showPresenters();
            }
        });
    }
    public GalleryOverviewFragment unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
