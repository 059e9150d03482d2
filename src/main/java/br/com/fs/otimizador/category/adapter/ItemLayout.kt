package br.com.fs.otimizador.category.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.model.ShowStyle
import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.category.model.GalleryItem
import br.com.limpazap.R

/**
 * Funció d'extensió de ViewGroup per a la creació de vistes bàsiques
 * @param type Tipus d'item a mostrar en la interfície.
 * @return View inflada apropiada per al tipus proporcionat.
 */
fun ViewGroup.createView(type: GalleryItem.ItemType): View {
    // This always passes no category, so CATEGORY_ITEM rows get the document list layout.
    return this.createDefaultView(type)
}

/**
 * Funció d'extensió que tria el layout segons la categoria i l'estil de visualització
 * @param type Tipus d'item a mostrar en la interfície.
 * @param category Categoria multimèdia associada (pot ser null).
 * @param showStyle Estil de visualització (graella o llista)
 * @return View inflada segons tots els paràmetres.
 */
fun ViewGroup.createViewForMode(
    type: GalleryItem.ItemType,
    category: MediaCategory?,
    showStyle: ShowStyle?
): View {
    return inflateLayout(type, category, showStyle)
}

/**
 * Funció auxiliar que utilitza valors nuls com a predeterminats.
 * @param type Tipus d'item a mostrar.
 * @return View inflada amb paràmetres per defecte.
 */
private fun ViewGroup.createDefaultView(type: GalleryItem.ItemType): View {
    return inflateLayout(type, null, null)
}

/**
 * Lògica central d'inflat de vistes segons el tipus d'item.
 * @param type Tipus d'item.
 * @param category Categoria associada.
 * @param showStyle Estil de disseny seleccionat per a items de categoria.
 * @return View inflada amb el layout corresponent.
 */
private fun ViewGroup.inflateLayout(
    type: GalleryItem.ItemType,
    category: MediaCategory?,
    showStyle: ShowStyle?,
): View {
    // The when yields a layout id that the trailing let inflates. The IMAGES and VIDEOS branches
    // return their own view and skip that step. Views get the parent for layout params but are not
    // attached, because RecyclerView attaches them itself.
    return when (type) {

        GalleryItem.ItemType.HEADER -> {
            R.layout.common_item_header_grouped
        }

        GalleryItem.ItemType.MONTH -> {
            R.layout.common_item_header_subgrouped
        }

        // Configuracions específiques per a diferents tipus d'items de categoria
        GalleryItem.ItemType.CATEGORY_ITEM -> {
            // A null category, or any category other than IMAGES and VIDEOS, falls through to the
            // document list layout.
            category?.let {
                when (it) {
                    // Any showStyle other than GRID, including null, picks the list layout.
                    MediaCategory.IMAGES -> {
                        // Per a imatges, segons el showStyle s'infla el layout de graella o de llista
                        return LayoutInflater.from(this.context)
                            .inflate(
                                if (showStyle == ShowStyle.GRID)
                                    R.layout.common_item_image_grid
                                else
                                    R.layout.common_item_image_list,
                                this, false
                            )
                    }

                    MediaCategory.VIDEOS -> {
                        // Layout específic per a items de vídeo
                        return LayoutInflater.from(this.context)
                            .inflate(
                                if (showStyle == ShowStyle.GRID)
                                    R.layout.common_item_video_grid
                                else
                                    R.layout.common_item_video_list,
                                this, false
                            )
                    }

                    else -> {}
                }
            }
            R.layout.common_item_document_list
        }
    }.let { layout ->
        // Inflat del layout seleccionat
        LayoutInflater.from(this.context).inflate(layout, this, false)
    }
}
