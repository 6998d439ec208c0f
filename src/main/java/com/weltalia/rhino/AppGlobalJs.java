/*
 * Exposes native functions to scripts run by the Rhino engine through one global scriptable
 * object, and holds the static state they share. A static initializer builds a read-only platform
 * description, starts a high-priority background handler thread for timers and lists the names of
 * the static methods to expose. The private constructor binds those names as functions.
 * setActivity must run before any function that goes through getActivity, because it stores the
 * weak activity reference and registers helper objects in the shared scope. require loads
 * CommonJS-style modules into their own scopes and caches their exports until reset clears the
 * cache.
 */
package com.weltalia.rhino;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import co.taltevio.weltalia.activities.BaseActivity;
import co.taltevio.weltalia.activities.LoginActivity;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.annotations.JsInterface;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.database.DatabaseAdminModule;
import co.taltevio.weltalia.database.DatabaseReadModule;
import co.taltevio.weltalia.dialogs.DialogFactory;
import co.taltevio.weltalia.fields.FieldFactory;
import co.taltevio.weltalia.fragments.BaseFragment;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.helpers.ConsoleHelper;
import co.taltevio.weltalia.helpers.DialogHelper;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.jsexposed.AttachmentsModule;
import co.taltevio.weltalia.models.AttachmentReference;
import co.taltevio.weltalia.models.LoginResponse;
import co.taltevio.weltalia.models.RequestOptions;
import co.taltevio.weltalia.network.HttpModule;

import com.weltalia.man.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import js.precompiled.PrecompiledJs;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import timber.log.Timber;

/**
 * Singleton global object whose exposed functions are all static methods, bound by name from
 * jsFunctions.
 */
public class AppGlobalJs extends ScriptableObject {

    /**
     * Values published to scripts as the read-only platform object; the nested config map becomes
     * a nested read-only object.
     */
    private static Map<String, Object> platform = new HashMap<>();

    /**
     * Each name must match a public static method of this class, because the constructor passes
     * them to defineFunctionProperties, which fails construction when a name has no such method.
     */
    public static final List<String> jsFunctions;

    /**
     * Runs on its own thread; setTimeout posts delayed runnables here and clearTimeout removes
     * them.
     */
    public static Handler backgroundHandler;
    /**
     * Maps a module name to its exports object, or to Undefined after an IOException while
     * loading; reset clears it.
     */
    static Map<String, Object> requireCache;
    /**
     * Maps a timer key to the runnable posted on backgroundHandler, until the callback finishes or
     * the timer is cleared.
     */
    private static HashMap<String, Runnable> pendingFunctions;
    /**
     * Pre-incremented in setTimeout, so the first key handed out is "1".
     */
    private static int timeoutCount;

    static {

        // Builds the config as JSON text and parses it with Gson into a map so it can sit nested
        // inside platform; both server URLs pass through ConfigurationManager.serverUrl before
        // insertion.
        String configAsString = String.format("{\n" +
                        "        \"name\": \"%s\",\n" +
                        "        \"environment\" : \"%s\",\n" +
                        "        \"logonURL\": \"%s\",\n" +
                        "        \"lang\": \"%s\",\n" +
                        "        \"api\": \"%s\"\n" +
                        "    }",
                WeltaliaApp.getInstance().getString(R.string.application_name),
                "prod",
                ConfigurationManager.serverUrl("https://backend.example/awzapi/api/login"),
                Locale.getDefault().getLanguage(),
                ConfigurationManager.serverUrl("https://backend.example/awzapi/public/"));


        // The anonymous TypeToken subclass carries the generic Map<String, Object> type to Gson,
        // so the result is a Map that fillNativeObjectFromMap can later turn into a nested object.
        platform.put("config", new Gson().fromJson(configAsString, new TypeToken<Map<String, Object>>() {
        }.getType()));
        platform.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        platform.put("os", "Android " + Build.VERSION.RELEASE);
        platform.put("build", "2.0.0");
        platform.put("type", "android");

        jsFunctions = new ArrayList<>();

        // The thread must be started before a Handler is bound to its looper; getLooper waits
        // until the thread has prepared it.
        HandlerThread backgroundHandlerThread = new HandlerThread("bg handler thread");
        backgroundHandlerThread.setPriority(Thread.MAX_PRIORITY);
        backgroundHandlerThread.start();
        backgroundHandler = new Handler(backgroundHandlerThread.getLooper());

        requireCache = new HashMap<>();
        pendingFunctions = new HashMap<>();
        instance = null;

        // Each name below becomes a global function visible to scripts; the order of the list has
        // no effect.
        jsFunctions.add("toast");
        jsFunctions.add("require");
        jsFunctions.add("_httpRequest");
        jsFunctions.add("setTimeout");
        jsFunctions.add("clearTimeout");
        jsFunctions.add("_info");


        jsFunctions.add("_showChoiceDialog");
        jsFunctions.add("_showInputDialog");

        jsFunctions.add("showNotification");
        jsFunctions.add("dismissNotification");
        jsFunctions.add("dismissTaggedNotification");
        jsFunctions.add("dismissAllNotifications");


        jsFunctions.add("navigateToExternalUri");
        jsFunctions.add("_exit");
        jsFunctions.add("_restart");
        jsFunctions.add("_scanBarcode");
        jsFunctions.add("showProgressDialog");
        jsFunctions.add("hideProgressDialog");
        jsFunctions.add("_clearNavigationStack");
        jsFunctions.add("_createCard");
        jsFunctions.add("_display");
        jsFunctions.add("_navigateTo");
        jsFunctions.add("_navigateBack");
        jsFunctions.add("_userLogin");
        jsFunctions.add("_navigateToHome");
        jsFunctions.add("_logout");
        jsFunctions.add("setLang");

    }

