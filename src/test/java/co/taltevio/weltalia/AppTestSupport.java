package co.taltevio.weltalia;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import co.taltevio.weltalia.activities.BaseActivity;
import co.taltevio.weltalia.activities.LoginActivity;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fragments.DefaultFragment;
import co.taltevio.weltalia.models.AttachmentReference;

import com.couchbase.lite.Database;
import com.couchbase.lite.UnsavedRevision;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server (stubs/server) once per test run and points the app at it through
 * the "weltalia.server" setting; waits for work that the app's JS and background threads post.
 */
public final class AppTestSupport {

    private static String server;

    private AppTestSupport() {
    }

    public static synchronized String startServer() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        if (server != null) return server;
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final Process process = new ProcessBuilder("node", "server.js", String.valueOf(port))
                .directory(new File("stubs/server")).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        server = "http://127.0.0.1:" + port;
        waitFor(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(server + "/api/ping").openConnection();
                return c.getResponseCode() == 200;
            } catch (Exception e) {
                return false;
            }
        });
        System.setProperty("weltalia.server", server);
        return server;
    }

    /** The body of a GET to the stand-in server. */
    public static String get(String path) throws Exception {
        try (Scanner scanner = new Scanner(new URL(server + path).openStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Looper main = Looper.getMainLooper();
            if (main != null && Looper.myLooper() == main) shadowOf(main).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        StringBuilder js = new StringBuilder("condition not met in time; JS thread at:");
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey().getName().startsWith("JsThread")) {
                for (StackTraceElement e : t.getValue()) js.append("\n  ").append(e);
            }
        }
        fail(js.toString());
    }

    public static Fragment shownCard(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Starts the app's launcher screen and waits for the login card. */
    public static LoginActivity startLogin() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> shownCard(activity) instanceof DefaultFragment);
        return activity;
    }

    /** Types user and password into the login card and taps its login action. */
    public static void submitLogin(LoginActivity activity, String user, String password) {
        List<Field> fields = ((DefaultFragment) shownCard(activity)).getFields();
        ((EditText) fields.get(0).getView().findViewById(R.id.inputEditText)).setText(user);
        ((EditText) fields.get(1).getView().findViewById(R.id.inputEditText)).setText(password);
        fields.get(2).getView().performClick();
    }

    /** Logs in through the login card and starts the main screen that the login asks for. */
    public static MainActivity login(String user, String password) throws Exception {
        final LoginActivity activity = startLogin();
        submitLogin(activity, user, password);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> shownCard(main) != null);
        return main;
    }

    /**
     * Feeds a controller the way the app finds one in its active database: the attachment
     * "name.js" of "_design/app", with the script from the test resource "controllers/name.js".
     */
    public static void feedController(String name) throws Exception {
        Database db = WeltaliaApp.getInstance().getActiveDbModule().getDatabase();
        UnsavedRevision revision = db.getDocument("_design/app").createRevision();
        revision.setAttachment(name + ".js", "application/javascript",
                AppTestSupport.class.getResourceAsStream("/controllers/" + name + ".js"));
        revision.save();
    }

    /** Feeds a controller and runs it on the activity, as _navigateTo does. */
    public static void runController(BaseActivity activity, String name, Object argument) throws Exception {
        feedController(name);
        AttachmentReference reference = new AttachmentReference();
        reference.setDocid("_design/app");
        reference.setAttachment(name);
        activity.navigateTo(reference, argument);
    }

    /** The text that a text field of the card shows. */
    public static String textOf(Field field) {
        return String.valueOf(((TextView) field.getView().findViewById(R.id.textView)).getText());
    }
}
