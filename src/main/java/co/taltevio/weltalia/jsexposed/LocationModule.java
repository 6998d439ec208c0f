/*
 * Serves one-off and continuous position requests from JS. Each request first passes through
 * withPermission, which asks for fine location on the UI thread. A one-off request prefers the
 * cached fix of GPS, then network, and otherwise waits for one live update. Tracking keeps a
 * single listener in trackingListener and replaces any earlier one. Each tracked fix refreshes an
 * ongoing notification, shown only while app.isAppRunning() is false, and then reaches JS as JSON.
 */
package co.taltevio.weltalia.jsexposed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.delegates.PermissionsDelegate;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.PermissionConsumer;
import co.taltevio.weltalia.interfaces.js.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JS global "location": one-off positions and continuous tracking. While tracking with the app in
 * the background an ongoing notification on the location channel is shown. Positions reach JS as
 * JSON {latitude, longitude, accuracy, altitude, time}.
 */
public class LocationModule {

    private static final int REQUEST_CODE = 57;
    private static final int NOTIFICATION_ID = 5701;

    private final WeltaliaApp app;
    private final PermissionsDelegate permissionsDelegate;
    private final int smallIconRes;
    private final LocationManager locationManager;
    // BaseActivity keeps consumers weakly, so the pending one is held here.
    private PermissionConsumer pendingConsumer;
    /**
     * Non-null exactly while tracking is active. isTracking and updateNotification read it, and
     * stopTracking clears it.
     */
    private LocationListener trackingListener;

    public LocationModule(WeltaliaApp app, PermissionsDelegate permissionsDelegate, int smallIconRes) {
        this.app = app;
        this.permissionsDelegate = permissionsDelegate;
        this.smallIconRes = smallIconRes;
        // May be null when the service is missing. bestProvider then returns null, which keeps
        // every other use of the manager behind a provider check.
        this.locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Answers with the cached fix of the chosen provider when there is one. Otherwise it answers
     * with that provider's next single update on the main looper, or with fail("unavailable") when
     * neither GPS nor network is enabled. A denied permission gives fail("permission denied").
     */
    public void getCurrentPosition(final Callback callback) {
        withPermission(callback, new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                String provider = bestProvider();
                // A null provider skips the cache lookup and falls through to the unavailable
                // branch.
                Location last = provider == null ? null : locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    JsHelper.successCallback(callback, toJson(last));
                } else if (provider != null) {
                    locationManager.requestSingleUpdate(provider, new SimpleListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            JsHelper.successCallback(callback, toJson(location));
                        }
                    }, Looper.getMainLooper());
                } else {
                    JsHelper.failCallback(callback, "unavailable");
                }
            }
        });
    }

    /**
     * Reports every position change (at most every intervalMs) to the callback until stopTracking.
     */
    public void startTracking(final int intervalMs, final Callback callback) {
        withPermission(callback, new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                // Removes any earlier listener first, so only one is registered and an old
                // callback stops receiving fixes.
                stopTracking();
                String provider = bestProvider();
                if (provider == null) {
                    JsHelper.failCallback(callback, "unavailable");
                    return;
                }
                trackingListener = new SimpleListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Runs before JS gets the fix, so the notification matches the app state
                        // at the latest fix, for example appearing on the first fix after the app
                        // leaves the foreground.
                        updateNotification();
                        JsHelper.successCallback(callback, toJson(location));
                    }
                };
                // Negative intervals are clamped, so -500 is sent as 0. A minimum distance of 0
                // means no movement threshold filters the updates.
                locationManager.requestLocationUpdates(provider, Math.max(intervalMs, 0), 0,
                        trackingListener, Looper.getMainLooper());
                // Shows or clears the notification at once instead of waiting for the first fix.
                updateNotification();
            }
        });
    }

    /**
     * Also works when nothing is tracked: only the notification cancel has an effect.
     */
    public void stopTracking() {
        if (trackingListener != null) {
            locationManager.removeUpdates(trackingListener);
            trackingListener = null;
        }
        notificationManager().cancel(NOTIFICATION_ID);
    }

    public boolean isTracking() {
        return trackingListener != null;
    }

    /**
     * Builds the consumer on the UI thread and requests ACCESS_FINE_LOCATION. The action runs only
     * on a grant; otherwise the callback gets fail("permission denied").
     */
    private void withPermission(final Callback callback, final Runnable action) {
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pendingConsumer = new PermissionConsumer() {
                    @Override
                    public int getRequestCode() {
                        return REQUEST_CODE;
                    }

                    @Override
                    public void onPermissionResult(boolean granted) {
                        // Cleared first, so that answered consumers are no longer referenced by
                        // this module.
                        pendingConsumer = null;
                        if (granted) action.run();
                        else JsHelper.failCallback(callback, "permission denied");
                    }
                };
                permissionsDelegate.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, pendingConsumer);
            }
        });
    }

    /**
     * GPS wins when both providers are enabled. The result is null when neither is enabled or the
     * manager is missing.
     */
    private String bestProvider() {
        if (locationManager == null) return null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return LocationManager.GPS_PROVIDER;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return LocationManager.NETWORK_PROVIDER;
        return null;
    }

    private void updateNotification() {
        NotificationManager manager = notificationManager();
        // Cancels instead of showing whenever tracking has stopped or app.isAppRunning() is true.
        if (trackingListener == null || app.isAppRunning()) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // The channel id comes from a string resource. setOngoing keeps the user from swiping the
        // notification away while tracking lasts.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(app, app.getString(R.string.location_channel_id))
                .setSmallIcon(smallIconRes)
                .setContentTitle(app.getString(R.string.location_tracking_active))
                .setOngoing(true)
                .build());
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * LinkedHashMap fixes the key order in the JSON. time is Location.getTime, in milliseconds
     * since the epoch.
     */
    private static String toJson(Location location) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        map.put("accuracy", location.getAccuracy());
        map.put("altitude", location.getAltitude());
        map.put("time", location.getTime());
        return WeltaliaApp.getGson().toJson(map);
    }

    /**
     * Leaves only onLocationChanged abstract for the anonymous listeners above.
     */
    private abstract static class SimpleListener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