    /**
     * Weak so the long-lived singleton does not keep a finished activity in memory; it stays null
     * until setActivity runs.
     */
    private WeakReference<BaseActivity> activityReference;


    private static AppGlobalJs instance = null;

    /**
     * Creates the single instance on first call; later calls return the same object.
     */
    public static AppGlobalJs getInstance() {
        if (instance == null) {
            instance = new AppGlobalJs();
        }
        return instance;
    }

    /**
     * DONTENUM keeps the bound functions out of for-in enumeration of the global object.
     */
    private AppGlobalJs() {
        defineFunctionProperties(
                jsFunctions.toArray(new String[jsFunctions.size()]),
                AppGlobalJs.class, ScriptableObject.DONTENUM);
    }

    /**
     * Opens moduleName plus ".js" under the asset module root; any exception is logged and turned
     * into null so getModule can try its next source.
     */
    private static InputStream getModuleFromAsset(String moduleName) {

        try {
            Timber.d(WeltaliaApp.ASSETS_MODULE_ROOT + File.separator + moduleName + ".js");
            return WeltaliaApp.getInstance().getAssetsFile(WeltaliaApp.ASSETS_MODULE_ROOT + File.separator + moduleName + ".js");
        } catch (Exception e) {
            Timber.d(e.toString());
            return null;
        }
    }

    /**
     * Looks for a module in three places in order: packaged assets, then the commonjs/ path of the
     * _design/app controller, then a controller named after the module. The first non-null stream
     * is wrapped in a reader using the platform default charset; null means no source was found.
     */
    private static Reader getModule(String moduleName) {
        Timber.d("Trying to get Module " + moduleName);
        InputStream inputStream = getModuleFromAsset(moduleName);

        if (inputStream == null) {
            Timber.d("Trying to get Module " + moduleName + " asset failed, trying commonjs");
            inputStream = WeltaliaApp.getInstance().loadController("_design/app", "commonjs/" + moduleName);
        }

        if (inputStream == null) {
            Timber.d("Trying to get Module " + moduleName + " commonjs failed, trying view lookup");
            inputStream = WeltaliaApp.getInstance().loadController(moduleName);
        }

        if (inputStream == null) {
            Timber.e("Failed to get Module " + moduleName);
            return null;
        }

        return new InputStreamReader(inputStream);
    }

