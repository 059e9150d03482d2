/*
 * Declares a Dagger Android injector whose Builder takes the App instance, and then build returns
 * the injector.
 */
package br.com.fs.otimizador.di

import br.com.fs.otimizador.App
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication

interface ActivityInjector: AndroidInjector<DaggerApplication> {

    interface Builder {
        fun application(app: App): Builder
        fun build(): ActivityInjector
    }
}
