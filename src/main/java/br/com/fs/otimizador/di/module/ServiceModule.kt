/*
 * Builds context-bound service objects: each @JvmStatic factory in the companion object wraps the
 * given Context in a new event tracker, Smartlook tracker or preference store.
 */
package br.com.fs.otimizador.di.module

import android.content.Context
import app.analytics.EventTracker
import app.util2.PrefsStore
import br.com.fs.otimizador.config.SmartlookTracker

abstract class ServiceModule {
    companion object {
        @JvmStatic
        fun provideEventTracker(context: Context): EventTracker {
            // Nothing is cached here, so every call returns a new instance.
            return EventTracker(context)
        }

        @JvmStatic
        fun provideSmartlookTracker(context: Context): SmartlookTracker {
            return SmartlookTracker(context)
        }

        @JvmStatic
        fun providePrefsStore(context: Context): PrefsStore {
            return PrefsStore(context)
        }
    }
}
