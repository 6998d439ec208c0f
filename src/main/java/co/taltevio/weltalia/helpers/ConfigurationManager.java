/*
 * Keeps app configuration in a private SharedPreferences file and serves it through static getters
 * and setters. init writes the built-in logon URL, environment and API URL, each passed through
 * serverUrl so a system property can point them at another server. The environment can be
 * overridden in memory, and callers set and clear the user database name.
 */
package co.taltevio.weltalia.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.models.LoginResponse;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationManager {

    private static final String PREFERENCE_CONFIGURATION = "weltalia_configuration_preference";

    private static final String USER_LOGON_URL = "weltalia_configuration_user_logon_url";
    private static final String USER_ENVIRONMENT = "weltalia_configuration_user_env";
    private static final String USER_DB_NAME = "weltalia_configuration_user_db_name";
    private static final String APP_DB_NAME = "weltalia_configuration_db_name";
    private static final String API_URL = "weltalia_configuration_api_url";

    /**
     * These null defaults make the matching getters return null until a value has been stored.
     */
    private static final String DEFAULT_USER_DB_NAME = null;
    private static final String DEFAULT_USER_ENVIRONMENT = null;
    private static final String DEFAULT_USER_LOGON_URL = null;

    private static final String DEFAULT_APP_DB_NAME = "appdb";
    /**
     * Held only in memory: it is lost when the process ends and is never written to the
     * preferences.
     */
    private static String CURRENT_ENVIRONMENT; // When a user selects a custom environment, it overrides the stored environment

    public static final Map<String, Object> FILTER_PARAMS = new HashMap<>();

    static {
        // A static shared map that starts with LANG set to "de"; the map itself is mutable, so a
        // change made by any caller is seen everywhere.
        FILTER_PARAMS.put("LANG", "de");
    }


    public static void init() {
        loadConfiguration();
    }

    /**
     * Returns the Android SharedPreferences object for the configuration preferences.
     */
    private static SharedPreferences getConfigurationPrefs() {
        return WeltaliaApp.getInstance().getSharedPreferences(PREFERENCE_CONFIGURATION, Context.MODE_PRIVATE);
    }

    /**
     * Stores the built-in configuration values.
     */
    private static void loadConfiguration() {
        // Runs on every init, so the stored URLs and environment are overwritten with these values
        // each time, whatever was saved before.
        saveStringPreference(USER_LOGON_URL, serverUrl("https://service.example/api/login"));

        saveStringPreference(USER_ENVIRONMENT, "prod");
        saveStringPreference(API_URL, serverUrl("https://service.example/public/"));
    }

    /**
     * The system property "weltalia.server" (scheme, host and port, e.g. "http://127.0.0.1:8765")
     * replaces the scheme and host of a built-in URL, so the app can talk to a server on this
     * machine. Without it the built-in URL stays.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("weltalia.server");
        return server == null || server.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    private static void clearPreference(String keyName) {
        // commit writes synchronously. saveStringPreference uses apply instead, which updates the
        // in-memory preferences at once and writes to disk in the background.
        getConfigurationPrefs().edit().remove(keyName).commit();
    }

    private static String getStringPreference(String keyName, String defaultValue) {
        return getConfigurationPrefs().getString(keyName, defaultValue);
    }

    private static void saveStringPreference(String keyName, String value) {
        getConfigurationPrefs().edit().putString(keyName, value).apply();
    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////////   APP DB CONFIGURATION   /////////////////////////
    //////////////////////////////////////////////////////////////////////////


    public static String getAppDatabaseName() {
        // Nothing in this class stores APP_DB_NAME, so this returns "appdb" unless it was written
        // elsewhere.
        return getStringPreference(APP_DB_NAME, DEFAULT_APP_DB_NAME);
    }


    //////////////////////////////////////////////////////////////////////////
    ///////////////////////   USER DB CONFIGURATION   ////////////////////////
    //////////////////////////////////////////////////////////////////////////


    public static void setUserDatabaseName(String userDatabaseName) {
        saveStringPreference(ConfigurationManager.USER_DB_NAME, userDatabaseName);
    }

    public static String getUserDatabaseName() {
        return getStringPreference(ConfigurationManager.USER_DB_NAME, DEFAULT_USER_DB_NAME);
    }

    ///////////////////////////////////////////////////////////////////////////////
    //////////////////////   USER LOGON CONFIGURATION   ///////////////////////////
    //////////////////////////////////////////////////////////////////////////////

    public static void clearEnvironment(){
        CURRENT_ENVIRONMENT = null;
    }

    public static void setEnvironment(String environment) {
        CURRENT_ENVIRONMENT = environment;
    }

    public static String getEnvironment() {
        // The in-memory override wins over the stored value; clearEnvironment makes the stored one
        // visible again.
        if (CURRENT_ENVIRONMENT != null){
            return CURRENT_ENVIRONMENT;
        } else {
            return getStringPreference(ConfigurationManager.USER_ENVIRONMENT, DEFAULT_USER_ENVIRONMENT);
        }
    }

    public static void clearUserDatabaseName() {
        clearPreference(ConfigurationManager.USER_DB_NAME);
    }

    public static String getUserLogonUrl() {
        return getStringPreference(ConfigurationManager.USER_LOGON_URL, DEFAULT_USER_LOGON_URL);
    }

    public static String getAppDbCredentials() {
        LoginResponse loginResponse = new LoginResponse();

        // Only the API URL is set, read from the stored preference or empty if none. The result is
        // whatever LoginResponse.toString produces for that object.
        loginResponse.setApiUrl(getStringPreference(API_URL, ""));
        return loginResponse.toString();
    }
}
