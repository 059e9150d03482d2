/*
 * Turns the notification part of each incoming Firebase Cloud Messaging message into a system
 * notification. The channel name and description are read from RemoteConfigHelper once per service
 * instance. showNotification creates the "pushApp" channel before posting, because on Android 8
 * and later a notification sent to a missing channel is not shown. Data-only messages have no
 * notification part and produce nothing.
 */
package br.com.fs.otimizador.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import br.com.fs.otimizador.config.RemoteConfigHelper
import br.com.fs.otimizador.service.notification.PushNotificationChannel
import br.com.limpazap.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushService : FirebaseMessagingService() {

    /**
     * Read when the service is constructed. If it is null, the channel name and description are
     * null too.
     */
    private val channelInfo: PushNotificationChannel? = RemoteConfigHelper.getNotificationChannel("pushApp")

    private fun createNotificationChannel() {
        // The NotificationChannel API exists only from API 26 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "pushApp",
                channelInfo?.name,
                NotificationManager.IMPORTANCE_DEFAULT
            )

            channel.description = channelInfo?.description

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Calling this again with the same ID keeps the existing channel and only updates its
            // name and description.
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun showNotification(pushNotification: RemoteMessage.Notification?) {
        pushNotification?.let {
            createNotificationChannel()
            val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder(this, "pushApp")
            } else {
                // Before API 26 there are no channels, so the builder takes no channel ID.
                NotificationCompat.Builder(this)
            }
                .setSmallIcon(R.drawable.ic_app)
                .setContentTitle(it.title)
                .setContentText(it.body)
                .setAutoCancel(true)
                .build()

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Every push uses the fixed ID 0, so each new one replaces the previous notification
            // instead of stacking.
            notificationManager.notify(0, notification)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        showNotification(remoteMessage.notification)
    }
}
