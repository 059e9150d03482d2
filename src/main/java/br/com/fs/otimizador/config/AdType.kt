/*
 * Enumerates two ad formats, banner and interstitial, as distinct constants.
 */
package br.com.fs.otimizador.config

enum class AdType {
  BANNER, INTERSTITIAL
}
