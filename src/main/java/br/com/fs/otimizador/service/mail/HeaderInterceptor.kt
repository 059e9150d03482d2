/*
 * Adds the remotely configured headers to each outgoing request before passing it down the OkHttp
 * chain.
 */
package br.com.fs.otimizador.service.mail

import br.com.fs.otimizador.config.RemoteConfigHelper
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Read on every request, so changed header config applies from the next call.
        val bffApiConfig = RemoteConfigHelper.getApiConfig()
        val requestBuilder = chain.request().newBuilder()
        // addHeader appends, so a name already present is repeated rather than replaced.
        bffApiConfig.headerList.forEach {
            requestBuilder.addHeader(it.key, it.value)
        }
        return chain.proceed(requestBuilder.build())
    }
}
