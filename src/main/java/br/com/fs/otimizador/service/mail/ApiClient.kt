package br.com.fs.otimizador.service.mail

import j.d0
import retrofit2.Retrofit
import retrofit2.y.a.a_2

/**
 * The header interceptor is registered here, so every service created by this client carries the
 * config headers.
 */
class ApiClient(baseUrl: String) {

    private val okHttpBuilder = d0.b().also {
        it.a(HeaderInterceptor())
    }

    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .a(a_2.f())
        .f(okHttpBuilder.b())
        .build()

    fun <T : Any> createService(service: Class<T>): T {
        return retrofit.create(service)
    }
}
