/*
 * Boots the application and holds its process-wide state. onCreate sets up Crashlytics,
 * notification channels and logging. It then deletes leftover per-user database files, installs
 * the JavaScript view compiler, loads fonts and main.min.js, and posts replication setup to the
 * main thread. A name-keyed cache of DatabaseAdminModule instances serves the app database and,
 * once a user database is configured and exists, the special "userdb" entry; getActiveDbModule
 * picks between them through isUserLoggedIn. initJsBaseContext builds a shared Rhino scope with
 * native modules, runs main.min.js and blocks the caller until it finishes. clearDataForLogout
 * undoes the session state so the next login rebuilds it.
 */
package co.taltevio.weltalia.custom;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.v4.util.ArrayMap;
import android.view.ViewConfiguration;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.adapters.ConcatListAdapter;
import co.taltevio.weltalia.cdbfilters.UserDbPushFilter;
import co.taltevio.weltalia.connectivity.ConnectionModule;
import co.taltevio.weltalia.database.DatabaseAdminModule;
import co.taltevio.weltalia.database.DatabaseReadModule;
import co.taltevio.weltalia.delegates.PermissionsDelegate;
import co.taltevio.weltalia.enums.ConnectionType;
import co.taltevio.weltalia.enums.FieldDensity;
import co.taltevio.weltalia.enums.FieldType;
import co.taltevio.weltalia.enums.RequestType;
import co.taltevio.weltalia.helpers.ApiHelper;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.helpers.ConsoleHelper;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;
import co.taltevio.weltalia.helpers.LocaleHelper;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.jsexposed.DeviceModule;
import co.taltevio.weltalia.jsexposed.LocationModule;
import co.taltevio.weltalia.models.Label;
import co.taltevio.weltalia.models.ListItem;
import co.taltevio.weltalia.models.LoginResponse;
import co.taltevio.weltalia.models.PhotoItem;
import co.taltevio.weltalia.models.PresenterItem;
import co.taltevio.weltalia.network.BasicAuthenticator;
import co.taltevio.weltalia.network.OkHttp3EnvDownloader;
import co.taltevio.weltalia.serializers.DateTimeSerializer;
import co.taltevio.weltalia.serializers.FieldDensitySerializer;
import co.taltevio.weltalia.serializers.FieldTypeSerializer;
import co.taltevio.weltalia.serializers.LabelTypeSerializer;
import co.taltevio.weltalia.serializers.RequestTypeSerializer;
import co.taltevio.weltalia.threading.ResultWaiter;
import co.taltevio.geolocation.AppLifecycleTracker;

import com.weltalia.rhino.AppGlobalJs;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.View;
import com.couchbase.lite.javascript.JavaScriptViewCompiler;
import com.couchbase.lite.util.Log;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.threeten.bp.OffsetDateTime;

import timber.log.Timber;

/**
 * Only one instance exists per process; onCreate stores it in mInstance, so every static helper
 * that calls getInstance depends on onCreate having run.
 */
public class WeltaliaApp extends Application implements AppLifecycleTracker {

    public static final String ASSETS_MODULE_ROOT = "modules";

    /**
     * onCreate passes this same level value to Log.enableLogging for each Couchbase Lite log tag.
     */
    public static final int DISABLE_COUCH_DB_LOG = 100;

    private static WeltaliaApp mInstance;

    /**
     * Created in onCreate and installed as the global compiler for Couchbase Lite View map
     * functions.
     */
    public static JavaScriptViewCompiler jsvc;
    /**
     * Built when the class loads, so it is usable before onCreate. It carries adapters for the
     * app's request, field, density and label enums and for OffsetDateTime.
     */
    public static Gson GSON = new GsonBuilder()
            .registerTypeAdapter(RequestType.class, new RequestTypeSerializer())
            .registerTypeAdapter(FieldType.class, new FieldTypeSerializer())
            .registerTypeAdapter(Label.Type.class, new LabelTypeSerializer())
            .registerTypeAdapter(FieldDensity.class, new FieldDensitySerializer())
            .registerTypeAdapter(OffsetDateTime.class, new DateTimeSerializer())
            .create();
    /**
     * Empty until onCreate reads main.min.js from assets; initJsBaseContext executes this text in
     * each new scope.
     */
    public static String commonJS = "";

    /**
     * Built by initJsBaseContext; a non-null scope is one of the three conditions checked by
     * isUserLoggedIn.
     */
    private static Scriptable jsScope;

