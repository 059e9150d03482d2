/*
 * Holds the mutable state for a media category view: category and tab, selection and edit flags,
 * sort, grouping and display options, and two lists of gallery items.
 */
package br.com.fs.otimizador.category.model

import app.model.ShowStyle
import app.model.SortField
import app.model.SortType
import br.com.fs.otimizador.category.CategoryViewModel.TabType
import br.com.fs.otimizador.category.MediaCategory

/**
 * Built with no arguments, an instance starts on images with isInit true, and every other property
 * is empty, zero, false or NONE.
 */
data class CategoryModel(
    var category: MediaCategory = MediaCategory.IMAGES,
    var countItemsSelected: Int = 0,
    var deletedSuccess: Boolean = false,
    var groupBy: SortField = SortField.NONE,
    var groupByMap: HashMap<Pair<Int, Int>, String> = HashMap(),
    var indexLastItemSelected: Int = 0,
    var isEditMode: Boolean = false,
    var isInit: Boolean = true,
    var isLongClickTriggered: Boolean = false,
    var isSelectAll: Boolean = false,
    var receiveList: MutableList<GalleryItem> = ArrayList(),
    var sentList: MutableList<GalleryItem> = ArrayList(),
    var showStyle: ShowStyle = ShowStyle.NONE,
    var sortType: SortType = SortType.NONE,
    var tabSelected: TabType = TabType.NONE
)