    /**
     * The toast is posted through JsHelper.runOnUiThread because toasts are shown from the main
     * thread.
     */
    @JsInterface
    public static void toast(final String text) {
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WeltaliaApp.getInstance(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns a module's exports, loading and running it on first request. The module runs in a
     * fresh scope whose prototype is the global scope, so it sees every global while its own
     * top-level variables stay in insideScope; module and exports are defined there as in
     * CommonJS. Reading module.exports after execution lets a module replace exports wholesale,
     * for example with a constructor function as SessionController expects.
     */
    @JsInterface
    public static Object require(String moduleName) {

        if (requireCache.containsKey(moduleName))
            return requireCache.get(moduleName);
        Scriptable scope = WeltaliaApp.getJsScope();
        Context context = JsHelper.enterContext();
        try {

            // Clearing the parent makes insideScope a top-level scope, so name lookups that miss
            // it fall through its prototype to the global scope.
            Scriptable insideScope = context.newObject(scope);
            insideScope.setPrototype(scope);
            insideScope.setParentScope(null);
            ScriptableObject module = (ScriptableObject) context.newObject(insideScope);
            ScriptableObject exports = (ScriptableObject) context.newObject(module);
            ScriptableObject.putProperty(module, "exports", exports);
            ScriptableObject.putProperty(insideScope, "exports", exports);
            ScriptableObject.putProperty(insideScope, "module", module);


            // A precompiled script is used when one exists under this name; otherwise the source
            // from getModule is compiled with line numbering from 1 and the module name as the
            // source name in error messages.
            Script script = PrecompiledJs.PRECOMPILED_MODULES.containsKey(moduleName)?
                    PrecompiledJs.PRECOMPILED_MODULES.get(moduleName):
                            context.compileReader(getModule(moduleName), moduleName, 1, null);

            script.exec(context, insideScope);

            exports = (ScriptableObject) module.get("exports");
            // Cached only after a successful run, so a module whose execution throws a script
            // error is executed again on the next require.
            requireCache.put(moduleName, exports);
            return exports;
        } catch (IOException e) {
            Timber.e(e);
            // A read failure is cached as Undefined, so later requires of the same name return
            // Undefined without retrying until reset.
            requireCache.put(moduleName, Undefined.instance);
            return Undefined.instance;
        } finally {
            // Pairs with enterContext above, so every path out of the try leaves the context.
            Context.exit();
        }
    }

    /**
     * Converts the script options and callback into Java types and hands both to HttpModule; the
     * response reaches the script only through the callback.
     */
    @JsInterface
    public static void _httpRequest(final Object jsOptions, Object jsCallback) {
        final RequestOptions options = (RequestOptions) Context.jsToJava(jsOptions, RequestOptions.class);
        final Callback callback = (Callback) Context.jsToJava(jsCallback, Callback.class);
        HttpModule.INSTANCE.request(options, callback);
    }

    /**
     * Drops cached module exports and the session controller, so the next require or
     * SessionController.getInstance builds everything again.
     */
    public static void reset() {
        requireCache.clear();
        SessionController.reset();
    }

    /**
     * Wraps a Java object for scripts and stores it as a global property, replacing any earlier
     * value under the same name.
     */
    private void registerJavaObject(String name, Object object) {
        Scriptable scope = WeltaliaApp.getJsScope();
        ScriptableObject.putProperty(scope, name, Context.javaToJS(object, scope));
    }

    private void registerAsReadOnlyJsObject(String name, Map<String, Object> dictionary) {
        NativeObject map = new NativeObject();
        fillNativeObjectFromMap(map, dictionary);
        ScriptableObject.putProperty(WeltaliaApp.getJsScope(), name, map);
    }

    /**
     * Recurses into values that are maps, assuming String keys; every other value, lists included,
     * is stored as it is with the READONLY attribute.
     */
    private void fillNativeObjectFromMap(NativeObject nativeObject, Map<String, Object> dictionary) {
        for (Map.Entry<String, Object> entry : dictionary.entrySet()) {
            if (entry.getValue() instanceof Map<?, ?>) {
                NativeObject nestedMap = new NativeObject();
                fillNativeObjectFromMap(nestedMap, (Map<String, Object>) entry.getValue());
                nativeObject.defineProperty(entry.getKey(), nestedMap, NativeObject.READONLY);
            } else {
                nativeObject.defineProperty(entry.getKey(), entry.getValue(), NativeObject.READONLY);
            }
        }
    }

    /**
     * Every activity-bound function goes through here; it throws once the activity has been
     * collected, and setActivity must have run first so that activityReference is set.
     */
    private static BaseActivity getActivity() {
        BaseActivity res = getInstance().activityReference.get();
        if (res == null)
            throw new RuntimeException("activity has been garbage collected, I can't do that!");
        return res;
    }

    /**
     * Stores the activity weakly at once, then, through JsHelper.runOnJsThread, defines the
     * console helper class and publishes platform, the database module and helper objects as
     * globals. The helpers are built around the activity passed here, so calling this again for a
     * new activity replaces them. The attachments module is also handed to the activity itself.
     */
    public void setActivity(final BaseActivity activity) {
        activityReference = new WeakReference<>(activity);
        JsHelper.runOnJsThread(new JsRunnable() {
            @Override
            public void runInContext(Context cx) {
                try {
                    // Reflection failures while defining ConsoleHelper are only logged, so the
                    // remaining globals are still registered.
                    defineClass(WeltaliaApp.getJsScope(), ConsoleHelper.class);
                } catch (IllegalAccessException e) {
                    Timber.e(e);
                } catch (InstantiationException e) {
                    Timber.e(e);
                } catch (InvocationTargetException e) {
                    Timber.e(e);
                }
                registerAsReadOnlyJsObject("platform", platform);
                DatabaseAdminModule db = WeltaliaApp.getInstance().getActiveDbModule();
                registerJavaObject("_db", db);
                registerJavaObject("_dialog", new DialogHelper(activity));
                registerJavaObject("dialogFactory", new DialogFactory(activity));
                registerJavaObject("fieldFactory", new FieldFactory(activity));
                AttachmentsModule attachmentsModule = new AttachmentsModule(activity);
                activity.setAttachmentsModule(attachmentsModule);
                registerJavaObject("attachmentsModule", attachmentsModule);
            }
        });
    }


    @JsInterface
    public static String setTimeout(final Function func, final double delay) {
        // The returned key is a count of the calls as a string, so a callback that schedules
        // itself again gets a new key. The background handler waits out the delay, then hands the
        // call to the executor of the thread that scheduled it. The delay is truncated to whole
        // milliseconds, so 2.7 becomes 2.
        final String functionKey = String.valueOf(++timeoutCount);
        // Taken now, while still on the scheduling thread; the posted runnable later runs on the
        // background handler thread.
        final ExecutorService es = JsHelper.getExecutorForCurrentThread();
        final Runnable jsRunnable = new JsRunnable() {
            @Override
            public void runInContext(Context cx) {
                func.call(cx, WeltaliaApp.getJsScope(), WeltaliaApp.getJsScope(), new Object[]{});
                // The key is removed only after func returns, so while the callback runs
                // clearTimeout still finds it.
                pendingFunctions.remove(functionKey);
            }
        };
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                es.execute(jsRunnable);
            }
        };

        // Keep the posted runnable so clearTimeout can remove it from the handler
        pendingFunctions.put(functionKey, runnable);
        // A NaN delay casts to 0, and Handler treats a negative delay as 0, so both fire as soon
        // as possible.
        backgroundHandler.postDelayed(runnable, (long) delay);
        return functionKey;
    }

