/*
 * Wraps the Smartlook recording SDK: the API key is read from string resources at construction,
 * then used to start recording, register blacklisted views and send custom events.
 */
package br.com.fs.otimizador.config

import android.content.Context
import android.os.Bundle
import android.view.View
import br.com.limpazap.R
import com.smartlook.sdk.smartlook.Smartlook

class SmartlookTracker(context: Context) {

  private var apiKey: String = context.getString(R.string.smartLookApiKey)

  fun startRecording() {
    Smartlook.setupAndStartRecording(apiKey)
  }

  fun blacklistView(view: View) {
    Smartlook.registerBlacklistedView(view)
  }

  fun trackEvent(eventName: String, bundle: Bundle? = null) {
    // A null bundle picks the overload that sends the event without properties.
    if (bundle != null) {
      Smartlook.trackCustomEvent(eventName, bundle)
    } else {
      Smartlook.trackCustomEvent(eventName)
    }
  }
}
