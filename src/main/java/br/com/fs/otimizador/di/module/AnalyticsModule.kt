/*
 * Wraps the tracker lookup in a provider, so nothing is built until get() runs, and the App is
 * read from its own provider at that moment.
 */
package br.com.fs.otimizador.di.module

import br.com.fs.otimizador.App
import app.analytics.EventTracker
import javax.inject.Provider

/**
 * Hands the app on to ServiceModule.provideEventTracker, which builds a new EventTracker on each call.
 */
abstract class AnalyticsModule {
    companion object {
        @JvmStatic
        fun provideEventTracker(application: Provider<App>): Provider<EventTracker> {
            return Provider { ServiceModule.provideEventTracker(application.get()) }
        }
    }
}
