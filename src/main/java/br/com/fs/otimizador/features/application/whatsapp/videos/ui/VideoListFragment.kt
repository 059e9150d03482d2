/*
 * Grid of video thumbnails for the video category. createAdapter maps each GalleryItem subclass to
 * a view holder factory, with clicks and long clicks sent back to this fragment. getSizeRanges
 * supplies the megabyte buckets with their localized labels.
 */
package br.com.fs.otimizador.features.application.whatsapp.videos.ui

import android.view.ViewGroup
import br.com.fs.otimizador.category.model.CategoryFilter
import br.com.fs.otimizador.category.model.GalleryItem
import br.com.fs.otimizador.category.ui.ThumbRecyclerFragment
import br.com.fs.otimizador.category.adapter.CategoryFilterAdapter
import br.com.fs.otimizador.category.adapter.ItemViewHolder
import app.model.FileSizeUnit
import app.model.ShowStyle
import br.com.limpazap.R

class VideoListFragment : ThumbRecyclerFragment<Pair<Int, List<GalleryItem.CategoryItem>>>() {

    /**
     * Delegates are keyed by item class. Headers and months share the same callbacks, and only the
     * video holder also takes the filter's showStyle.
     */
    override fun createAdapter(categoryFilter: CategoryFilter) =
        CategoryFilterAdapter(
            categoryFilter = categoryFilter,
            delegates = listOf(
                GalleryItem.HeaderItem::class to { parent: ViewGroup -> ItemViewHolder.HeaderViewHolder(parent, ::onItemClicked, ::onItemLongClicked) },
                GalleryItem.MonthItem::class to { parent: ViewGroup -> ItemViewHolder.MonthViewHolder(parent, ::onItemClicked, ::onItemLongClicked) },
                GalleryItem.CategoryItem::class to { parent: ViewGroup ->
                    ItemViewHolder.VideoViewHolder(
                        parent,
                        categoryFilter.showStyle,
                        ::onItemClicked,
                        ::onItemLongClicked
                    )
                },
            ),
        )

    override val listType = ShowStyle.GRID

    /**
     * Keys are (lower, upper) size bounds in megabytes, with Int.MIN_VALUE and Int.MAX_VALUE as
     * open ends. With 3, 8 and 15 this gives four groups: up to 3, 3–8, 8–15 and above 15 MB.
     */
    override fun getSizeRanges(): HashMap<Pair<Int, Int>, String> {
        // These three thresholds feed both the range keys and the label arguments, so changing one
        // moves the bound and its text together.
        val minSize = 3
        val midSize = 8
        val maxSize = 15

        // Neighbouring ranges share a bound, e.g. 8 closes (3, 8) and opens (8, 15), so the four
        // ranges cover every Int without gaps.
        return hashMapOf(
            (Int.MIN_VALUE to minSize) to getString(R.string.size_up_to, minSize, FileSizeUnit.MegaBytes.symbol),
            (minSize to midSize) to getString(R.string.size_between, minSize, midSize, FileSizeUnit.MegaBytes.symbol),
            (midSize to maxSize) to getString(R.string.size_between, midSize, maxSize, FileSizeUnit.MegaBytes.symbol),
            (maxSize to Int.MAX_VALUE) to getString(R.string.size_above, maxSize, FileSizeUnit.MegaBytes.symbol),
        )
    }
}
