/*
 * Routes permission requests from code with no activity of its own to whichever activity was last
 * created or resumed. init registers the delegate for the app's lifecycle callbacks and must run
 * before requestPermission, which checks the grant against the app context. The activity is held
 * only weakly and is cleared when that same activity is destroyed. A request made then, or while
 * the activity is finishing, or when it is not a PermissionHandler, is answered false at once.
 */
package co.taltevio.weltalia.delegates;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.interfaces.PermissionConsumer;
import co.taltevio.weltalia.interfaces.PermissionHandler;

import java.lang.ref.WeakReference;

/**
 * Lets code without an activity request runtime permissions through the resumed activity.
 */
public class PermissionsDelegate implements PermissionHandler, Application.ActivityLifecycleCallbacks {

    private WeltaliaApp app;
    /**
     * Starts empty, so a request made before any activity is created or resumed is refused.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public void init(WeltaliaApp app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Answers at once when granted; otherwise the current activity asks the user, and without one
     * the permission counts as refused.
     */
    @Override
    public void requestPermission(String permission, PermissionConsumer consumer) {
        if (ContextCompat.checkSelfPermission(app, permission) == PackageManager.PERMISSION_GRANTED) {
            consumer.onPermissionResult(true);
            return;
        }
        Activity activity = currentActivity.get();
        if (activity instanceof PermissionHandler && !activity.isFinishing()) {
            ((PermissionHandler) activity).requestPermission(permission, consumer);
        } else {
            consumer.onPermissionResult(false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity, so destroying an older activity after a newer one has resumed
        // leaves the newer reference in place.
        if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
