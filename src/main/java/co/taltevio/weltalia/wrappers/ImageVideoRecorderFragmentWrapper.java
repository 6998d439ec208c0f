/*
 * Extends the fragment wrapper with the two extra calls an ImageVideoRecorderFragment takes from
 * scripts: an adapter converted to PresenterItemAdapter, and a configuration map. Each is
 * converted on the calling thread and applied on the UI thread, and unwrap returns the narrower
 * fragment type. Everything else comes from BaseFragmentWrapper.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.ImageVideoRecorderFragment;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.Map;

@CustomWrapGen
public class ImageVideoRecorderFragmentWrapper extends BaseFragmentWrapper  implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = ImageVideoRecorderFragment.class;
    /**
     * The same object as the superclass's fragment, kept at its narrower type to reach setAdapter
     * and setConfig.
     */
    private ImageVideoRecorderFragment javaObject;

    public ImageVideoRecorderFragmentWrapper(ImageVideoRecorderFragment javaObject) {
	super(javaObject);
	this.javaObject = javaObject;
    }

    public void setAdapter(final Object adapter) {
	final PresenterItemAdapter js_adapter = (PresenterItemAdapter) JsHelper.jsToJava(adapter, PresenterItemAdapter.class);
	JsHelper.runOnUiThread(new Runnable() {
	    public void run() {
		javaObject.setAdapter(js_adapter);
	    }
	});
    }
    public void setConfig(final Object config) {
	final Map js_config = (Map) JsHelper.jsToJava(config, Map.class);
	JsHelper.runOnUiThread(new Runnable() {
	    public void run() {
		javaObject.setConfig(js_config);
	    }
	});
    }

    public ImageVideoRecorderFragment unwrap() {
	return javaObject;
    }

    public Class getWrappedClass() {
	return WRAPPED_CLASS;
    }




}
