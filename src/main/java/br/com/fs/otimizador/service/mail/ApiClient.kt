/*
 * Builds a Retrofit instance whose OkHttp client runs every request through HeaderInterceptor and
 * whose Gson converter parses JSON, then hands out typed service proxies such as MailApi.
 */
package br.com.fs.otimizador.service.mail

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient(baseUrl: String) {

    private val okHttpBuilder = OkHttpClient.Builder().also {
        it.addInterceptor(HeaderInterceptor())
    }

    /**
     * Retrofit rejects a base URL whose path does not end in a slash.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpBuilder.build())
        // Results reach the caller on the main thread, wherever Retrofit runs.
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()

    fun <T : Any> createService(service: Class<T>): T {
        return retrofit.create(service)
    }
}
