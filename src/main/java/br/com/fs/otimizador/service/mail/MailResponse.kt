/*
 * Gson target for the mail endpoint's reply: a success flag and an optional message.
 */
package br.com.fs.otimizador.service.mail

import com.google.gson.annotations.SerializedName

data class MailResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") private val message: String?
)
