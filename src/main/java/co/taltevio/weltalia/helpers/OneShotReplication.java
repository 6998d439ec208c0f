/*
 * Runs one Couchbase Lite push or pull replication on its own thread and reports its end to a
 * listener on the main thread. run() schedules a timeout, builds and configures the replication
 * and starts it, and every change event restarts that timeout. Completion, going offline or an
 * unknown host, and the timeout race for mEventDispatched, so at most one of onSuccess or
 * onFailure is posted. cleanup stops the replication, detaches the listener and shuts the timeout
 * scheduler, and also serves as cancel. The listener must be set before an outcome occurs, since
 * the failure paths post nothing without one.
 */
package co.taltevio.weltalia.helpers;

import android.os.Handler;
import android.os.Looper;

import co.taltevio.weltalia.database.DatabaseAdminModule;
import co.taltevio.weltalia.network.HttpModule;

import com.couchbase.lite.Database;
import com.couchbase.lite.replicator.Replication;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class OneShotReplication extends Thread {

    /**
     * Used by the shorter constructors. The timeout restarts on each change event, so it limits
     * time without events rather than total run time.
     */
    public static final int DEFAULT_TIMEOUT_SECONDS = 5;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Database mDatabase;
    /**
     * Set by whichever of timeout, going offline or completion reports first, so the others stay
     * silent.
     */
    private AtomicBoolean mEventDispatched = new AtomicBoolean(false);
    /**
     * Runs only the timeout. Once cleanup shuts it down, run() returns early at its isShutdown
     * checks.
     */
    private ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    /**
     * Null until run() schedules the first timeout, which is why cleanup checks it; replaced on
     * every change event.
     */
    private ScheduledFuture<?> scheduledTimeoutFuture;
    private final DatabaseAdminModule dbModule;
    private final Map<String, Object> mFilterParams;
    private final String mFilterName;
    private final URI mSyncUrl;
    private final int mTimeoutSeconds;

    private OnReplicationFinishedListener mOnReplicationFinishedListener;
    private final ReplicationType mReplicationType;
    private Replication mReplication;

    /**
     * Runnable called after timeout expires in order to signal failure to caller
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is claimed before the listener check, so with no listener the timeout still
            // claims it but posts nothing.
            if (mEventDispatched.compareAndSet(false, true) && mOnReplicationFinishedListener != null) {
                // report the failure on the main thread
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Timber.w("REPLICATION TIMED OUT!");
                        // Cleanup runs on the main thread here, whereas the change-event failure
                        // and success paths clean up on the thread delivering the event before
                        // posting.
                        cleanup();
                        mOnReplicationFinishedListener.onFailure();
                    }
                });
            }
        }
    };

    private final Replication.ChangeListener mChangeListener = new Replication.ChangeListener() {
        @Override
        public synchronized void changed(Replication.ChangeEvent event) {
                Replication replication = event.getSource();

                Timber.d("Replication " + replication.isRunning());
                Timber.d(replication.getStatus().name());
                Timber.d("changes:" + replication.getChangesCount());
                Timber.d("complete changes:" + replication.getCompletedChangesCount());
                Timber.d("active replications: " + mDatabase.getAllReplications().size());

                // postpone timeout for N seconds after any change to the replication occurred
                scheduledTimeoutFuture.cancel(true);
                // Example: with the default 5 seconds, a run started at 0s with an event at 4s now
                // times out at 9s unless another event comes first.
                scheduledTimeoutFuture = mScheduledThreadPoolExecutor.schedule(mTimeoutRunnable, mTimeoutSeconds, TimeUnit.SECONDS);

                boolean unknownHost = false;
                // An UnknownHostException as the last error counts as a failure even when the
                // status is not OFFLINE.
                if (replication.getLastError() != null) {
                    Timber.w("LAST ERROR: [" + replication.getLastError().getClass().getName() + "]" + replication.getLastError().getMessage());
                    if (replication.getLastError() instanceof UnknownHostException) {
                        unknownHost = true;
                    }
                }

            // situations that we determine as a replication failure and need to stop listening for further changes
                if (replication.getStatus() == Replication.ReplicationStatus.REPLICATION_OFFLINE || unknownHost) {
                    if (mEventDispatched.compareAndSet(false, true) && mOnReplicationFinishedListener != null) {
                        cleanup();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Timber.w("REPLICATION OFFLINE!");
                                mOnReplicationFinishedListener.onFailure();
                            }
                        });
                    }
                } else if (!replication.isRunning() && replication.getChangesCount() == replication.getCompletedChangesCount()) {
                    // change the dispatched value atomically as the next call to change might occur simultaneously on other thread
                    if (mEventDispatched.compareAndSet(false, true)) {
                        // Success needs the replication stopped and every counted change
                        // completed, e.g. 12 of 12. Stopped at 10 of 12 with no further events
                        // leaves the outcome to the timeout, which reports failure.
                        cleanup();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Timber.i("REPLICATION COMPLETED");
                                // Unlike the failure paths, success is claimed and cleaned up even
                                // without a listener, which is checked only when the post runs.
                                if (mOnReplicationFinishedListener != null) {
                                    mOnReplicationFinishedListener.onSuccess();
                                }
                            }
                        });
                    }
                }
        }
    };

    /**
     * The primary constructor takes syncUrl before dbModule, the shorter ones the reverse. A null
     * filterName means no filter.
     */
    public OneShotReplication(ReplicationType replicationType, URI syncUrl, DatabaseAdminModule dbModule,
                              String filterName, Map<String, Object> filterParams, int timeoutSeconds) {
        mReplicationType = replicationType;
        mSyncUrl = syncUrl;
        this.dbModule = dbModule;
        mFilterName = filterName;
        mFilterParams = filterParams;
        mTimeoutSeconds = timeoutSeconds;
    }

    public OneShotReplication(ReplicationType replicationType, DatabaseAdminModule dbModule, URI syncUrl, String filterName, Map<String, Object> filterParams) {
        this(replicationType, syncUrl, dbModule, filterName, filterParams, DEFAULT_TIMEOUT_SECONDS);
    }

    public OneShotReplication(ReplicationType replicationType, DatabaseAdminModule dbModule, URI syncUrl) {
        // No filter and the default timeout.
        this(replicationType, syncUrl, dbModule,null, null, DEFAULT_TIMEOUT_SECONDS);
    }

    public void setOnReplicationFinishedListener(OnReplicationFinishedListener onReplicationFinishedListener) {
        mOnReplicationFinishedListener = onReplicationFinishedListener;
    }

    @Override
    public void run() {
        // A cancel before the start leaves nothing to run.
        if (mScheduledThreadPoolExecutor.isShutdown()) {
            return;
        }
        // If the replication doesn't finish within the timeout, report failure
        scheduledTimeoutFuture = mScheduledThreadPoolExecutor.schedule(mTimeoutRunnable, mTimeoutSeconds, TimeUnit.SECONDS);

        // The database is opened on this thread after the timeout is already running, so a slow
        // open counts toward the timeout.
        mDatabase = dbModule.getDatabase();

        try {
            if (mReplicationType == ReplicationType.PULL) {
                mReplication = mDatabase.createPullReplication(mSyncUrl.toURL());
            } else {
                mReplication = mDatabase.createPushReplication(mSyncUrl.toURL());
            }
        } catch (MalformedURLException e) {
            // A malformed URL ends this thread with the exception; the timeout already scheduled
            // later reports onFailure if a listener is set.
            throw new RuntimeException(e);
        }

        mReplication.setHeaders(HttpModule.INSTANCE.getCblHeaders());

        // filterParams are applied only when filterName is set.
        if (mFilterName != null) {
            mReplication.setFilter(mFilterName);
            if (mFilterParams != null) {
                mReplication.setFilterParams(mFilterParams);
            }
        }
        // A timeout that came while the database opened has already reported and cleaned up.
        if (mScheduledThreadPoolExecutor.isShutdown()) {
            return;
        }
        // The listener is attached before start so the first events are not missed.
        mReplication.addChangeListener(mChangeListener);
        mReplication.start();
    }

    /**
     * Reports nothing to the listener. cleanup cancels the pending timeout and shuts its
     * scheduler, and a run() that has not yet reached its isShutdown checks returns at them.
     */
    public void cancel() {
        cleanup();
    }

    /**
     * Stops the replication, detaches the listener, cancels the pending timeout and ends the
     * timeout thread. Reached from the success, failure and cancel paths, also before run() has
     * created the replication.
     */
    private void cleanup() {
        if (mReplication != null) {
            mReplication.stop();
            mReplication.removeChangeListener(mChangeListener);
        }
        if (scheduledTimeoutFuture != null) {
            scheduledTimeoutFuture.cancel(true);
        }
        // After this, both isShutdown checks in run() return early. cleanup can run more than
        // once, e.g. a cancel after the timeout has already fired.
        mScheduledThreadPoolExecutor.shutdown();
    }

    public interface OnReplicationFinishedListener {
        void onSuccess();

        void onFailure();
    }

    public enum ReplicationType {
        PUSH,
        PULL
    }
}
