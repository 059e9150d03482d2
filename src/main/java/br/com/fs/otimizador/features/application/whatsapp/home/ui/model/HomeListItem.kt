/*
 * One row per media category; count stays null until computed, and size starts at zero.
 */
package br.com.fs.otimizador.features.application.whatsapp.home.ui.model

import br.com.fs.otimizador.category.MediaCategory

data class HomeListItem(
    val category: MediaCategory,
    var size: Long = 0L,
    var count: Int? = null
)