    /**
     * Initialised to the device locale at class load. attachBaseContext reads it only once, when
     * the application context is attached, so a later setUserLanguage does not change that
     * context.
     */
    private static Locale userLanguage = Locale.getDefault();

    public static void setUserLanguage(Locale userLanguage) {
        WeltaliaApp.userLanguage = userLanguage;
    }

    public static Locale getUserLanguage() {
        return userLanguage;
    }

    @Override
    public boolean isAppRunning() {
        // The active state comes from appLifecycleHandler, which onCreate initialises with this
        // application.
        return appLifecycleHandler != null && appLifecycleHandler.isAppActive();
    }

    /**
     * Built lazily by getPicassoWithAuth with the logged-in user's credentials. clearDataForLogout
     * nulls it so the next session builds a fresh one.
     */
    private Picasso picassoWithAuth;

    // Key: database name, value: db.
    private Map<String, DatabaseAdminModule> dbModules = new ArrayMap<>();
    /**
     * Started from a Runnable posted in onCreate, against whatever getActiveDbModule returns when
     * that Runnable runs.
     */
    private ReplicationHandler replicationHandler = new ReplicationHandler();
    private PermissionsDelegate permissionsDelegate = new PermissionsDelegate();
    private AppLifecycleHandler appLifecycleHandler = new AppLifecycleHandler();

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the user locale before super receives it, so
        // application resources resolve in that language. MultiDex is installed once the context
        // is attached.
        super.attachBaseContext(LocaleHelper.applyLocale(base, getUserLanguage()));
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that getInstance works for everything that runs during the remaining
        // startup steps.
        mInstance = this;

        // Set up Crashlytics
        final CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();

        Fabric.with(this, new Crashlytics.Builder().core(crashlyticsCore).build());

        initNotificationChannel();

        permissionsDelegate.init(this);
        appLifecycleHandler.init(this);

        initDefaultSystemLogger();

        // Logging [START] -------------------------------------------------------------------------

        Timber.plant(new CrashReportingTree());

        // Every Couchbase Lite tag listed below receives the same DISABLE_COUCH_DB_LOG level.
        Log.enableLogging("CBLite", DISABLE_COUCH_DB_LOG);
        Log.enableLogging("Batcher", DISABLE_COUCH_DB_LOG);
        Log.enableLogging("BlobStore", DISABLE_COUCH_DB_LOG);
        Log.enableLogging("ChangeTracker", DISABLE_COUCH_DB_LOG);
        Log.enableLogging("Database", DISABLE_COUCH_DB_LOG);
        Log.enableLogging("Listener", DISABLE_COUCH_DB_LOG);
        Log.enableLogging("MultistreamWriter", DISABLE_COUCH_DB_LOG);
        Log.enableLogging("Query", DISABLE_COUCH_DB_LOG);
        Log.enableLogging("RemoteRequest", DISABLE_COUCH_DB_LOG);
        Log.enableLogging("Router", DISABLE_COUCH_DB_LOG);
        Log.enableLogging("Sync", DISABLE_COUCH_DB_LOG);
        Log.enableLogging("SyncAsyncTask", DISABLE_COUCH_DB_LOG);
        Log.enableLogging("View", DISABLE_COUCH_DB_LOG);
        Log.enableLogging("json", DISABLE_COUCH_DB_LOG);

        // Logging [END] ---------------------------------------------------------------------------

        AndroidThreeTen.init(this);

        // Runs before the posted replication step opens the active database, so stale per-user
        // files are already gone.
        cleanUpCblDatabases();

        // The compiler must be registered before any view compiles a JavaScript map function.
        jsvc = new JavaScriptViewCompiler();
        View.setCompiler(jsvc);

