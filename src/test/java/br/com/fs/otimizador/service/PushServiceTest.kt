/*
 * Feeds PushService bundles shaped like those firebase-messaging delivers, calling
 * onMessageReceived directly, and checks the notifications it posts. A data-only message posts
 * none. Notification messages post one on the pushApp channel, which the service creates with its
 * Portuguese name and description.
 */
package br.com.fs.otimizador.service

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import br.com.fs.otimizador.startProcess
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushServiceTest {

    /** A message as firebase-messaging hands it to the service: notification keys and data. */
    private fun message(vararg pairs: Pair<String, String>) =
        RemoteMessage(Bundle().apply { (pairs.toList() + ("from" to "1234")).forEach { putString(it.first, it.second) } })

    private fun push(title: String, body: String) = message(
        "gcm.notification.title" to title, "gcm.notification.body" to body, "gcm.n.e" to "1")

    @Test
    fun pushShowsLatestNotificationOnRemoteConfigChannel() {
        val app = startProcess()
        val manager = app.getSystemService(NotificationManager::class.java)!!
        val service = Robolectric.buildService(PushService::class.java).create().get()

        service.onMessageReceived(message("promo" to "1")) // data only
        assertEquals(0, shadowOf(manager).size())

        service.onMessageReceived(push("Espaço liberado", "Veja o que limpar hoje"))
        service.onMessageReceived(push("Nova versão", "Limpeza mais rápida"))
        val channel = manager.getNotificationChannel("pushApp")
        assertEquals("Avisos" to "Avisos e novidades do aplicativo", channel.name to channel.description)
        // Two pushes leave a single notification showing the second's text, so the later one
        // replaces the earlier.
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("pushApp", shown.channelId)
        assertEquals("Nova versão" to "Limpeza mais rápida",
            shown.extras.getString(Notification.EXTRA_TITLE) to shown.extras.getString(Notification.EXTRA_TEXT))
    }
}
