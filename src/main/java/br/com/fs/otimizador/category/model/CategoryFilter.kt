/*
 * Pairs a list of gallery items with a sort field, sort type and display style in one value.
 */
package br.com.fs.otimizador.category.model

import app.model.SortField
import app.model.ShowStyle
import app.model.SortType

data class CategoryFilter(
    val list: List<GalleryItem>,
    val fileGroupBy: SortField,
    val sortType: SortType,
    val showStyle: ShowStyle
)
