package co.taltevio.geolocation;

/**
 * Tells the location tracking whether the app is in the foreground.
 */
public interface AppLifecycleTracker {
    boolean isAppRunning();
}
