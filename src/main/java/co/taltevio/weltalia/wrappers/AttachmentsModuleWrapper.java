/*
 * Forwards script calls to an AttachmentsModule. The arguments are converted with
 * JsHelper.jsToJava on the calling thread and captured in final locals. The module call itself
 * runs later, inside a Runnable passed to JsHelper.runOnUiThread. Each method therefore returns
 * before the module acts, and any outcome can reach the script only through the converted
 * Callback.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.jsexposed.AttachmentsModule;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for AttachmentsModule; both calls are posted to the UI thread.
 */
@CustomWrapGen
public class AttachmentsModuleWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = AttachmentsModule.class;
    private AttachmentsModule javaObject;

    public AttachmentsModuleWrapper(AttachmentsModule javaObject) {
        this.javaObject = javaObject;
    }

    /**
     * multiple is already a primitive boolean and goes into the Runnable without jsToJava.
     */
    public void pickAttachments(final Object mimeType, final boolean multiple, final Object callback) {
        final String js_mimeType = (String) JsHelper.jsToJava(mimeType, String.class);
        final Callback js_callback = (Callback) JsHelper.jsToJava(callback, Callback.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.pickAttachments(js_mimeType, multiple, js_callback);
            }
        });
    }

    /**
     * All three arguments are converted before posting, so the Runnable reads only Java values.
     */
    public void share(final Object filePath, final Object mimeType, final Object callback) {
        final String js_filePath = (String) JsHelper.jsToJava(filePath, String.class);
        final String js_mimeType = (String) JsHelper.jsToJava(mimeType, String.class);
        final Callback js_callback = (Callback) JsHelper.jsToJava(callback, Callback.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.share(js_filePath, js_mimeType, js_callback);
            }
        });
    }

    public AttachmentsModule unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
