/*
 * Feeds a list of path strings into a popup adapter and creates a VideoViewHolder for every view
 * type.
 */
package br.com.fs.otimizador.features.application.whatsapp.videos.ui.adapter

import android.view.ViewGroup
import br.com.fs.otimizador.gallery.viewmodel.switchmap.media.PopupAdapter
import br.com.fs.otimizador.gallery.viewmodel.switchmap.media.PopupViewHolder

/**
 * toMutableList makes a new list, so later changes to the caller's list don't reach the adapter.
 */
class PathListAdapter(pathList: List<String>) : PopupAdapter(pathList.toMutableList()) {
    override fun createItemViewHolder(parent: ViewGroup,viewType: Int): PopupViewHolder.VideoViewHolder {
        return PopupViewHolder.VideoViewHolder(parent)
    }

}
