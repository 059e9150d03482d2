/*
 * Holds ad app and unit identifiers plus an interstitial interval counted in days.
 */
package br.com.fs.otimizador.config

data class AdConfig(val applicationId: String, val adUnitBanner: String, val adUnitInterstitial: String, val adInterstitialIntervalDays: Long)
