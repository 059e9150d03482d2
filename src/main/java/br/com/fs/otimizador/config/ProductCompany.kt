/*
 * Holds one product entry read from remote config; order sets its position.
 */
package br.com.fs.otimizador.config

data class ProductCompany(
    val order: Int,
    val title: String,
    val icon: String,
    val link: String,
)
