package br.com.fs.otimizador.service.mail

import retrofit2.Call
import retrofit2.z.a_2
import retrofit2.z.l
import retrofit2.z.u

/**
 * The target URL is supplied per call, taken from the apiMail config value, instead of being fixed
 * here.
 */
interface MailApi {
    @l
    fun send(@u url: String, @a_2 body: MailRequest): Call<MailResponse>
}
