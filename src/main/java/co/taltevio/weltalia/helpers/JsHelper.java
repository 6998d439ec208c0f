/*
 * Funnels Rhino JavaScript work onto one dedicated JS thread, with a second single thread for
 * destroy tasks and other background work and a main-looper Handler for UI work. Script
 * evaluation, controller creation and class or object registration are queued on the JS thread;
 * the evaluation and controller tasks bracket their work with enterContext and exitContext. The
 * callback helpers convert or serialize their arguments on the calling thread, then invoke the
 * Callback on the JS thread. The remaining methods convert values between Rhino objects, JSON and
 * Java.
 */
package co.taltevio.weltalia.helpers;

import android.os.Handler;
import android.os.Looper;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.threading.ResultWaiter;

import com.weltalia.rhino.AppGlobalJs;
import com.weltalia.rhino.CustomWrapFactory;
import com.weltalia.rhino.ExtendedWrapper;
import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Wrapper;

import timber.log.Timber;

public class JsHelper {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Set by the thread factories below when each executor creates its worker. Each stays 0 until
     * its executor runs a first task and changes if the worker is replaced after a task throws.
     */
    private static long jsDestroyThreadId;
    private static long jsThreadId;

    /**
     * Serves both runOnJsDestroyThread and runOnOtherThread, so those tasks share one thread and
     * run in submission order.
     */
    private static final ExecutorService JS_OTHER_EXECUTOR_SERVICE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "JsDestroyThread-man");
            jsDestroyThreadId = thread.getId();
            return thread;
        }
    });
    /**
     * All JS evaluation goes through this single thread, so scripts never run concurrently and
     * each Context entered here stays on one thread.
     */
    private static final ExecutorService JS_EXECUTOR_SERVICE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "JsThread-man");
            jsThreadId = thread.getId();
            return thread;
        }
    });

    /**
     * One factory shared by every Context set up through enterContext.
     */
    private static final CustomWrapFactory customWrapFactory = new CustomWrapFactory();

    public static ExecutorService getExecutor() {
        return JS_EXECUTOR_SERVICE;
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static void runOnUiThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void runOnJsThread(JsRunnable runnable) {
        getExecutor().execute(runnable);
    }

    public static void runOnJsDestroyThread(final JsRunnable runnable) {
        JS_OTHER_EXECUTOR_SERVICE.execute(runnable);
    }

    public static void runOnOtherThread(final Runnable runnable) {
        JS_OTHER_EXECUTOR_SERVICE.execute(runnable);
    }

    /**
     * Lets code already on one of the two worker threads queue follow-up work onto that same
     * thread. Any thread other than main and the two workers gets null.
     */
    public static ExecutorService getExecutorForCurrentThread() {
        long currentThreadId = Thread.currentThread().getId();
        if (currentThreadId == Looper.getMainLooper().getThread().getId()) {
            throw new IllegalStateException("Action cannot be ran on MAIN THREAD");
        } else if (currentThreadId == jsDestroyThreadId) {
            return JS_OTHER_EXECUTOR_SERVICE;
        } else if (currentThreadId == jsThreadId) {
            return JS_EXECUTOR_SERVICE;
        }
        return null;
    }

    /**
     * The error array is serialized with Gson on the calling thread, so the Callback receives a
     * JSON array string, e.g. {"code", 3} becomes ["code",3].
     */
    public static void failCallback(final Callback callback, final Object[] error) {
        final String args = WeltaliaApp.getGson().toJson(error);
        getExecutor().execute(new JsRunnable() {
            @Override
            public void runInContext(Context ctx) {
                callback.onFail(args);
            }
        });
    }

    /**
     * Reports failure with the JSON string "[]".
     */
    public static void failCallback(final Callback callback) {
        failCallback(callback, new Object[0]);
    }

    /**
     * Unlike the array overload, hands the Callback a Rhino-converted object rather than a JSON
     * string; the conversion runs on the caller's thread.
     */
    public static void failCallback(final Callback callback, final Object o) {
        final Object jsArgs = Context.javaToJS(o, WeltaliaApp.getJsScope());
        getExecutor().execute(new JsRunnable() {
            @Override
            public void runInContext(Context ctx) {
                callback.onFail(jsArgs);
            }
        });
    }

    public static void successCallback(final Callback callback, final Object jsObject) {
        final Object jsArgs = Context.javaToJS(jsObject, WeltaliaApp.getJsScope());
        getExecutor().execute(new JsRunnable() {
            @Override
            public void runInContext(Context ctx) {
                callback.onSuccess(jsArgs);
            }
        });
    }

    /**
     * Passes the string through unchanged, so it must already be in the form the JS side expects.
     */
    public static void successCallback(final Callback callback, final String jsCallParams) {
        getExecutor().execute(new JsRunnable() {
            @Override
            public void runInContext(Context ctx) {
                callback.onSuccess(jsCallParams);
            }
        });
    }

    /**
     * Chosen for zero, two or more arguments or an Object[]; a single String picks the String
     * overload and a single other object the javaToJS one. The arguments arrive as a JSON array
     * string, e.g. ("a", 1) gives ["a",1].
     */
    public static void successCallback(final Callback callback, final Object... params) {
        final String args = WeltaliaApp.getGson().toJson(params);
        getExecutor().execute(new JsRunnable() {
            @Override
            public void runInContext(Context ctx) {
                callback.onSuccess(args);
            }
        });
    }

    /**
     * Convert javascript object's Wrapper to repacked type object, used for passing objects into java methods called from javascript
     *
     * @param jsObject Runtime javascript object
     * @param type     Java class
     * @param <T>      javaObject
     * @return Object
     */
    @SuppressWarnings("unchecked")
    public static <T> T jsToJava(Object jsObject, Class<?> type) {
        // For a List, type is not used: each element goes through the one-argument jsToJava, so
        // only ExtendedWrapper elements are converted and the others are copied unchanged into a
        // new list.
        if (jsObject instanceof List) {
            List<Object> list = (List<Object>) jsObject;
            List<Object> clone = new ArrayList<>(list.size());

            for (Object obj : list) {
                Object newObj = jsToJava(obj);
                clone.add(newObj);
            }
            return (T) clone;
        } else {
            // Every layer of Wrapper is peeled before Rhino's jsToJava, since a wrapper can hold
            // another wrapper.
            while (jsObject instanceof Wrapper) {
                jsObject = ((Wrapper) jsObject).unwrap();
            }

            return (T) Context.jsToJava(jsObject, type);
        }
    }

    /**
     * Only ExtendedWrapper values are converted, to the class they report; anything else, plain
     * Rhino wrappers included, comes back unchanged.
     */
    public static Object jsToJava(Object jsObject) {
        if (jsObject instanceof ExtendedWrapper) {
            return jsToJava(jsObject, ((ExtendedWrapper) jsObject).getWrappedClass());
        } else {
            return jsObject;
        }
    }

    /**
     * Nested JSONObjects become nested NativeObjects; other values, including JSONArray and
     * JSONObject.NULL, are stored as they are. Attribute 0 leaves each property writable,
     * enumerable and deletable, and unlike newNativeObject no prototype is set.
     */
    public static NativeObject jsonObjectToNativeObject(JSONObject object) throws JSONException {
        NativeObject result = new NativeObject();
        Iterator<String> keys = object.keys();

        while (keys.hasNext()) {
            String key = keys.next();

            Object value = object.get(key);

            if (value instanceof JSONObject) {
                value = jsonObjectToNativeObject((JSONObject) value);
            }

            result.defineProperty(key, value, 0);
        }

        return result;
    }

    /**
     * Use to execute javascript code safely on separate JS Thread
     *
     * @param javascriptCode Code ran on JS Thread
     * @param sourceName     Name of the script, displayed in error messages. Null if not known.
     * @param resultWaiter   Called from JS Thread with result code (0 means success)
     */
    public static void executeWithResult(final String javascriptCode, final String sourceName, final ResultWaiter<Integer> resultWaiter) {
        JS_EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                Context jsContext = enterContext();
                try {
                    // 0 is the first line number used in error messages. If evaluation throws,
                    // the waiter gets 1 before the error propagates.
                    jsContext.evaluateString(WeltaliaApp.getJsScope(), javascriptCode, sourceName, 0, null);
                    resultWaiter.setResult(0);
                } catch (RuntimeException e) {
                    resultWaiter.setResult(1);
                    // Rethrowing ends the executor's worker thread; the factory then creates a new
                    // one, which changes jsThreadId. An Error rather than a RuntimeException skips
                    // both setResult calls.
                    throw e;
                } finally {
                    exitContext();
                }
            }
        });
    }

    /**
     * Use for executing small fragments of js on the JS Thread.
     * Gives no way to wait for the execution to complete.
     *
     * @param javascriptCode Code ran on JS Thread
     * @param sourceName     Name of the script, displayed in error messages. Null if not known.
     */
    public static void execute(final String javascriptCode, final String sourceName) {
        JS_EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                Context jsContext = enterContext();
                try {
                    // Script errors are not caught, so they leave the task after exitContext and
                    // end the worker thread the same way.
                    jsContext.evaluateString(WeltaliaApp.getJsScope(), javascriptCode, sourceName, 0, null);
                } finally {
                    exitContext();
                }
            }
        });
    }

    public static void createAndInitController(final String baseDir, final String controllerDir) {
        createAndInitController(baseDir, controllerDir, "");
    }

    public static void createAndInitController(final String baseDir, final String controllerDir, Object controllerArgument) {
        // A null argument becomes an empty string, so the constructor always receives exactly one
        // converted argument.
        final Object finalControllerArgument = controllerArgument == null ? "" : controllerArgument;

        JS_EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                final Scriptable javaScriptScope = WeltaliaApp.getJsScope();
                // For example baseDir 'app' and controllerDir 'home' make the module path
                // 'app/home'.
                final String controllerName = baseDir + "/" + controllerDir;
                // Recorded before any step that can throw, so a crash report names the controller
                // being loaded.
                Crashlytics.setString("executed controller: ", controllerName);

                Context jsContext = enterContext();
                try {
                    // The module must export a constructor; any other export fails this cast.
                    Function classConstructor = (Function) AppGlobalJs.require(controllerName);
                    Scriptable controllerObject = classConstructor.construct(jsContext, javaScriptScope, new Object[]{
                            Context.javaToJS(finalControllerArgument, javaScriptScope)
                    });
                    // platformInit is called only after construction succeeds, with no arguments
                    // and the new object as this; it may be defined on the prototype chain.
                    Function initControllerFunction = findFunction(controllerObject, "platformInit");

                    initControllerFunction.call(jsContext, javaScriptScope, controllerObject, new Object[]{});
                } finally {
                    exitContext();
                }
            }
        });

    }

    /**
     * Looks the name up on the object, then on each prototype in turn, and throws when the chain
     * ends. A property that is found but is not a function fails the cast instead.
     */
    public static Function findFunction(Scriptable scriptable, String function) {
        Object result = scriptable.get(function, scriptable);

        while (result == Scriptable.NOT_FOUND) {
            scriptable = scriptable.getPrototype();
            if (scriptable == null) {
                throw new RuntimeException(String.format("Function %s not found in controller!", function));
            }

            result = scriptable.get(function, scriptable);
        }

        return (Function) result;
    }

    /**
     * Definition errors are logged on the JS thread and never reach the caller.
     */
    public static void registerClassToJs(final Class javaClass) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        getExecutor().execute(new JsRunnable() {
            @Override
            public void runInContext(Context ctx) {
                try {
                    ScriptableObject.defineClass(WeltaliaApp.getJsScope(), javaClass);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        });
    }

    /**
     * Makes the object a global property of the JS scope under objectHandle, replacing any
     * property of that name.
     */
    public static void registerObjectHandleToJs(final Object androidObject, final String objectHandle) {
        getExecutor().execute(new JsRunnable() {
            @Override
            public void runInContext(Context ctx) {
                Object javaObject = Context.javaToJS(androidObject, WeltaliaApp.getJsScope());
                ScriptableObject.putProperty(WeltaliaApp.getJsScope(), objectHandle, javaObject);
            }
        });
    }

    /**
     * Each call must be matched by exitContext on the same thread. Optimization level -1 makes
     * Rhino interpret scripts rather than compile them to JVM bytecode.
     */
    public static Context enterContext() {
        Context context = Context.enter();
        context.setOptimizationLevel(-1);
        context.setWrapFactory(customWrapFactory);

        return context;
    }

    public static void exitContext() {
        Context.exit();
    }

    /**
     * Linking the scope's Object prototype gives the new object the standard JS Object methods.
     */
    public static NativeObject newNativeObject() {
        NativeObject object = new NativeObject();
        object.setPrototype(ScriptableObject.getClassPrototype(WeltaliaApp.getJsScope(), "Object"));
        return object;
    }

    /**
     * READONLY stops JS code from assigning the property after it is added.
     */
    public static void addProperty(NativeObject object, String propertyId, Object value) {
        object.defineProperty(propertyId, value, NativeObject.READONLY);
    }

    /**
     * Returns null when the key is missing. The cast is unchecked, so a wrong T fails only where
     * the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getProperty(NativeObject object, String propertyId) {
        if (object.containsKey(propertyId)) {
            return (T) object.get(propertyId);
        } else {
            return null;
        }
    }
}
