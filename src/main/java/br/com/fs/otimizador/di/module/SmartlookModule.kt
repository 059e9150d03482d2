/*
 * The returned provider is lazy: neither the App provider nor ServiceModule is touched until get()
 * runs, and each get() repeats both steps.
 */
package br.com.fs.otimizador.di.module

import br.com.fs.otimizador.App
import br.com.fs.otimizador.config.SmartlookTracker
import javax.inject.Provider

/**
 * Hands the app on to ServiceModule.provideSmartlookTracker, which builds a new SmartlookTracker on each call.
 */
abstract class SmartlookModule {
    companion object {
        @JvmStatic
        fun provideSmartlookTracker(application: Provider<App>): Provider<SmartlookTracker> {
            return Provider { ServiceModule.provideSmartlookTracker(application.get()) }
        }
    }
}
