/*
 * Robolectric tests that run the device_parts controller from a logged-in MainActivity and check
 * what each device part writes into the first field of its card. The parts covered are barcode
 * scanning through BarcodeScannerActivity with the camera permission refused and then granted,
 * one-shot and tracked location with the permission dialog and a background notification, device
 * and connection data, and a push message handled by FirebaseMessagingHandler. The server is
 * started once per class, and WeltaliaApp's static jsScope is cleared before each test. The
 * helpers run a part, wait for its new card, then wait until its field stops showing a pending
 * text.
 */
package co.taltevio.weltalia.device;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.BarcodeScannerActivity;
import co.taltevio.weltalia.activities.BaseActivity;
import co.taltevio.weltalia.activities.LoginActivity;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.firebase_messaging.FirebaseMessagingHandler;
import co.taltevio.weltalia.fragments.DefaultFragment;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.runController;
import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.submitLogin;
import static co.taltevio.weltalia.AppTestSupport.textOf;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parts between the app and the phone: scanner, location, device data, network, permissions, push. */
@RunWith(RobolectricTestRunner.class)
public class DevicePartsTest {

    /**
     * Starts the shared server once, before any test of this class logs in or runs a controller.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Each test has a new Application, as a new process has, so the JS scope is built anew for it. */
    @Before
    public void newProcess() {
        // The field is set by its name through reflection, so renaming it in WeltaliaApp breaks
        // this reset at run time, not at compile time.
        ReflectionHelpers.setStaticField(WeltaliaApp.class, "jsScope", null);
    }

    /** Runs device_parts for the part and gives the field of its card once it no longer waits. */
    private static Field run(final BaseActivity activity, String which) throws Exception {
        // The card shown before the run is kept so the wait below can tell the part's new card
        // from the old one.
        final Fragment before = shownCard(activity);
        runController(activity, "device_parts", which);
        // The card must differ from the old one, be a DefaultFragment and hold at least one field,
        // so the get(0) below cannot fail on an empty list.
        waitFor(() -> shownCard(activity) != before && shownCard(activity) instanceof DefaultFragment
                && !((DefaultFragment) shownCard(activity)).getFields().isEmpty());
        return ((DefaultFragment) shownCard(activity)).getFields().get(0);
    }

    /**
     * Waits until the field's text no longer starts with "waiting" and returns it, so each assert
     * sees the part's final report rather than its pending text.
     */
    private static String reported(final Field field) throws Exception {
        waitFor(() -> !textOf(field).startsWith("waiting"));
        return textOf(field);
    }

