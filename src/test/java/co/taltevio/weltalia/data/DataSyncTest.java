/*
 * Runs replications and batch imports that JS starts, against the local HTTP server that the http
 * helper uses to create remote databases, documents and exports. A typical test logs in, prepares
 * the remote side, and starts a controller that writes replication events into a synchronized
 * list. It then polls with waitFor until the awaited entries arrive and checks the log, the local
 * user database and the remote documents. OneShotReplication is also driven directly, with its
 * finish listener writing outcomes into an array and its private timeout executor checked by
 * reflection. The server starts once per class, and its base URL is kept in a static field for the
 * helper.
 */
package co.taltevio.weltalia.data;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.database.DatabaseAdminModule;
import co.taltevio.weltalia.database.DatabaseReplication;
import co.taltevio.weltalia.helpers.OneShotReplication;

import com.couchbase.lite.Database;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Replications and batch imports that JS starts through _db, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

    /**
     * Remote path of the logged-in user's database on the server.
     */
    private static final String REMOTE = "/couch/userdb_alice";
    /**
     * Base URL returned by startServer; the http helper and the replication URIs prepend it.
     */
    private static String server;

    @BeforeClass
    public static void server() throws Exception {
        server = AppTestSupport.startServer();
    }

    @Test
    public void filteredPullAndPushReportTheirEventsToJs() throws Exception {
        MainActivity main = login("alice", "wonderland");
        // A PUT on the database path creates the remote database; the returned status string is
        // not checked.
        http("PUT", REMOTE, null);
        // The filter lets through only documents whose lang equals the LANG query parameter of the
        // replication.
        http("PUT", REMOTE + "/_design/data",
                "{\"filters\":{\"byLang\":\"function(doc, req) { return doc.lang === req.query.LANG; }\"}}");
        http("PUT", REMOTE + "/data_de", "{\"lang\":\"de\"}");
        // Two remote documents that differ only in lang, so the filter can select one of them.
        http("PUT", REMOTE + "/data_en", "{\"lang\":\"en\"}");
        Database user = WeltaliaApp.getInstance().getUserDbModule().getDatabase();
        // A local document that the push has to send to the server.
        user.getDocument("data_mine").putProperties(Collections.<String, Object>singletonMap("lang", "fr"));

        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        AppTestSupport.runController(main, "data_pull", log);
        // Waits for the push to stop; the pull events are then checked as present, not in any
        // order.
        waitFor(() -> log.contains("push status REPLICATION_STOPPED"));
        assertTrue(log.toString(), log.containsAll(Arrays.asList("pull type ONESHOT", "pull started start",
                "pull change data_de", "pull stopped stopped", "pull completed 1",
                "pull status REPLICATION_STOPPED", "push type ONESHOT", "push started start")));
        // The filter kept data_en out of both the event log and the local database.
        assertFalse(log.contains("pull change data_en"));
        assertNull(user.getExistingDocument("data_en"));
        // The helper's result starts with the status code, so 200 here means the push sent the
        // local document.
        assertTrue(http("GET", REMOTE + "/data_mine", null).startsWith("200"));
        // 404 shows the app design document was not pushed.
        assertTrue(http("GET", REMOTE + "/_design/app", null).startsWith("404"));
    }

    @Test
    public void aContinuousPullReportsChangesAndStartsAgainWhenTheNetworkReturns() throws Exception {
        MainActivity main = login("alice", "wonderland");
        final DatabaseAdminModule user = WeltaliaApp.getInstance().getUserDbModule();
        http("PUT", REMOTE, null);
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        AppTestSupport.runController(main, "data_live", log);
        waitFor(() -> log.contains("started start"));
        // The controller's replication is the first active one; waiting for idle lets the initial
        // pull finish before a new remote document is added.
        final DatabaseReplication live = user.getActiveReplications().get(0);
        waitFor(() -> "REPLICATION_IDLE".equals(live.getStatus()));
        http("PUT", REMOTE + "/data_live1", "{}");
        // The new remote document shows up as a change event, which shows the continuous pull
        // keeps running.
        waitFor(() -> log.contains("change data_live1"));
        // Stopping through the module fires the stopped event and empties the active list.
        user.stopReplications();
        waitFor(() -> log.contains("stopped stopped"));
        // The first log entry is the replication type.
        assertEquals("type CONTINUOUS", log.get(0));
        assertTrue(user.getActiveReplications().isEmpty());

        ConnectivityManager connectivity = (ConnectivityManager) WeltaliaApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the loss.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Broadcasts a lost network and then the same network back, idling the main looper after
        // each so the receivers run in that order.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WeltaliaApp.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        WeltaliaApp.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back online starts exactly one replication again, though stopReplications had
        // run, and it is continuous.
        assertEquals(1, user.getActiveReplications().size());
        assertEquals("CONTINUOUS", user.getActiveReplications().get(0).getType());
        http("PUT", REMOTE + "/data_live2", "{}");
        // A document added after the reconnect reaches the local database.
        waitFor(() -> user.getDatabase().getExistingDocument("data_live2") != null);
        user.stopReplications();
    }

    @Test
    public void aBatchImportSkipsOldExportsAndReportsEachItem() throws Exception {
        MainActivity main = login("alice", "wonderland");
        // Remote database path and bulk export path, both for the user's _prod database.
        String remote = "/couch/userdb_alice_prod", bulk = "/bulk/userdb_alice_prod/";
        http("PUT", remote, null);
        // The first export holds only data_n1.
        http("PUT", remote + "/data_n1", "{\"class\":\"data_note\"}");
        http("POST", bulk + "data_note?exportedAt=2020-01-01T00:00:00Z", null);
        // The PUT response JSON holds the new revision; the group captures it for comparison with
        // the imported copy.
        Matcher rev = Pattern.compile("\"rev\":\"([^\"]+)\"")
                .matcher(http("PUT", remote + "/data_n2", "{\"class\":\"data_note\"}"));
        assertTrue(rev.find());
        // The second export is made after data_n2 exists.
        http("POST", bulk + "data_note?exportedAt=2030-01-01T00:00:00Z", null);
        // A third export with a truncated entry, delivered late; and a class with nothing else.
        http("POST", bulk + "data_note?exportedAt=2030-01-02T00:00:00Z&extra=%7B%22_id%22&delayMs=2000", null);
        // This class has a single export, and it holds the same truncated entry.
        http("POST", bulk + "data_broken?exportedAt=2030-01-01T00:00:00Z&extra=%7B%22_id%22", null);

        DatabaseAdminModule user = WeltaliaApp.getInstance().getUserDbModule();
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        AppTestSupport.runController(main, "data_import", log);
        // data_broken has no delay and can complete while data_note's late export keeps its import
        // running.
        waitFor(() -> log.toString().contains("data_broken completed"));
        List<DatabaseReplication> active = user.getActiveReplications();
        // At this point only data_note's import is still active.
        assertEquals(1, active.size());
        assertEquals("REPLICATION_ACTIVE", active.get(0).getStatus());
        user.stopReplications();

        waitFor(() -> log.toString().contains("data_note completed"));
        // Compared as sets, so the interleaving of the two classes does not matter; the completed
        // line gives one outcome for each downloaded zip.
        assertEquals(new HashSet<>(Arrays.asList("data_broken type BATCH", "data_broken change 1/1",
                "data_broken completed data_broken-1.zip ERROR; REPLICATION_STOPPED",
                "data_note type BATCH", "data_note change 2/5", "data_note change 5/5",
                "data_note completed data_note-1.zip SKIPPED, data_note-2.zip IMPORTED, "
                        + "data_note-3.zip PARTIAL; REPLICATION_STOPPED")), new HashSet<>(log));
        // The imported data_n2 keeps the revision id the server gave it.
        assertEquals(rev.group(1), user.getDatabase().getDocument("data_n2").getCurrentRevisionId());
        // The downloaded zips are gone once imported.
        assertEquals(0, WeltaliaApp.getInstance().getCacheDir()
                .listFiles((dir, name) -> name.startsWith("batchReplication_")).length);
    }

    @Test
    public void aOneShotReplicationSucceedsOrTimesOut() throws Exception {
        login("alice", "wonderland");
        DatabaseAdminModule user = WeltaliaApp.getInstance().getUserDbModule();
        http("PUT", REMOTE, null);
        // Slot 0 receives the normal pull's outcome, slot 1 the hanging one's.
        final String[] outcomes = new String[2];
        // Pulls from the user's remote database, which the PUT above created.
        OneShotReplication pull = new OneShotReplication(OneShotReplication.ReplicationType.PULL, user,
                URI.create(server + REMOTE));
        pull.setOnReplicationFinishedListener(listener(outcomes, 0));
        pull.start();
        OneShotReplication hanging;
        // A server that takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            // The wait stays inside the try, so the silent socket stays open until both outcomes
            // arrive.
            hanging = new OneShotReplication(OneShotReplication.ReplicationType.PULL,
                    URI.create("http://127.0.0.1:" + silent.getLocalPort() + "/db"), user, null, null, 1);
            hanging.setOnReplicationFinishedListener(listener(outcomes, 1));
            hanging.start();
            waitFor(() -> outcomes[0] != null && outcomes[1] != null);
        }
        // Normal pull first, hanging one second, matching the slots.
        assertEquals(Arrays.asList("success", "failure"), Arrays.asList(outcomes));
        // Neither keeps its timeout thread once it has reported.
        Field timer = OneShotReplication.class.getDeclaredField("mScheduledThreadPoolExecutor");
        timer.setAccessible(true);
        assertTrue(((ExecutorService) timer.get(pull)).isShutdown());
        assertTrue(((ExecutorService) timer.get(hanging)).isShutdown());
    }

    /**
     * Each listener writes only its own slot of the shared array.
     */
    private static OneShotReplication.OnReplicationFinishedListener listener(final String[] outcomes, final int i) {
        return new OneShotReplication.OnReplicationFinishedListener() {
            public void onSuccess() { outcomes[i] = "success"; }
            public void onFailure() { outcomes[i] = "failure"; }
        };
    }

    /** The status code and body of a request to the stand-in server. */
    private static String http(String method, String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setRequestMethod(method);
        // Output is enabled and the JSON content type sent only when there is a body; calls
        // without one send neither.
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the status.
        int code = connection.getResponseCode();
        // Codes of 400 and up are read from the error stream, since getInputStream throws for
        // them.
        InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        // A missing document, for example, gives 404 followed by the error body, which callers
        // test with startsWith.
        return code + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aOneShotReplicationCancelledBeforeItRunsStartsNothing() throws Exception {
        login("alice", "wonderland");
        DatabaseAdminModule user = WeltaliaApp.getInstance().getUserDbModule();
        // The count is taken first, so replications already running from login do not affect the
        // check.
        int replications = user.getDatabase().getAllReplications().size();
        OneShotReplication pull = new OneShotReplication(OneShotReplication.ReplicationType.PULL, user,
                URI.create(server + REMOTE));
        // Cancelled before start, so start must not create a replication.
        pull.cancel();
        pull.start();
        // join waits until the started work has ended, so the count below is final.
        pull.join();
        // No replication was added to the database.
        assertEquals(replications, user.getDatabase().getAllReplications().size());
    }
}
