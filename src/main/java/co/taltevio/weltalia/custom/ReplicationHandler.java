package co.taltevio.weltalia.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import co.taltevio.weltalia.database.DatabaseAdminModule;
import co.taltevio.weltalia.database.ReplicationState;
import co.taltevio.weltalia.enums.ConnectionType;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Keeps the continuous replications of a logged-in user running: when the network comes back,
 * the recorded continuous replications of the active database that are no longer running are
 * started again.
 */
public class ReplicationHandler extends BroadcastReceiver {

    private boolean registered = false;
    private boolean offline = false;

    public void init(DatabaseAdminModule dbModule) {
        WeltaliaApp app = WeltaliaApp.getInstance();
        offline = app.getNetworkConnectionType() == ConnectionType.NO_CONNECTION;
        if (!registered) {
            app.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
        if (!offline) restartReplications(dbModule);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean nowOffline = WeltaliaApp.getNetworkConnectionType(context) == ConnectionType.NO_CONNECTION;
        if (offline && !nowOffline) {
            restartReplications(WeltaliaApp.getInstance().getActiveDbModule());
        }
        offline = nowOffline;
    }

    private void restartReplications(DatabaseAdminModule dbModule) {
        // Replications need the user's credentials, and running ones retry on their own.
        if (dbModule == null || !WeltaliaApp.getInstance().isUserLoggedIn()
                || !dbModule.getActiveReplications().isEmpty()) {
            return;
        }
        for (ReplicationState state : new ArrayList<>(DatabaseAdminModule.activeReplicationStates)) {
            if (state.isContinuous()) {
                Timber.d("Restarting replication with %s", state.getRemoteDb());
                dbModule.startReplication(state);
            }
        }
    }
}
