/*
 * Sends one mail asynchronously. It reads the API config, builds a client for its base URL and
 * posts the request to the configured mail path. The parsed reply reaches onResult on the main
 * thread.
 */
package br.com.fs.otimizador.service.mail

import br.com.fs.otimizador.config.RemoteConfigHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MailSender {

    fun send(mailRequest: MailRequest, onResult: (MailResponse?) -> Unit) {
        val bffApiConfig = RemoteConfigHelper.getApiConfig()
        ApiClient(bffApiConfig.baseUrl).createService(MailApi::class.java)
            .send(bffApiConfig.apiMail, mailRequest)
            .enqueue(MailCallback(onResult))
    }

    /**
     * Gives null both on transport failure and when Retrofit returns no body, as for a non-2xx
     * status.
     */
    class MailCallback(private val onResult: (MailResponse?) -> Unit) : Callback<MailResponse> {

        override fun onFailure(call: Call<MailResponse>, t: Throwable) {
            onResult(null)
        }

        override fun onResponse(call: Call<MailResponse>, response: Response<MailResponse>) {
            onResult(response.body())
        }
    }
}
