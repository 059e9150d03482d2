/*
 * Sets up the image list tab as a grid. createAdapter registers one view-holder factory per
 * GalleryItem type, header, month and image, with CategoryFilterAdapter. All three send clicks and
 * long clicks back to this fragment's onItemClicked and onItemLongClicked, and only the image
 * holder also receives the filter's showStyle. getSizeRanges supplies the megabyte bands whose
 * labels title the size groups.
 */
package br.com.fs.otimizador.features.application.whatsapp.images.ui

import android.view.ViewGroup
import app.model.FileSizeUnit
import br.com.fs.otimizador.category.adapter.CategoryFilterAdapter
import br.com.fs.otimizador.category.adapter.ItemViewHolder
import br.com.fs.otimizador.category.model.CategoryFilter
import br.com.fs.otimizador.category.model.GalleryItem
import br.com.fs.otimizador.category.ui.ThumbRecyclerFragment
import br.com.limpazap.R
import app.model.ShowStyle

class ImageListFragment : ThumbRecyclerFragment<Pair<Int, List<GalleryItem.CategoryItem>>>() {

    /**
     * Fixed at GRID and exposed through listType, so this fragment does not switch layouts by
     * itself.
     */
    private val layoutMode = ShowStyle.GRID

    /**
     * Each factory receives the parent ViewGroup and builds a holder for its item class, with the
     * filter captured for the image holder's style.
     */
    override fun createAdapter(categoryFilter: CategoryFilter): CategoryFilterAdapter {
        return CategoryFilterAdapter(
            categoryFilter = categoryFilter,
            delegates = listOf(
                GalleryItem.HeaderItem::class to { parent: ViewGroup ->
                    ItemViewHolder.HeaderViewHolder(
                        parent,
                        { position, item -> onItemClicked(position, item) },
                        { position, item -> onItemLongClicked(position, item) }
                    )
                },
                GalleryItem.MonthItem::class to { parent: ViewGroup ->
                    ItemViewHolder.MonthViewHolder(
                        parent,
                        { position, item -> onItemClicked(position, item) },
                        { position, item -> onItemLongClicked(position, item) }
                    )
                },
                GalleryItem.CategoryItem::class to { parent: ViewGroup ->
                    ItemViewHolder.ImageViewHolder(
                        parent,
                        categoryFilter.showStyle,
                        { position, item -> onItemClicked(position, item) },
                        { position, item -> onItemLongClicked(position, item) }
                    )
                }
            )
        )
    }

    /**
     * Reads the fixed GRID mode on every access.
     */
    override val listType: ShowStyle get() = layoutMode

    // Size ranges in megabytes mapped to their group titles
    override fun getSizeRanges(): HashMap<Pair<Int, Int>, String> = hashMapOf(
        Pair(Int.MIN_VALUE to 1, getString(
            R.string.size_up_to,
            1,
            FileSizeUnit.MegaBytes.symbol
        )),
        Pair(1 to 3, getString(R.string.size_between, 1, 3, FileSizeUnit.MegaBytes.symbol)),
        Pair(3 to 5, getString(R.string.size_between, 3, 5, FileSizeUnit.MegaBytes.symbol)),
        Pair(5 to Int.MAX_VALUE, getString(R.string.size_above, 5, FileSizeUnit.MegaBytes.symbol))
    )

}
