package co.taltevio.weltalia.helpers;

import org.mozilla.javascript.Context;

import timber.log.Timber;

/**
 * A job that runs inside an entered Rhino context (interpreted, with the app's wrap factory).
 */
public abstract class JsRunnable implements Runnable {

    public abstract void runInContext(Context cx);

    @Override
    public void run() {
        Context cx = JsHelper.enterContext();
        try {
            runInContext(cx);
        } catch (RuntimeException e) {
            Timber.e(e, "JS job failed");
            throw e;
        } finally {
            JsHelper.exitContext();
        }
    }
}