        // override the MENU button, since some phones have it and some don't
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reflection on a private framework field makes hasPermanentMenuKey report false. Any
            // failure, such as the field being absent, is swallowed so that startup continues.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ignored) {
        }

        ConfigurationManager.init();
        initializeTypefaces();

        // getFileContent throws a RuntimeException if the asset is missing, which would abort
        // onCreate.
        commonJS = getFileContent("main.min.js");

        // Set up replication.
        final Handler handler = new Handler();
        // Posted to the main looper, so it runs after onCreate returns. It uses the app database
        // unless isUserLoggedIn is already true at that moment.
        handler.post(new Runnable() {
            @Override
            public void run() {
                replicationHandler.init(getActiveDbModule());
            }
        });
    }

    private void initDefaultSystemLogger() {
        // Each chunk written through write(byte[], int, int) becomes one Timber error log tagged
        // "System". The bytes are decoded with the platform default charset.
        PrintStream errorStream = new PrintStream(new ByteArrayOutputStream() {

            @Override
            public synchronized void write(byte[] buffer, int offset, int len) {
                Timber.tag("System").e(new String(buffer, offset, len));
            }
        });

        System.setErr(errorStream);
    }

    private void initNotificationChannel() {
        // Notification channels exist only from API 26; below that this method does nothing.
        // Re-creating a channel with an existing id does not duplicate it, so running this on
        // every start is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.location_channel_id);
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Location",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Display Location tracking notification.");

            String defaultChannelId = getString(R.string.default_channel_id);
            NotificationChannel defaultChannel = new NotificationChannel(defaultChannelId,
                    "Default",
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
                notificationManager.createNotificationChannel(defaultChannel);
            }
        }
    }

    // The following section is concerned with obtaining the correct databases.
    // createUserDbModule should be invoked after logging in.
    // getActiveDbModule will then return the correct DB.
    // getAppDbModule always returns the app DB.
    // clearDataForLogout should be invoked upon log out to clear data.

    public DatabaseAdminModule getDbModule(String dbName) {
        // A cached lookup by database name. For example, the first getDbModule("app") opens a
        // module and stores it, and a second call returns the same object. "userdb" is special: it
        // goes through createUserDbModule, which may add nothing, so the result can be null and
        // later calls will retry.
        DatabaseAdminModule res;

        if (dbModules.containsKey(dbName)) {
            res = dbModules.get(dbName);
        } else {
            if ("userdb".equals(dbName)) {
                createUserDbModule();
                return dbModules.get("userdb");
            } else {
                res = new DatabaseAdminModule(dbName);
                dbModules.put(dbName, res);
            }
        }
        return res;
    }

    public void createUserDbModule() {
        // Both a configured user database name and an existing "userdb" database are required;
        // otherwise the map is left unchanged. The "toUserDb" push filter is registered on the
        // database before the module is cached.
        if (ConfigurationManager.getUserDatabaseName() != null && DatabaseAdminModule.existsDatabase("userdb")) {
            DatabaseAdminModule userDb = new DatabaseAdminModule("userdb");
            userDb.getDatabase().setFilter("toUserDb", new UserDbPushFilter());
            dbModules.put("userdb", userDb);
        }
    }

    @Nullable
    public DatabaseAdminModule getUserDbModule() {
        // Returns only a module that was already created. The containsKey guard means this method
        // never triggers createUserDbModule.
        DatabaseAdminModule res = null;
        if (dbModules.containsKey("userdb")) {
            res = getDbModule("userdb");
        }
        return res;
    }

    /**
     * Creates and returns DB module for application-wide DB.
     */
    public DatabaseAdminModule getAppDbModule() {
        // The name is read from ConfigurationManager on every call, and getDbModule opens and
        // caches the module on first use.
        return getDbModule(ConfigurationManager.getAppDatabaseName());
    }

    /**
     * Returns the currently active db. That's the userDb if the user is logged in,
     * the common db if not.
     */
    public DatabaseAdminModule getActiveDbModule() {
        DatabaseAdminModule res;
        // When logged in, isUserLoggedIn has already confirmed that "userdb" is in the map, so
        // getUserDbModule returns a module.
        if (isUserLoggedIn()) {
            res = getUserDbModule();
        } else {
            res = getAppDbModule();
        }
        return res;
    }

    private void cleanUpCblDatabases() {
        // fileList lists the app's private files directory. Only names matching userdb_*.cblite
        // are deleted: "userdb_x.cblite" is removed, while "userdb.cblite" is kept because it
        // lacks the underscore. The log line records whether each delete succeeded.
        String[] dbNames = this.fileList();
        for (String dbName : dbNames) {
            // Delete all dbs belonging to logged out users.
            if (dbName.startsWith("userdb_") && dbName.endsWith(".cblite")) {
                File f = new File(getFilesDir(), dbName);
                boolean deleted = f.delete();
                Timber.d("Deleting database [" + dbName + "], success: " + deleted);
            }
        }
    }

    /**
     * Returns Application object
     *
     * @return {@link WeltaliaApp}
     */
    public static WeltaliaApp getInstance() {
        // Null until onCreate has run.
        return mInstance;
    }

    /**
     * Returns the shared Gson instance with the app's type adapters registered.
     */
    public static Gson getGson() {
        return GSON;
    }

    public static boolean isTablet() {
        // Read from a boolean resource, so the answer follows the resource qualifiers that match
        // the current device.
        return getInstance().getResources().getBoolean(R.bool.is_tablet);
    }

    // Only execute this part of initialization once per user log-in session.
    // Everything placed here must be cleared upon logout.
    public static void initJsBaseContext() {
        // The scope is built while jsScope is null or no user is logged in (a new session after
        // a logout), so later calls in a session return at once; the caller blocks until the JS
        // thread has run main.min.js.
        if (jsScope == null || !getInstance().isUserLoggedIn()) {

            // A new waiter is created for each build. The finally block below sets it to 0 whether
            // or not the script ran, so the blocked caller is released even when exposing the
            // classes throws.
            final ResultWaiter<Integer> commonJsResultWaiter = new ResultWaiter<>();

            JsHelper.runOnJsThread(new JsRunnable() {

                @Override
                public void runInContext(org.mozilla.javascript.Context jsContext) {
                    final WeltaliaApp app = getInstance();
                    // The scope is built on the AppGlobalJs instance, with Rhino's standard
                    // objects sealed so scripts cannot redefine them.
                    jsScope = jsContext.initStandardObjects(AppGlobalJs.getInstance(), true);

                    // getLanguage gives en for en_US.
                    ScriptableObject.putProperty(jsScope, "lang", Locale.getDefault().getLanguage());

                    // Location module.
                    ScriptableObject.putProperty(jsScope, "location", new LocationModule(app, app.permissionsDelegate, R.drawable.ic_notification));

                    // Connection module.
                    ScriptableObject.putProperty(jsScope, "connectionModule", new ConnectionModule(app));

                    // Device module
                    ScriptableObject.putProperty(jsScope, "device", new DeviceModule(app));

                    try {
                        JsHelper.registerClassToJs(ListItem.class);
                        JsHelper.registerClassToJs(PresenterItem.class);
                        JsHelper.registerClassToJs(PhotoItem.class);
                        JsHelper.registerClassToJs(ConsoleHelper.class);
                        JsHelper.registerClassToJs(ConcatListAdapter.class);
                        // Runs only after the modules and native classes are exposed, so
                        // main.min.js can refer to all of them.
                        JsHelper.executeWithResult(commonJS, "main.min.js", commonJsResultWaiter);

                    } catch (IllegalAccessException | InstantiationException | InvocationTargetException | RuntimeException e) {
                        // Only the message of the original exception is kept. The exception is
                        // raised inside runInContext, and the caller is still released through the
                        // finally block.
                        throw new RuntimeException("Exposing of native classes to js failed with message: " + e.getMessage());

                    } finally {
                        commonJsResultWaiter.setResult(0);
                    }
                }
            });

            // Wait for commonJs execution to complete.
            commonJsResultWaiter.getResult();
        }
    }

    // Returns true if the user is logged in, all global static objects that live only during a user
    // session have been initialized and are ready to use.
    public boolean isUserLoggedIn() {
        // All three must hold: a current password, a cached "userdb" module, and a built JS scope.
        // While this is false, each initJsBaseContext call rebuilds the scope.
        return LoginResponse.CURRENT_PASSWORD != null && dbModules.containsKey("userdb") && jsScope != null;
    }

    private void initializeTypefaces() {
        // createFromAsset fails if the font asset is absent. ICON stays null until this runs from
        // onCreate.
        Fonts.ICON = Typeface.createFromAsset(getAssets(), "fonts/appro-icons.ttf");
    }

    public String getFileContent(String fileName) {
        try {
            InputStream is = getAssets().open(fileName);
            // The whole asset is read as UTF-8. An IOException is rethrown unchecked, so a missing
            // file fails loudly instead of returning null.
            return StringUtils.fromInputStream(is, "UTF-8");

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public InputStream getAssetsFile(String fileName) {
        try {
            return getAssets().open(fileName);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // Path is a concatenation of module name and controller name, the format is this:
    // moduleName/controllerName.js
    // Returns null if no file is found.
    public InputStream loadController(String path) {

        // Each slash position is tried from left to right, and the first module/controller pair
        // that resolves wins. For example, "a/b/c" first tries module "a" with controller "b/c",
        // then module "a/b" with controller "c". A path without a slash throws; if no pair
        // resolves, the method returns null.
        List<Integer> charPositions = StringUtils.getCharLocations(path, '/');
        InputStream res;
        if (charPositions.isEmpty()) {
            throw new RuntimeException("Can't load controller, the key does not contain a slash. Here it is again: " + path);
        } else {
            for (int pos : charPositions) {
                String module = path.substring(0, pos);
                String controller = path.substring(pos + 1, path.length());
                res = loadController(module, controller);

                if (res != null) {
                    Timber.d("Loaded controller [" + path + "]");
                    return res;
                }
            }
        }
        return null;
    }

    // Returns null if no file is found.
    public InputStream loadController(String module, String controller) {

        String fileName = controller;
        // ".js" is appended only when absent, so "main" and "main.js" resolve to the same
        // attachment.
        if (!controller.endsWith(".js")) {
            fileName += ".js";
        }
        try {
            // The lookup uses the active database, so controllers come from the user database when
            // logged in and from the app database otherwise.
            DatabaseAdminModule dbModule = getActiveDbModule();
            return dbModule.getAttachedJs(module, fileName);

        } catch (NullPointerException e) {
            // A NullPointerException, for example from a null active module, is reported as not
            // found. Couchbase and IO errors are rethrown unchecked instead.
            return null;

        } catch (CouchbaseLiteException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Picasso getPicassoWithAuth() {
        // The client is built once and reused until clearDataForLogout. Without a user database, a
        // plain Picasso is returned and nothing is cached, so the next call tries again.
        if (picassoWithAuth == null) {
            DatabaseReadModule userDbModule = getUserDbModule();
            if (userDbModule == null) {
                Timber.e("Did not find user database manager, returning Picasso without auth!");
                return Picasso.with(this);
            }
            // Basic auth uses the name from the stored login response and the in-memory
            // CURRENT_PASSWORD, added to a copy of ApiHelper's client.
            String username = userDbModule.getLoginResponse().getName();
            String password = LoginResponse.CURRENT_PASSWORD;
            OkHttpClient client = ApiHelper.getClient()
                    .newBuilder()
                    .authenticator(new BasicAuthenticator(username, password))
                    .build();
            picassoWithAuth = new Picasso.Builder(this)
                    .downloader(new OkHttp3EnvDownloader(client))
                    .build();
        }
        return picassoWithAuth;
    }

    public static ConnectionType getNetworkConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network, or one that is not connected, gives NO_CONNECTION. A connected Wi-Fi,
        // WiMAX or Ethernet network counts as WIFI, and any other connected type counts as
        // MOBILE_DATA.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return ConnectionType.NO_CONNECTION;
        } else if (activeNetwork.isConnected() && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET)) {
            return ConnectionType.WIFI;
        } else if (activeNetwork.isConnected()) {
            return ConnectionType.MOBILE_DATA;
        } else {
            return ConnectionType.NO_CONNECTION;
        }
    }

    public ConnectionType getNetworkConnectionType() {
        return getNetworkConnectionType(this);
    }

    // Call this method from logout methods in fragments.
    public void clearDataForLogout() {
        // Clearing the password and removing "userdb" from the cache both make isUserLoggedIn
        // false, so the next initJsBaseContext builds a new scope. Dropping Picasso forces new
        // credentials for the next user.
        ConfigurationManager.clearUserDatabaseName();
        clearUserDataBase();
        ConfigurationManager.clearEnvironment();
        AppGlobalJs.reset();
        LoginResponse.CURRENT_PASSWORD = null;
        picassoWithAuth = null;
    }

    public void clearUserDataBase() {
        // Clean up dbModules, there may (should) be no open db connections at this point.
        DatabaseAdminModule appDb = getAppDbModule();
        dbModules.clear();
        dbModules.put(ConfigurationManager.getAppDatabaseName(), appDb);
    }

    public static Scriptable getJsScope() {
        // Null until initJsBaseContext has built a scope.
        return jsScope;
    }

    /**
     * Tree for Timber which forwards all logs and exceptions to Crashlytics
     */
    private static class RemoteDebuggingTree extends Timber.Tree {

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Forwards every priority, including verbose and debug, together with its tag.
            // Throwables are also reported as non-fatal exceptions.
            Crashlytics.log(priority, tag, message);
            if (t != null) {
                Crashlytics.logException(t);
            }
        }
    }

    /**
     * Reporting tree for Timber which reports logs above debug level and crashes to Crashlytics
     */
    private static class CrashReportingTree extends Timber.Tree {

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Verbose and debug logs are dropped. Other logs are sent as the bare message, without
            // priority or tag, and any throwable is reported separately.
            if (priority == android.util.Log.VERBOSE || priority == android.util.Log.DEBUG) {
                return;
            }

            Crashlytics.log(message);

            if (t != null) {
                Crashlytics.logException(t);
            }
        }
    }

    public static class Fonts {
        /**
         * Assigned by initializeTypefaces during onCreate; null before that.
         */
        public static Typeface ICON;
    }
}
