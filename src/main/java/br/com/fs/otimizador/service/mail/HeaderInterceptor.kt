package br.com.fs.otimizador.service.mail

import br.com.fs.otimizador.config.RemoteConfigHelper
import j.a0
import j.i0

/**
 * Headers are read from remote config on every call, so a config change reaches the next request
 * without rebuilding the client.
 */
class HeaderInterceptor : a0 {

    override fun intercept(chain: a0.a_2): i0 {
        val bffApiConfig = RemoteConfigHelper.getApiConfig()
        val requestBuilder = chain.k().g()
        bffApiConfig.headerList.forEach {
            requestBuilder.c(it.key, it.value)
        }
        return chain.d(requestBuilder.a())
    }
}