    /**
     * Unknown keys are ignored. Once the handler has passed the call to the executor, removing the
     * callback no longer stops it.
     */
    @JsInterface
    public static void clearTimeout(String functionKey) {
        Runnable runnable = pendingFunctions.get(functionKey);
        if (runnable != null) {
            backgroundHandler.removeCallbacks(runnable);
            pendingFunctions.remove(functionKey);
        }
    }

    /**
     * When a user database is open, returns the stored login response as text after replacing its
     * password field with LoginResponse.CURRENT_PASSWORD; otherwise returns the app database
     * credentials from ConfigurationManager.
     */
    @JsInterface
    public static String _info() {
        DatabaseReadModule userDatabase = WeltaliaApp.getInstance().getUserDbModule();
        if (userDatabase != null) {
            LoginResponse userInfo = userDatabase.getLoginResponse();
            userInfo.setPass(LoginResponse.CURRENT_PASSWORD);
            return userInfo.toString();
        } else {
            return ConfigurationManager.getAppDbCredentials();
        }
    }

    /**
     * Converts the script callback to the Callback interface and lets the current activity show
     * the dialog; the choice arrives through that callback.
     */
    @JsInterface
    public static void _showChoiceDialog(String title, Object jsCallback) {
        final Callback callback = (Callback) Context.jsToJava(jsCallback, Callback.class);
        final BaseActivity activity = getActivity();
        activity.showChoiceDialog(title, callback);
    }

    /**
     * Same flow as _showChoiceDialog, with the activity showing an input dialog instead.
     */
    @JsInterface
    public static void _showInputDialog(String title, Object jsCallback) {
        final Callback callback = (Callback) Context.jsToJava(jsCallback, Callback.class);
        final BaseActivity activity = getActivity();
        activity.showInputDialog(title, callback);
    }

    /**
     * Forwards to the current activity; the id is what dismissNotification later takes.
     */
    @JsInterface
    public static void showNotification(int id, String title, String text, boolean showOverlay) {
        final BaseActivity activity = getActivity();
        activity.showNotification(id, title, text, showOverlay);
    }

    @JsInterface
    public static void dismissNotification(int id) {
        final BaseActivity activity = getActivity();
        activity.dismissNotification(id);
    }

    /**
     * Passes both id and tag to the activity's two-argument dismissNotification.
     */
    @JsInterface
    public static void dismissTaggedNotification(int id, String tag) {
        final BaseActivity activity = getActivity();
        activity.dismissNotification(id, tag);
    }

    @JsInterface
    public static void dismissAllNotifications() {
        final BaseActivity activity = getActivity();
        activity.dismissAllNotifications();
    }

