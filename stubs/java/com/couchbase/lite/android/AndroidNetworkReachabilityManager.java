// Stand-in for AndroidNetworkReachabilityManager of couchbase-lite-android 1.4.1: online state from
// ConnectivityManager; while listeners are registered, CONNECTIVITY_ACTION broadcasts notify them.
package com.couchbase.lite.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.couchbase.lite.NetworkReachabilityListener;
import com.couchbase.lite.NetworkReachabilityManager;

class AndroidNetworkReachabilityManager extends NetworkReachabilityManager {

    private final Context context;
    private boolean listening;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) || !isOnline()) {
                notifyListenersNetworkUneachable();
            } else {
                notifyListenersNetworkReachable();
            }
        }
    };

    AndroidNetworkReachabilityManager(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void addNetworkReachabilityListener(NetworkReachabilityListener listener) {
        super.addNetworkReachabilityListener(listener);
        startListening();
    }

    @Override
    public synchronized void removeNetworkReachabilityListener(NetworkReachabilityListener listener) {
        super.removeNetworkReachabilityListener(listener);
        if (listeners.isEmpty()) {
            stopListening();
        }
    }

    @Override
    public synchronized void startListening() {
        if (!listening) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            listening = true;
        }
    }

    @Override
    public synchronized void stopListening() {
        if (listening) {
            context.unregisterReceiver(receiver);
            listening = false;
        }
    }

    @Override
    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
