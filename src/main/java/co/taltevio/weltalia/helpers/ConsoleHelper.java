/*
 * Rhino host object that backs a JavaScript console: each JSFunction turns its argument into text
 * and logs it through Timber at a matching level. getStringRepresentation writes plain objects as
 * JSON and expands arrays and argument lists element by element, recursively. Any other value is
 * converted to a Java object before Gson serialises it.
 */
package co.taltevio.weltalia.helpers;

import co.taltevio.weltalia.custom.WeltaliaApp;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.annotations.JSFunction;

import timber.log.Timber;

public class ConsoleHelper extends ScriptableObject {
    private String getStringRepresentation(Object object) {
        // A plain object has no elements to read by index, so it is written as JSON.
        if (object instanceof NativeObject) {
            return String.valueOf(NativeJSON.stringify(Context.getCurrentContext(), WeltaliaApp.getJsScope(), object, null, null));
        }
        if (object instanceof ScriptableObject) {
            String value = "";
            ScriptableObject scriptable = (ScriptableObject) object;
            // Arguments objects give their count through "length", arrays through getLength().
            // Other scriptables use size(). Elements are read by index and each is prefixed with a
            // space, so args "a", "b" give ` "a" "b"`.
            int max = scriptable.getClassName().equals("Arguments") ? (Integer) scriptable.get("length", scriptable)
                    : scriptable instanceof NativeArray ? (int) ((NativeArray) scriptable).getLength() : scriptable.size();
            for (int index = 0; index < max; ++index) {
                // Recursion handles nesting: the array "a" plus an inner array holding "b" gives a
                // space, "a", two spaces, then "b". The double space comes from the inner call's
                // own leading space.
                value = value + " " + getStringRepresentation(scriptable.get(index, scriptable));
            }
            return value;
        } else {
            try {
                // If conversion fails, the original value is kept and still passed to Gson; the
                // failure is only logged at debug level.
                object = Context.jsToJava(object, Object.class);
            } catch (Exception err) {
                Timber.d(err, "console.log");
            }

            // Gson quotes strings, so a logged string appears with its quotation marks.
            return WeltaliaApp.getGson().toJson(object);
        }
    }

    @JSFunction
    public void log(Object object) {
        Timber.v(getStringRepresentation(object));
    }

    @JSFunction
    public void log2(Object object) {
        Timber.v(getStringRepresentation(object));
    }

    @JSFunction
    public void debug(Object object) {
        Timber.d(getStringRepresentation(object));
    }

    @JSFunction
    public void info(Object object) {
        Timber.i(getStringRepresentation(object));
    }

    @JSFunction
    public void error(Object object) {
        Timber.e(getStringRepresentation(object));
    }

    @JSFunction
    public void verbose(Object object) {
        Timber.v(getStringRepresentation(object));
    }

    @JSFunction
    public void warn(Object object) {
        Timber.w(getStringRepresentation(object));
    }

    @JSFunction
    public void time() {
        // Only the current time in milliseconds is logged at verbose level. No start time is kept,
        // so timeEnd reports no elapsed duration.
        verbose(String.valueOf(System.currentTimeMillis()));
    }

    @JSFunction
    public void timeEnd() {
        verbose(String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public String getClassName() {
        // Rhino uses this name as the JavaScript class name of the object.
        return "Console";
    }
}
