/*
 * Holds one shared OkHttpClient, built when the class is first loaded, with a disk cache in the
 * app's cache directory. It also adds a language header to requests whose presenter data asks for
 * auth.
 */
package co.taltevio.weltalia.helpers;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.resource.data.RemotePresenterData;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import timber.log.Timber;

public class ApiHelper {

    private static OkHttpClient OKHTTP_CLIENT = null;

    static {
        // Create instances statically
        try {
            // The size is in bytes, so the cache holds about one megabyte. If building throws, the
            // error is logged and getClient returns null.
            Cache cache = new Cache(WeltaliaApp.getInstance().getCacheDir(), 1000000L);

            OKHTTP_CLIENT = new OkHttpClient.Builder()
                    .cache(cache)
                    .build();
        }
        catch (Exception e) {
            Timber.e(e);
        }
    }

    public enum FailureType {
        SERVER_UNREACHABLE,
        UNAUTHORIZED,
        DESERIALIZATION_FAILED,
        OTHER
    }

    public static void addLanguageHeader(Request.Builder builder, RemotePresenterData presenterData) {
        if (presenterData.useAuth()) {
            builder.addHeader("X-PSH-LANG", WeltaliaApp.getUserLanguage() != null ? WeltaliaApp.getUserLanguage().getLanguage() : "");
        }
    }

    public static OkHttpClient getClient() {
        return OKHTTP_CLIENT;
    }
}
