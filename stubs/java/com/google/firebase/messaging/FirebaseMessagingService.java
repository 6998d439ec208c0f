// Stand-in for Firebase messaging (com.google.firebase:firebase-messaging), which no registry
// serves: a started service that hands each MESSAGING_EVENT intent to onMessageReceived on a
// worker thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Called on a worker thread for every message; subclasses show or store it. */
    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            final Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    onMessageReceived(new RemoteMessage(extras));
                    stopSelf(startId);
                }
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
