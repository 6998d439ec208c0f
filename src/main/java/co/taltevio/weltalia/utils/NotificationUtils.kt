/*
 * Builds and posts one notification. It resolves the optional sound name to a raw-resource uri. On
 * Android O and later, it creates the channel with that sound if no channel with this id exists
 * yet. It then sets the small icon, title, text, auto-cancel and optional tap intent, and posts
 * the notification under the given id.
 */
package co.taltevio.weltalia.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import co.taltevio.weltalia.R

/**
 * Shows a plain notification on the given channel (created on O+ when missing). The sound is the
 * name of a raw resource; an unknown name keeps the default sound.
 */
fun showSimpleNotification(
    context: Context,
    id: Int,
    title: String,
    text: String,
    sound: String?,
    channelId: String,
    contentIntent: PendingIntent?
) {
    // Without a notification manager, nothing is shown and the function returns quietly.
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
    // getIdentifier returns 0 for an unknown name, and 0 then means no sound uri.
    val soundRes = if (sound.isNullOrEmpty()) 0 else context.resources.getIdentifier(sound, "raw", context.packageName)
    val soundUri = if (soundRes != 0) {
        // Produces an android.resource uri made of the package name and the numeric resource id.
        Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + soundRes)
    } else null

    // A channel's sound cannot be changed by the app once the channel exists. The sound therefore
    // takes effect only when this call creates the channel, and later calls for the same id with
    // another sound keep the first one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
        // The channel id also serves as the channel's user-visible name.
        val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH)
        if (soundUri != null) {
            channel.setSound(soundUri, AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build())
        }
        manager.createNotificationChannel(channel)
    }

    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Notification.Builder(context, channelId)
    } else {
        // Before O there are no channels, so priority and sound go on the notification itself.
        @Suppress("DEPRECATION")
        Notification.Builder(context).setPriority(Notification.PRIORITY_HIGH)
            .apply { if (soundUri != null) setSound(soundUri) }
    }
    builder.setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(title)
        .setContentText(text)
        .setAutoCancel(true)
    if (contentIntent != null) builder.setContentIntent(contentIntent)
    // Posting again with the same id replaces the earlier notification.
    manager.notify(id, builder.build())
}
