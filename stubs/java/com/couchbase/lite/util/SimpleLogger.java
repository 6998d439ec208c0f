// Stand-in for the logger Couchbase Lite's LoggerFactory loads by the name com.couchbase.lite.util.SimpleLogger:
// its log lines go to android.util.Log, as the app's own do.
package com.couchbase.lite.util;

public class SimpleLogger implements Logger {

    @Override public void v(String tag, String msg) { android.util.Log.v(tag, msg); }
    @Override public void v(String tag, String msg, Throwable tr) { android.util.Log.v(tag, msg, tr); }
    @Override public void d(String tag, String msg) { android.util.Log.d(tag, msg); }
    @Override public void d(String tag, String msg, Throwable tr) { android.util.Log.d(tag, msg, tr); }
    @Override public void i(String tag, String msg) { android.util.Log.i(tag, msg); }
    @Override public void i(String tag, String msg, Throwable tr) { android.util.Log.i(tag, msg, tr); }
    @Override public void w(String tag, String msg) { android.util.Log.w(tag, msg); }
    @Override public void w(String tag, Throwable tr) { android.util.Log.w(tag, tr); }
    @Override public void w(String tag, String msg, Throwable tr) { android.util.Log.w(tag, msg, tr); }
    @Override public void e(String tag, String msg) { android.util.Log.e(tag, msg); }
    @Override public void e(String tag, String msg, Throwable tr) { android.util.Log.e(tag, msg, tr); }
}
