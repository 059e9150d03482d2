package br.com.fs.otimizador.features.application.whatsapp.documents.ui

import android.view.ViewGroup
import app.model.FileSizeUnit
import br.com.fs.otimizador.category.model.CategoryFilter
import br.com.fs.otimizador.category.model.GalleryItem
import br.com.fs.otimizador.category.ui.ThumbRecyclerFragment
import br.com.fs.otimizador.category.adapter.CategoryFilterAdapter
import br.com.fs.otimizador.category.adapter.ItemViewHolder
import br.com.limpazap.R

class DocumentFragment : ThumbRecyclerFragment<Pair<String, List<GalleryItem.CategoryItem>>>() {
    /**
     * Each item model class maps to a factory for its view holder; only document rows receive the
     * filter's show style.
     */
    override fun createAdapter(categoryFilter: CategoryFilter) = CategoryFilterAdapter(
        categoryFilter,
        listOf(
            GalleryItem.HeaderItem::class to { parent: ViewGroup ->
                ItemViewHolder.HeaderViewHolder(
                    parent,
                    ::onItemClicked,
                    ::onItemLongClicked
                )
            },
            GalleryItem.MonthItem::class to { parent: ViewGroup ->
                ItemViewHolder.MonthViewHolder(
                    parent,
                    ::onItemClicked,
                    ::onItemLongClicked
                )
            },
            GalleryItem.CategoryItem::class to { parent: ViewGroup ->
                ItemViewHolder.DocumentViewHolder(
                    parent,
                    categoryFilter.showStyle,
                    ::onItemClicked,
                    ::onItemLongClicked
                )
            }
        )
    )

    /**
     * `to` binds left, so each entry is ((lower, upper) to label) with bounds in megabytes.
     * Int.MIN_VALUE and Int.MAX_VALUE leave the first and last groups open-ended, and neighbouring
     * groups share the 1, 3 and 5 boundaries.
     */
    override fun getSizeRanges() = hashMapOf(
        Int.MIN_VALUE to 1 to getString(R.string.size_up_to, 1, FileSizeUnit.MegaBytes.symbol),
        1 to 3 to getString(R.string.size_between, 1, 3, FileSizeUnit.MegaBytes.symbol),
        3 to 5 to getString(R.string.size_between, 3, 5, FileSizeUnit.MegaBytes.symbol),
        5 to Int.MAX_VALUE to getString(R.string.size_above, 5, FileSizeUnit.MegaBytes.symbol)
    )
}