    /**
     * Waits until MainActivity has started an activity for result, takes it off Robolectric's
     * queue and checks that it is the scanner. The returned request's intent is used both to build
     * the scanner and to deliver its result back.
     */
    private static ShadowActivity.IntentForResult startedScanner(MainActivity main) throws Exception {
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BarcodeScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void aScannedCodeReachesTheCallbackAndACancelFailsIt() throws Exception {
        MainActivity main = login("alice", "wonderland");
        // Without the camera permission the scanner asks for it; refused, it ends cancelled.
        Field out = run(main, "scan");
        ShadowActivity.IntentForResult started = startedScanner(main);
        // Robolectric only records the start, so the scanner is built by hand from the started
        // intent; once setup() has run, it has already asked for CAMERA.
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, started.intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are handed to MainActivity by hand; only then does
        // the field get its "scan failed []" report instead of staying on its pending text.
        shadowOf(main).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("scan failed []", reported(out));

        // Allowed, it reads the camera's preview frames until one shows a code.
        shadowOf(WeltaliaApp.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is now granted at app level, so this second scanner opens the camera
        // without asking.
        out = run(main, "scan");
        started = startedScanner(main);
        final BarcodeScannerActivity reader = Robolectric.buildActivity(BarcodeScannerActivity.class, started.intent).setup().get();
        // Robolectric's SurfaceView has a fake holder; calling surfaceCreated on each registered
        // callback plays the surface appearing, after which the scanner's camera field can be
        // read.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) reader.findViewById(R.id.barcodePreview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // The camera is read from the scanner's field by reflection, both to drive its preview
        // callback and to learn the preview size.
        Camera camera = ReflectionHelpers.getField(reader, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is drawn as a square whose side is size.height, so it fits in the luminance
        // rows whatever the preview width.
        BitMatrix code = new QRCodeWriter().encode("weltalia:42", BarcodeFormat.QR_CODE, size.height, size.height);
        // A preview frame in the default NV21 layout holds width*height luminance bytes followed
        // by half as many chroma bytes, hence width*height*3/2; a 640x480 preview, for example,
        // gives 460800 bytes.
        final byte[] blank = new byte[size.width * size.height * 3 / 2];
        final byte[] frame = new byte[blank.length];
        for (int i = 0; i < frame.length; i++) {
            int x = i % size.width, y = i / size.width;
            // Rows from size.height on are the chroma part and get the neutral value 128; the
            // luminance rows are all white, 255, which is stored as byte -1.
            blank[i] = (byte) (y < size.height ? 255 : 128);
            // Dark modules of the code become 0 in the luminance rows and every other byte copies
            // the blank frame, so the two arrays differ only where the code is.
            frame[i] = y < size.height && x < code.getWidth() && code.get(x, y) ? 0 : blank[i];
        }
        // A frame without any code is fed first, ahead of the frames that hold one.
        shadowOf(camera).invokePreviewCallback(blank);
        // Each poll feeds the coded frame again until the scanner is finishing, so the test does
        // not depend on the first coded frame being decoded.
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return reader.isFinishing();
        });
        // As in the refused case, the result is passed to MainActivity by hand; this time the
        // report carries the decoded text.
        shadowOf(main).receiveResult(started.intent, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        assertEquals("scan ok weltalia:42", reported(out));
    }

    /**
     * Builds a GPS fix with accuracy 5 and time 1000; altitude is never set and stays 0, which is
     * why the position report below shows "altitude":0.0.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(1000);
        return location;
    }

    @Test
    public void locationAsksForThePermissionReportsPositionsAndNotifiesInTheBackground() throws Exception {
        // Logs in keeping the screens' controllers, to leave the foreground later.
        final ActivityController<LoginActivity> start = Robolectric.buildActivity(LoginActivity.class).setup();
        // The login screen must show its DefaultFragment before the login form is submitted.
        waitFor(() -> shownCard(start.get()) instanceof DefaultFragment);
        submitLogin(start.get(), "alice", "wonderland");
        // Login ends by starting MainActivity. Its intent is taken from the login screen and given
        // its own controller, so the test can pause and stop it later.
        waitFor(() -> shadowOf(start.get()).peekNextStartedActivity() != null);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start.get()).getNextStartedActivity()).setup();
        final MainActivity main = screen.get();
        // The login screen is taken through to destroy, so MainActivity is the only live screen
        // and stopping it later leaves no screen in the foreground.
        start.pause().stop().destroy();
        waitFor(() -> shownCard(main) != null);

        WeltaliaApp app = WeltaliaApp.getInstance();
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The GPS provider is enabled and given a last known fix at (1, 2), which the one-shot
        // request below reports.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(1, 2));

        // Not granted: the screen asks; an answer to another request passes the caller by, a refusal fails it.
        Field out = run(main, "position");
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // This request code is one above the screen's own, so only the call on the next line
        // matches the pending request.
        main.onRequestPermissionsResult(asked.requestCode + 1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("position failed permission denied", reported(out));

        // Granted: answered at once, without asking again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The report lists latitude, longitude, accuracy, altitude and time of the last known fix
        // that at(1, 2) built.
        assertEquals("position ok {\"latitude\":1.0,\"longitude\":2.0,\"accuracy\":5.0,\"altitude\":0.0,\"time\":1000}",
                reported(run(main, "position")));
        // assertSame holds only if no newer permission request was recorded, so the granted path
        // made no request at all.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());

        // Tracking reports each position; only with the app in the background it shows its notification.
        final Field track = run(main, "track");
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        gps.simulateLocation(at(3, 4));
        waitFor(() -> textOf(track).contains("\"latitude\":3.0"));
        assertEquals(0, notifications.size());
        // Pausing and stopping the only live screen puts the app in the background; the next fix
        // must then bring exactly one notification.
        screen.pause().stop();
        gps.simulateLocation(at(5, 6));
        waitFor(() -> textOf(track).contains("\"latitude\":5.0") && notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        // The notification must use the location channel, carry the tracking title and be ongoing,
        // so it cannot be swiped away while tracking runs.
        assertEquals(app.getString(R.string.location_channel_id), shown.getChannelId());
        assertEquals(app.getString(R.string.location_tracking_active), shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Back in the foreground, the next fix still reaches the field, and the notification count
        // must drop back to zero.
        screen.restart().resume();
        gps.simulateLocation(at(7, 8));
        waitFor(() -> textOf(track).contains("\"latitude\":7.0") && notifications.size() == 0);
    }

    /**
     * A connected, available NetworkInfo of the given type with subtype 0, used as the active
     * network.
     */
    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void deviceAndConnectionModulesReportThePhone() throws Exception {
        MainActivity main = login("alice", "wonderland");
        WeltaliaApp app = WeltaliaApp.getInstance();
        // A fixed Android ID is written to the secure settings so the device report starts with a
        // known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The device report joins seven values with "|": the ID, manufacturer, model, release, SDK
        // level, the text "false" and the user's language code.
        assertEquals(String.join("|", "a1b2c3", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE,
                String.valueOf(Build.VERSION.SDK_INT), "false", WeltaliaApp.getUserLanguage().getLanguage()),
                reported(run(main, "device")));

        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertEquals("WIFI true", reported(run(main, "connection")));
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertEquals("MOBILE_DATA true", reported(run(main, "connection")));
        // With no active network the part reports NO_CONNECTION and false, while each connected
        // type reports its name and true.
        connectivity.setActiveNetworkInfo(null);
        assertEquals("NO_CONNECTION false", reported(run(main, "connection")));
    }

    @Test
    public void aPushMessageShowsANotification() throws Exception {
        WeltaliaApp app = WeltaliaApp.getInstance();
        // The message carries a sender and a notification title and body under the
        // gcm.notification keys, as the messaging service's start intent does.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName())
                .putExtra("from", "sender").putExtra("gcm.notification.title", "Call")
                .putExtra("gcm.notification.body", "Bob is calling");
        // Resolving the messaging action checks that the manifest routes it to
        // FirebaseMessagingHandler, not just that the class works when it is started directly.
        assertEquals(FirebaseMessagingHandler.class.getName(),
                app.getPackageManager().resolveService(message, 0).serviceInfo.name);
        // The service is created and given the message as a start command with start id 1.
        Robolectric.buildService(FirebaseMessagingHandler.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final ShadowNotificationManager notifications = shadowOf(manager);
        waitFor(() -> notifications.size() == 1);
        // The handler's notification is looked up under id 1.
        Notification shown = notifications.getNotification(1);
        assertEquals("Call", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bob is calling", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's channel must play the app's call_sound raw resource, addressed by an
        // android.resource URI made from the package name and the resource id.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.call_sound,
                String.valueOf(manager.getNotificationChannel(shown.getChannelId()).getSound()));
    }
}
