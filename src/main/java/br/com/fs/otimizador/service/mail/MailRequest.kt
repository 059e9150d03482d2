/*
 * JSON body for a mail send, each field written under the key in its SerializedName.
 */
package br.com.fs.otimizador.service.mail

import com.google.gson.annotations.SerializedName

data class MailRequest(
    @SerializedName("sender") val sender: String,
    @SerializedName("to") val to: String,
    @SerializedName("subject") val subject: String,
    @SerializedName("body") val body: String
)
