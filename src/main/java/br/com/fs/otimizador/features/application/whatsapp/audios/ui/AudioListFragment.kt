/*
 * Lists audio files in the shared thumbnail recycler, which mixes header, month and audio rows.
 * createAdapter pairs each GalleryItem subclass with a factory for its view holder, so the adapter
 * can choose a holder from the item's class. Audio rows also receive the filter's show style.
 * getSizeRanges supplies labelled megabyte bounds for grouping audios by size.
 */
package br.com.fs.otimizador.features.application.whatsapp.audios.ui

import android.view.ViewGroup
import app.model.FileSizeUnit
import br.com.fs.otimizador.category.adapter.CategoryFilterAdapter
import br.com.fs.otimizador.category.adapter.ItemViewHolder
import br.com.fs.otimizador.category.model.CategoryFilter
import br.com.fs.otimizador.category.model.GalleryItem
import br.com.fs.otimizador.category.ui.ThumbRecyclerFragment
import br.com.limpazap.R

class AudioListFragment : ThumbRecyclerFragment<Pair<String, List<GalleryItem.CategoryItem>>>() {

    /**
     * Each holder gets onItemClicked and onItemLongClicked as function references, so taps on any
     * row type come back to this fragment.
     */
    override fun createAdapter(categoryFilter: CategoryFilter): CategoryFilterAdapter {
        // Each lambda reads categoryFilter.showStyle when a holder is built, not when the adapter
        // is created, so an audio row uses the style that is current at that moment.
        return CategoryFilterAdapter(
            categoryFilter = categoryFilter,
            delegates = listOf(
                Pair(
                    GalleryItem.HeaderItem::class
                ) { parent: ViewGroup ->
                    ItemViewHolder.HeaderViewHolder(
                        parent, ::onItemClicked, ::onItemLongClicked
                    )
                },
                Pair(
                    GalleryItem.MonthItem::class
                ) { parent: ViewGroup ->
                    ItemViewHolder.MonthViewHolder(
                        parent, ::onItemClicked, ::onItemLongClicked
                    )
                },
                Pair(
                    GalleryItem.CategoryItem::class
                ) { parent: ViewGroup ->
                    ItemViewHolder.AudioViewHolder(
                        parent, categoryFilter.showStyle, ::onItemClicked, ::onItemLongClicked
                    )
                }
            )
        )
    }

    /**
     * Keys are megabyte bounds; the groups follow the chosen sort, not this map's order.
     * Int.MIN_VALUE and Int.MAX_VALUE leave the outer ranges open. For example, a 0.5 MB file falls
     * in the lowest group and a 20 MB file in the highest.
     */
    override fun getSizeRanges() = linkedMapOf(
        Pair(Int.MIN_VALUE, 1) to
            getString(R.string.size_up_to, 1, FileSizeUnit.MegaBytes.symbol),
        Pair(1, 3) to
            getString(R.string.size_between, 1, 3, FileSizeUnit.MegaBytes.symbol),
        Pair(3, 5) to
            getString(R.string.size_between, 3, 5, FileSizeUnit.MegaBytes.symbol),
        Pair(5, Int.MAX_VALUE) to
            getString(R.string.size_above, 5, FileSizeUnit.MegaBytes.symbol)

    )
}
