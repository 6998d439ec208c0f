/*
 * Lets scripts build and control a WeltaliaDialog: set its title, action list and content field,
 * then show or dismiss it. Arguments are converted to Java types on the calling thread. Each
 * dialog call is then posted to the UI thread, so every method returns before the dialog itself
 * changes.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.dialogs.WeltaliaDialog;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

/**
 * Script-facing wrapper for WeltaliaDialog; every call is posted to the UI thread.
 */
@CustomWrapGen
public class WeltaliaDialogWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = WeltaliaDialog.class;
    private WeltaliaDialog javaObject;

    /**
     * Unlike the fragment wrappers, this class has no base wrapper; the dialog is held only in its
     * own field.
     */
    public WeltaliaDialogWrapper(WeltaliaDialog javaObject) {
        this.javaObject = javaObject;
    }

    public void dismiss() {
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.dismiss();
            }
        });
    }

    public void setActions(final Object actions) {
        // A value that jsToJava does not turn into a List fails the cast here, on the caller's
        // thread, before anything is posted.
        final List js_actions = (List) JsHelper.jsToJava(actions, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setActions(js_actions);
            }
        });
    }

    public void setTitle(final Object title) {
        final String js_title = (String) JsHelper.jsToJava(title, String.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setTitle(js_title);
            }
        });
    }

    public void setView(final Object view) {
        // The script value must convert to a Field; the cast fails on the caller's thread
        // otherwise, and then nothing is posted.
        final Field js_view = (Field) JsHelper.jsToJava(view, Field.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setView(js_view);
            }
        });
    }

    public void show() {
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.show();
            }
        });
    }

    public WeltaliaDialog unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
