/*
 * Lets scripts configure an AudioRecorderFragment. setConfig converts the script value to a
 * NativeObject on the calling thread, then posts the fragment's setConfig to the UI thread. The
 * call therefore returns before the config is applied. Other fragment access comes from
 * BaseFragmentWrapper.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.AudioRecorderFragment;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import org.mozilla.javascript.NativeObject;

/**
 * Exposes an AudioRecorderFragment to scripts; its config is applied on the UI thread.
 */
@CustomWrapGen
public class AudioRecorderFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = AudioRecorderFragment.class;
    private AudioRecorderFragment javaObject;

    public AudioRecorderFragmentWrapper(AudioRecorderFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public void setConfig(final Object config) {
        // Converted before posting, so the Runnable captures a final Java value rather than the
        // raw script argument.
        final NativeObject js_config = (NativeObject) JsHelper.jsToJava(config, NativeObject.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setConfig(js_config);
            }
        });
    }

    public AudioRecorderFragment unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
