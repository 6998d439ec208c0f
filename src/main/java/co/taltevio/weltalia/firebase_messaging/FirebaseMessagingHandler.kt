/*
 * Receives Firebase Cloud Messaging messages, logs the sender and notification body, and shows a
 * local notification with the message's title and body. Either falls back to an empty string when
 * the message or its notification part is null.
 */
package co.taltevio.weltalia.firebase_messaging

import co.taltevio.weltalia.utils.showSimpleNotification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

class FirebaseMessagingHandler : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        Timber.d("From: ${remoteMessage?.from}")

        Timber.d("Notification Message Body: ${remoteMessage?.notification?.body}")

        showSimpleNotification(
            this,
            1,
            remoteMessage?.notification?.title ?: "",
            remoteMessage?.notification?.body ?: "",
            "call_sound",
            "call",
            null
        )
    }

}
