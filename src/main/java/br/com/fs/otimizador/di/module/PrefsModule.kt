/*
 * Defers building the PrefsStore: the returned provider reads the App and calls ServiceModule only
 * when its get() runs.
 */
package br.com.fs.otimizador.di.module

import br.com.fs.otimizador.App
import app.util2.PrefsStore
import javax.inject.Provider

/**
 * Hands the app on to ServiceModule.providePrefsStore, which builds a new PrefsStore on each call.
 */
abstract class PrefsModule {
    companion object {
        @JvmStatic
        fun providePrefsStore(application: Provider<App>): Provider<PrefsStore> {
            return Provider { ServiceModule.providePrefsStore(application.get()) }
        }
    }
}
