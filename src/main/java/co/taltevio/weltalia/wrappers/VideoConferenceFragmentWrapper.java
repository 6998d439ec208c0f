/*
 * Lets scripts pass a configuration map to a VideoConferenceFragment. The value is converted to a
 * Java Map on the calling thread, and the fragment gets it later on the UI thread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.VideoConferenceFragment;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.Map;

/**
 * Exposes a VideoConferenceFragment's config to scripts.
 */
@CustomWrapGen
public class VideoConferenceFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = VideoConferenceFragment.class;
    private VideoConferenceFragment javaObject;

    public VideoConferenceFragmentWrapper(VideoConferenceFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public void setConfig(final Object value) {
        // Conversion and cast happen before posting, so a value that is not a Map fails here on
        // the caller's thread and the Runnable captures only the converted Map.
        final Map js_value = (Map) JsHelper.jsToJava(value, Map.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setConfig(js_value);
            }
        });
    }
    public VideoConferenceFragment unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
