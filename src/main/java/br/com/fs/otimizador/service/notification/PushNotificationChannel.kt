/*
 * Value holding an id, name and description for a push notification channel.
 */
package br.com.fs.otimizador.service.notification

data class PushNotificationChannel(
    val id: String,
    val name: String,
    val description: String
)
