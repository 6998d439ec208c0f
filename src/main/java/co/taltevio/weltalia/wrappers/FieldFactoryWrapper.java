/*
 * Builds fields for scripts. createInstance converts the config to a NativeObject on the caller's
 * thread and runs FieldFactory.createInstance inside a Runnable given to JsHelper.runOnUiThread.
 * It then returns the Field that the Runnable stored in a ResultWaiter.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fields.FieldFactory;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;
import in.fankl.st.rhinowrappers.threading.ResultWaiter;

import org.mozilla.javascript.NativeObject;

/**
 * Script-facing wrapper for FieldFactory. Fields are created on the UI thread; the JS thread
 * waits for the result.
 */
@CustomWrapGen
public class FieldFactoryWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = FieldFactory.class;
    private FieldFactory javaObject;

    public FieldFactoryWrapper(FieldFactory javaObject) {
        this.javaObject = javaObject;
    }

    public Field createInstance(final Object jsConfig) {
        // A config that does not convert to a NativeObject fails here, before the factory is
        // reached.
        final NativeObject js_jsConfig = (NativeObject) JsHelper.jsToJava(jsConfig, NativeObject.class);
        final ResultWaiter resultWaiter = new ResultWaiter<Field>();
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                resultWaiter.setResult(javaObject.createInstance(js_jsConfig));
            }
        });
        // The waiter is declared raw, so getResult yields an Object and the cast to Field follows.
        Object ret = resultWaiter.getResult();
        return (Field) ret;
    }

    public FieldFactory unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
