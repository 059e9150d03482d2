/*
 * Image adapter for the popup list: copies the given paths into a mutable list for PopupAdapter
 * and builds an ImageViewHolder for every item, whatever the view type.
 */
package br.com.fs.otimizador.features.application.whatsapp.images.ui.adapter

import android.view.ViewGroup
import br.com.fs.otimizador.gallery.viewmodel.switchmap.media.PopupAdapter
import br.com.fs.otimizador.gallery.viewmodel.switchmap.media.PopupViewHolder

class ImageListAdapter(
    pathList: List<String>,
) : PopupAdapter(pathList.toMutableList()) {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int) = PopupViewHolder.ImageViewHolder(
        parent,
    )
}
