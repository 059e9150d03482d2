package br.com.fs.otimizador.category.model

import lib.app.core.file.browser.filter.options.SortField
import lib.app.core.file.browser.filter.options.ShowStyle
import lib.app.core.file.browser.filter.options.SortType

/**
 * Holds the item list together with the sort field, sort type and show style.
 */
data class CategoryFilter(
    val list: List<GalleryItem>,
    val fileGroupBy: SortField,
    val sortType: SortType,
    val showStyle: ShowStyle
)
