/*
 * Wraps one Couchbase Lite push or pull replication against a remote database URL that carries the
 * user's credentials, and turns its progress into events. run() creates and starts a fresh
 * replication, posts a timeout on the main looper and attaches two listeners. One reports status
 * and completion and reschedules the timeout on each replication change. The other forwards
 * external document changes whose source is this remote. If no replication change arrives within
 * the timeout, the watchdog cleans up and posts a delayed retry that calls run() again, while
 * finish() ends everything and removes the object from DatabaseAdminModule's active list.
 */
package co.taltevio.weltalia.database;

import android.os.Handler;
import android.os.Looper;

import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.models.LoginResponse;
import co.taltevio.weltalia.network.HttpModule;

import com.couchbase.lite.Database;
import com.couchbase.lite.DocumentChange;
import com.couchbase.lite.replicator.Replication;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import timber.log.Timber;

/**
 * Replication wrapper and listener
 */
public class CblReplication extends DatabaseReplication {

    private static final int MAX_RETRY_STEP = 10;
    private static final long INITIAL_RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(9);
    private static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);
    private final HttpUrl remoteDbUrl;
    private final boolean isContinuous;
    private final String filterName;
    private final Map<String, Object> filterParams;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Database database;
    private Replication replication;
    private int retryStep = 0;
    private boolean isPushReplication;
    private boolean seenStartup;
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // cleanup() clears every callback on mainHandler, so it has to run before the retry is
            // posted, or the retry would be removed as well.
            cleanup();

            // The delay grows with the square of the step and uses the step before it is
            // increased. Example: successive timeouts wait 0 ms, 9 s, 36 s and 81 s; once the step
            // reaches 10, every retry waits 900 s (900,000 ms).
            long retryDelay = INITIAL_RETRY_DELAY_MS * retryStep * retryStep;
            retryStep = retryStep < MAX_RETRY_STEP ? retryStep + 1 : retryStep;

            Timber.d("Replication restart [%d ms]", retryDelay);
            mainHandler.postDelayed(retryRunnable, retryDelay);
        }
    };
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.d("Replication restarting.");
            // run() builds a new Replication object and registers the listeners again, since
            // cleanup() stopped the old one and removed them.
            CblReplication.this.run();
            Timber.d("Replication restarted.");
        }
    };
    private Database.ChangeListener dbChangeListener;
    /**
     * Tracks replication progress and restarts the timeout on every change.
     * Catchup is only reported after the startup phase has been seen once.
     */
    private final Replication.ChangeListener changeListener = new Replication.ChangeListener() {
        @Override
        public void changed(final Replication.ChangeEvent event) {
            Replication replication = event.getSource();

            Timber.d("Replication {name=[%s]; status=[%s]; changes=[%d/%d]; running=[%b]}",
                    replication.getLocalDatabase().getName(),
                    replication.getStatus().name(), replication.getCompletedChangesCount(),
                    replication.getChangesCount(), replication.isRunning());

            // Removing before posting keeps a single pending timeout, so the watchdog fires only
            // after TIMEOUT_MS without any change event.
            mainHandler.removeCallbacks(timeoutRunnable);
            mainHandler.postDelayed(timeoutRunnable, TIMEOUT_MS);

            boolean hasConnectionError = false;

            if (replication.getLastError() != null) {
                Timber.d(replication.getLastError());
                // Only an UnknownHostException counts as a connection error; other errors are
                // logged, and the status checks below decide what happens.
                hasConnectionError = replication.getLastError() instanceof UnknownHostException;
            }

            if (hasConnectionError || replication.getStatus() == Replication.ReplicationStatus
                    .REPLICATION_OFFLINE) {

                triggerEvent("connectionchanged", "replicationOffline");

                // A one-shot replication that goes offline is ended here and reports the changes
                // it completed; a continuous one keeps running.
                if (!isContinuous) {
                    finish();
                    triggerEvent("completed", replication.getCompletedChangesCount());
                }

            } else if (!replication.isRunning() && replication.getChangesCount() == replication
                    .getCompletedChangesCount()) {

                // One-shot replication changes processing is finished
                if (!isContinuous) {

                    // One-shot replication reached the end of the stream,
                    // so stop it and stop watching db's changes
                    finish();
                    triggerEvent("completed", replication.getCompletedChangesCount());
                }
            } else if (replication.isRunning() && replication.getChangesCount() == replication
                    .getCompletedChangesCount()) {

                // We reached the end of the stream while still running
                if (seenStartup) {
                    // seenStartup is false after each run(), so the first caught-up running event
                    // only marks startup; catchup is reported from the second such event on.
                    triggerEvent("catchup", replication.getLastError());
                }

                seenStartup = true;
            }

            // A caught-up continuous replication gets no further change events until new changes
            // arrive, so the watchdog is stopped here rather than letting it trigger a restart.
            if (isContinuous && replication.getChangesCount() == replication
                    .getCompletedChangesCount()) {

                Timber.d("Replication caught up. Waiting for new changes.");
                // Replication caught up.
                // Stop timeout. The next replication change event will restart it.
                mainHandler.removeCallbacks(timeoutRunnable);
            }
        }
    };

    public CblReplication(Database database, String db, LoginResponse loginResponse, boolean
            isPushReplication, boolean isContinuous, String filterName, Map<String, Object>
                           filterParams) {
        this.database = database;

        // The remote chosen by `db` from the login's URL map gets the credentials embedded in its
        // URL. The same URL identifies this remote's changes in dbChangeListener.
        remoteDbUrl = StringUtils.createUrlWithCredentials(loginResponse.getDbUrlMap().get(db),
                loginResponse.getName(), loginResponse.getPass());
        this.isPushReplication = isPushReplication;
        this.isContinuous = isContinuous;
        this.filterName = filterName;
        this.filterParams = filterParams;
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public String getStatus() {
        return replication.getStatus().toString();
    }

    @Override
    public String getType() {
        return isContinuous ? Type.CONTINUOUS.toString() : Type.ONESHOT.toString();
    }

    @Override
    public void run() {
        if (isPushReplication)
            replication = database.createPushReplication(remoteDbUrl.url());
        else
            replication = database.createPullReplication(remoteDbUrl.url());

        // Posted before start(), so a replication that never sends a change event still gets
        // restarted.
        mainHandler.postDelayed(timeoutRunnable, TIMEOUT_MS);

        replication.setContinuous(isContinuous);
        replication.setHeaders(HttpModule.INSTANCE.getCblHeaders());

        if (filterName != null) {
            replication.setFilter(filterName);
            if (filterParams != null) {
                replication.setFilterParams(filterParams);
            }
        }

        // Listener to handle when replication is done.
        replication.addChangeListener(changeListener);

        // Listener for database changes to report documents
        // changed by this replication's remote
        dbChangeListener = new Database.ChangeListener() {
            @Override
            public void changed(Database.ChangeEvent event) {
                // Only external changes are checked, and only those whose source matches this
                // remote URL are forwarded, with the added revision's properties.
                if (event.isExternal()) {
                    List<DocumentChange> changes = event.getChanges();
                    for (DocumentChange change : changes) {
                        if (change.getSource().toString().equals(remoteDbUrl.toString())) {
                            triggerEvent("change", change.getAddedRevision().getProperties());
                        }
                    }
                }
            }
        };

        database.addChangeListener(dbChangeListener);

        seenStartup = false;

        replication.start();

        triggerEvent("started", "start");
    }

    private void cleanup() {
        Timber.d("CblReplication cleaned up.");

        // Passing null removes both the pending timeout and any pending retry.
        mainHandler.removeCallbacksAndMessages(null);
        replication.stop();
        replication.removeChangeListener(changeListener);
        database.removeChangeListener(dbChangeListener);
    }

    private void finish() {
        cleanup();
        DatabaseAdminModule.removeActiveReplication(database.getName(), this);
        triggerEvent("stopped", "stopped");
    }
}
