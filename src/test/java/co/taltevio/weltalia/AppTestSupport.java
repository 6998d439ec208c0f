package co.taltevio.weltalia;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;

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

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Looper main = Looper.getMainLooper();
            if (main != null && Looper.myLooper() == main) shadowOf(main).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    public static Fragment shownCard(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
