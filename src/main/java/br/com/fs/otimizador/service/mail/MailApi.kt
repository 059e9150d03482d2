/*
 * Retrofit endpoint that POSTs a MailRequest as JSON to a URL chosen per call and resolved against
 * the base URL.
 */
package br.com.fs.otimizador.service.mail

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface MailApi {
    @POST
    fun send(@Url url: String, @Body body: MailRequest): Call<MailResponse>
}
