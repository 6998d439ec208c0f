/*
 * Runs cases of the bridge_services controller and checks what the global functions for HTTP,
 * language, require, timers, credentials, external URIs and console logging give back. Each case
 * writes its results into the fields of a new DefaultFragment. run waits until that card has
 * replaced the one shown before and no field still starts with "waiting", then returns the fields.
 * Tests that change app-wide state, such as the user language or the module cache, restore or
 * reset it themselves. The device side is played by Robolectric shadows of the looper, package
 * manager and log.
 */
package co.taltevio.weltalia.bridge;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.activities.BaseActivity;
import co.taltevio.weltalia.activities.LoginActivity;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fragments.DefaultFragment;

import com.weltalia.rhino.AppGlobalJs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import static co.taltevio.weltalia.AppTestSupport.feedController;
import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.runController;
import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.startLogin;
import static co.taltevio.weltalia.AppTestSupport.textOf;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The global functions a controller calls for HTTP, modules, timers, credentials and the device. */
@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Runs bridge_services for the case and waits for its card, until no field of it is waiting. */
    private static List<Field> run(final BaseActivity activity, final String which) throws Exception {
        // The card shown before the run is remembered, so a card left by an earlier case is never
        // taken as the new result.
        final Fragment before = shownCard(activity);
        runController(activity, "bridge_services", which);
        waitFor(() -> {
            Fragment card = shownCard(activity);
            if (card == before || !(card instanceof DefaultFragment)) return false;
            List<Field> fields = ((DefaultFragment) card).getFields();
            // A field starting with "waiting" marks a callback that has not answered yet, so
            // polling goes on until every field is filled; an empty card also keeps it waiting.
            for (Field f : fields) if (textOf(f).startsWith("waiting")) return false;
            return !fields.isEmpty();
        });
        return ((DefaultFragment) shownCard(activity)).getFields();
    }

    @Test
    public void httpRequestsReachTheCallback() throws Exception {
        MainActivity main = login("alice", "wonderland");
        List<Field> fields = run(main, "http");
        // The first request echoes its data and the language sent, which must equal the default
        // locale's language; the second sees status 401, and the third, which cannot reach its
        // host, reports status 0.
        assertEquals("{} http {\"bridge\":\"http\"} " + Locale.getDefault().getLanguage(), textOf(fields.get(0)));
        assertEquals("status 401", textOf(fields.get(1)));
        assertEquals("unreachable 0", textOf(fields.get(2)));
    }

    @Test
    public void setLangChangesTheHeaderAndTheNextActivity() throws Exception {
        // The user language is app-wide, so it is saved here and restored in finally to keep other
        // tests on their own locale.
        Locale before = WeltaliaApp.getUserLanguage();
        try {
            MainActivity main = login("alice", "wonderland");
            // After the "lang" case the request carries fr, and a LoginActivity started afterwards
            // has fr as its first configured locale.
            assertEquals("{} lang {\"bridge\":\"lang\"} fr", textOf(run(main, "lang").get(0)));
            LoginActivity next = startLogin();
            assertEquals("fr", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            WeltaliaApp.setUserLanguage(before);
        }
    }

    @Test
    public void requireOfAssetDatabaseAndPrecompiledModulesIsCachedUntilReset() throws Exception {
        MainActivity main = login("alice", "wonderland");
        feedController("bridge_module");
        List<Field> fields = run(main, "require");
        // The first field joins the results of several required modules with "|", and the second
        // field holds a stamp that changes only when a module is evaluated again.
        assertEquals("Mittwoch, 15. Januar 2020|mercredi 15 janvier 2020|true|true|[[1,2],[3]]|function|"
                + "bridge module|true", textOf(fields.get(0)));
        String stamp = textOf(fields.get(1));
        // A second run must give the same stamp, which shows that the module came from the cache;
        // after AppGlobalJs.reset a new stamp must appear.
        assertEquals(stamp, textOf(run(main, "require").get(1)));
        AppGlobalJs.reset();
        assertNotEquals(stamp, textOf(run(main, "require").get(1)));
    }

    @Test
    public void timersRunLaterAndAreCancelled() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        runController(main, "bridge_services", "timers");
        // The delays count on the app's clock, which only the test moves on.
        waitFor(() -> {
            // Each poll moves the main looper on by 10 ms so that scheduled callbacks fall due;
            // the wait ends once the first field has at least three words, and then the exact text
            // is compared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return shownCard(main) instanceof DefaultFragment
                    && textOf(((DefaultFragment) shownCard(main)).getFields().get(0)).split(" ").length >= 3;
        });
        assertEquals("scheduled A stopped", textOf(((DefaultFragment) shownCard(main)).getFields().get(0)));
    }

    @Test
    public void infoGivesTheLoginOrTheAppCredentials() throws Exception {
        LoginActivity start = startLogin();
        // startServer returns the server address used in the expected URLs. Before login, "info"
        // sees user and password as undefined and a /public/ path; after login it sees the
        // credentials and the root path.
        String server = AppTestSupport.startServer();
        assertEquals("undefined undefined " + server + "/public/", textOf(run(start, "info").get(0)));
        MainActivity main = login("alice", "wonderland");
        assertEquals("alice wonderland " + server + "/", textOf(run(main, "info").get(0)));
    }

    @Test
    public void externalUriOpensWhenAnAppHandlesIt() throws Exception {
        MainActivity main = login("alice", "wonderland");
        // While no activity resolves the view intent, the case reports false. Once a ResolveInfo
        // is registered for exactly that intent, it reports true, and the started intent carries
        // the same URI.
        assertEquals("opened false", textOf(run(main, "uri https://example.org/x").get(0)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/x"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
        assertEquals("opened true", textOf(run(main, "uri https://example.org/x").get(0)));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.org/x"), started.getData());
    }

    @Test
    public void consoleLogsReachTheLog() throws Exception {
        MainActivity main = login("alice", "wonderland");
        run(main, "console");
        boolean info = false, object = false;
        // Scans every captured log item, in any order: one must be an INFO entry with the info
        // message, and one must contain the JSON form of the logged object.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            info |= item.type == Log.INFO && item.msg.contains("bridge console info");
            object |= item.msg.contains("\"bridge\":\"object\"");
        }
        assertTrue(info);
        assertTrue(object);
    }
}
