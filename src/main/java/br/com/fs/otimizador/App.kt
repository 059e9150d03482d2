/*
 * Initializes Firebase, starts session recording and loads remote config, then starts the ads SDK
 * with the application id read from that config. It finally builds the Dagger component that
 * injects the application.
 */
package br.com.fs.otimizador

import br.com.fs.otimizador.config.RemoteConfigHelper
import br.com.fs.otimizador.config.SmartlookTracker
import br.com.fs.otimizador.di.AppComponentImpl
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication

class App : DaggerApplication() {
    protected override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        FirebaseApp.initializeApp(this)
        val record = SmartlookTracker(this)
        record.startRecording()
        RemoteConfigHelper.initialize(this)

        // The ad application id is read only after RemoteConfigHelper.initialize has run above.
        val adAppId = RemoteConfigHelper.getAdConfig().applicationId
        MobileAds.initialize(this, adAppId)

        return AppComponentImpl.builder()
            .application(this)
            .build()
    }
}
