/*
 * init registers this handler for activity lifecycle events. Start and stop events then keep a
 * running count of started activities. For example, A starts (1), B starts (2) and A stops (1),
 * and the app still counts as active.
 */
package co.taltevio.weltalia.custom;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities to tell whether the app is in the foreground.
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private int startedActivities = 0;

    /**
     * Activities started before this call are not counted, because their start events were missed.
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppActive() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count never drops below zero, even for a stop whose matching start came before init.
        if (startedActivities > 0) startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