    /**
     * Sends an ACTION_VIEW intent for the URI and returns false, starting nothing, when no
     * activity resolves it. NEW_TASK is needed because the start goes through the application
     * context rather than an activity.
     */
    @JsInterface
    public static boolean navigateToExternalUri(String uriString) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriString));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        android.content.Context context = WeltaliaApp.getInstance();
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Session teardown goes through SessionController.destroy, which does nothing when no
     * controller exists, before the activity is asked to exit.
     */
    @JsInterface
    public static void _exit(boolean saveState) {
        SessionController.destroy();
        BaseActivity activity = getActivity();
        activity.exit(saveState);
    }

    /**
     * Same teardown as _exit, then hands the script state object to the activity's restart.
     */
    @JsInterface
    public static void _restart(NativeObject state) {
        SessionController.destroy();
        BaseActivity activity = getActivity();
        activity.restart(state);
    }

    /**
     * The scan result reaches the script through the converted callback.
     */
    @JsInterface
    public static void _scanBarcode(Object jsCallback) {
        final Callback callback = (Callback) Context.jsToJava(jsCallback, Callback.class);
        final BaseActivity activity = getActivity();
        activity.scanBarcode(callback);
    }

    @JsInterface
    public static void showProgressDialog() {
        getActivity().showProgressDialog();
    }

    @JsInterface
    public static void hideProgressDialog() {
        getActivity().hideProgressDialog();
    }

    @JsInterface
    public static void _clearNavigationStack() {
        getActivity().clearNavigationStack();
    }

    /**
     * Returns the Java fragment the activity creates for cardType; scripts receive it as a wrapped
     * Java object.
     */
    @JsInterface
    public static BaseFragment _createCard(String cardType) {
        return getActivity().createCard(cardType);
    }

    /**
     * Unwraps the script value with JsHelper.jsToJava rather than Context.jsToJava before the
     * activity displays it under the title.
     */
    @JsInterface
    public static void _display(Object jsFragment, String title) {
        final BaseFragment fragment = (BaseFragment) JsHelper.jsToJava(jsFragment, BaseFragment.class);
        getActivity().display(fragment, title);
    }

    /**
     * Only the reference is converted to AttachmentReference; data goes to the activity as it
     * arrived.
     */
    @JsInterface
    public static void _navigateTo(Object jsReference, Object data) {
        AttachmentReference ref = (AttachmentReference) Context.jsToJava(jsReference, AttachmentReference.class);
        getActivity().navigateTo(ref, data);
    }

    /**
     * A missing argument reaches here as 0, since Rhino converts undefined to NaN and then to int
     * 0, so 0 is read as one level back; other values, negatives included, pass through unchanged.
     */
    @JsInterface
    public static void _navigateBack(int levels) {
        if (levels == 0)
            levels = 1;
        getActivity().navigateBack(levels);
    }

    /**
     * Valid only while a LoginActivity is current; any other activity makes this throw
     * ClassCastException into the calling script.
     */
    @JsInterface
    public static void _userLogin(String userName, String password, String attachmentUuid, Object jsCallback) {
        final Callback callback = (Callback) Context.jsToJava(jsCallback, Callback.class);
        BaseActivity activity = getActivity();
        if (activity instanceof LoginActivity)
        {
            ((LoginActivity) activity).userLogin(userName, password, attachmentUuid, callback);
        }
        else
        {
            throw new ClassCastException("userLogin can only be called on LoginActivity!");
        }
    }

    /**
     * Same LoginActivity requirement as _userLogin.
     */
    @JsInterface
    public static void _navigateToHome() {
        BaseActivity activity = getActivity();
        if (activity instanceof LoginActivity)
        {
            ((LoginActivity) activity).navigateToHome();
        }
        else
        {
            throw new ClassCastException("navigateToHome can only be called on LoginActivity!");
        }
    }

    /**
     * Valid only while a MainActivity is current; payload is forwarded unconverted.
     */
    @JsInterface
    public static void _logout(Object payload) {
        BaseActivity activity = getActivity();
        if (activity instanceof MainActivity)
        {
            ((MainActivity) activity).logout(payload);
        }
        else
        {
            throw new ClassCastException("logout can only be called on MainActivity!");
        }
    }

    /**
     * Builds the locale from the language code alone, so "de" gives a locale with an empty
     * country.
     */
    @JsInterface
    public static void setLang(String language) {

        WeltaliaApp.setUserLanguage(new Locale(language));
    }

    /**
     * Class name Rhino reports for this object.
     */
    @Override
    public String getClassName() {
        return "global";
    }
}
