// Stand-in for Crashlytics, which no registry serves: crash reporting is a remote service,
// so reports only go to the log.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag == null ? TAG : tag, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + value);
    }

    public static class Builder {
        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
