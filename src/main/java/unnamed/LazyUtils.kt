/*
 * Creates the app's two notification channels, builds plain text notifications that open the app's
 * launch intent, and posts them after a gate check, besides joining SQL placeholders for IN lists.
 * enqueue calls createChannels itself before posting, so a post works even before
 * AppHolder.prepare has created the channels; callers pass a builder such as buildNotification,
 * which only runs once the gate passes.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.melvitix.R

/** App helpers: notifications and SQL placeholder lists. */
object LazyUtils {
    /**
     * Channel settings are kept by the system per id, so changing these strings makes new
     * channels.
     */
    const val CHANNEL_SYNC = "dl-health-sync"
    const val CHANNEL_UPDATES = "dl-health-updates"

    /** "?, ?, ?" for [count] bound arguments. */
    @JvmStatic
    fun placeholders(count: Int): String = List(count) { "?" }.joinToString(", ")

    /** Creates the app's notification channels (a no-op before Android 8 or when they exist). */
    @JvmStatic
    fun createChannels(context: Context) {
        if (Build.VERSION.SDK_INT < 26) return
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_SYNC,
                context.getString(R.string.notification_channel_sync),
                NotificationManager.IMPORTANCE_DEFAULT,
            ),
        )
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_UPDATES,
                context.getString(R.string.notification_channel_updates),
                NotificationManager.IMPORTANCE_DEFAULT,
            ),
        )
    }

    /**
     * Posts the notification that [build] makes under ([tag], [id]) when the app may post
     * notifications. Returns whether it was posted.
     */
    @JvmStatic
    fun enqueue(context: Context, id: Int, tag: String?, build: () -> Any?): Boolean {
        val appContext = context.applicationContext
        val manager = NotificationManagerCompat.from(appContext)
        // Only an exact true passes; null or any other value returns false before the notification
        // is built.
        if (SwitchTask(appContext, 13.toByte()).invoke() != true) return false
        createChannels(appContext)
        // A builder returning null or a non-Notification posts nothing and reports false.
        val notification = build() as? Notification ?: return false
        // A SecurityException from notify is logged with its class name only and reported as false
        // instead of reaching the caller.
        return try {
            manager.notify(tag, id, notification)
            true
        } catch (e: SecurityException) {
            Log.w("MelviTixSync", "Notification $id not posted (${e.javaClass.simpleName})")
            false
        }
    }

    /** A plain text notification on [channelId] that opens the app when tapped. */
    @JvmStatic
    fun buildNotification(context: Context, channelId: String, titleRes: Int, textRes: Int): Notification {
        val text = context.getString(textRes)
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle(context.getString(titleRes))
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
        // Null when the package has no launcher activity; the notification is then posted without
        // a tap action.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (launch != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every such notification share one
            // PendingIntent; FLAG_IMMUTABLE is required from Android 12.
            builder.setContentIntent(
                PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT),
            )
        }
        return builder.build()
    }
}
