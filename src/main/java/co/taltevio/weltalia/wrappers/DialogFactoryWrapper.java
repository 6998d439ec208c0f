/*
 * Gives scripts a DialogFactory whose calls are made through JsHelper.runOnUiThread. createDialog
 * is the only method with a result: it builds a ResultWaiter, lets the Runnable store the created
 * dialog in it, and returns what getResult yields. The three show methods convert a file presenter
 * and a callback on the caller's thread, then dispatch the matching factory call and return
 * nothing.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.dialogs.DialogFactory;
import co.taltevio.weltalia.dialogs.WeltaliaDialog;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.resource.FilePresenter;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;
import in.fankl.st.rhinowrappers.threading.ResultWaiter;

/**
 * Script-facing wrapper for DialogFactory; every call runs on the UI thread, createDialog waits
 * for its dialog.
 */
@CustomWrapGen
public class DialogFactoryWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = DialogFactory.class;
    private DialogFactory javaObject;

    public DialogFactoryWrapper(DialogFactory javaObject) {
        this.javaObject = javaObject;
    }

    public WeltaliaDialog createDialog(final Object callback) {
        final Callback js_callback = (Callback) JsHelper.jsToJava(callback, Callback.class);
        // The waiter is declared as a raw ResultWaiter, so the value read back is an Object and is
        // cast to WeltaliaDialog on return.
        final ResultWaiter resultWaiter = new ResultWaiter<WeltaliaDialog>();
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                resultWaiter.setResult(javaObject.createDialog(js_callback));
            }
        });
        // This is read only after the Runnable has been handed off. The dialog comes from
        // setResult inside that Runnable, so this line depends on ResultWaiter handing the value
        // across threads.
        Object ret = resultWaiter.getResult();
        return (WeltaliaDialog) ret;
    }

    public void showPreviewDialog(final Object filePresenter, final Object callback) {
        // Both arguments are converted before dispatch, so a failed cast for either one surfaces
        // to the script and the factory is never reached.
        final FilePresenter js_filePresenter = (FilePresenter) JsHelper.jsToJava(filePresenter, FilePresenter.class);
        final Callback js_callback = (Callback) JsHelper.jsToJava(callback, Callback.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.showPreviewDialog(js_filePresenter, js_callback);
            }
        });
    }

    public void showCropDialog(final Object filePresenter, final Object callback) {
        final FilePresenter js_filePresenter = (FilePresenter) JsHelper.jsToJava(filePresenter, FilePresenter.class);
        final Callback js_callback = (Callback) JsHelper.jsToJava(callback, Callback.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.showCropDialog(js_filePresenter, js_callback);
            }
        });
    }

    public void showEditImageDialog(final Object filePresenter, final Object callback) {
        final FilePresenter js_filePresenter = (FilePresenter) JsHelper.jsToJava(filePresenter, FilePresenter.class);
        final Callback js_callback = (Callback) JsHelper.jsToJava(callback, Callback.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.showEditImageDialog(js_filePresenter, js_callback);
            }
        });
    }

    public DialogFactory unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
