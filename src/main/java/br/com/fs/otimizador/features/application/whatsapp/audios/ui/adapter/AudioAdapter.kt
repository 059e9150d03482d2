/*
 * Shows audio files in the popup list. It copies the given paths into a mutable list for
 * PopupAdapter and supplies audio view holders.
 */
package br.com.fs.otimizador.features.application.whatsapp.audios.ui.adapter

import android.view.ViewGroup
import br.com.fs.otimizador.gallery.viewmodel.switchmap.media.PopupAdapter
import br.com.fs.otimizador.gallery.viewmodel.switchmap.media.PopupViewHolder

/**
 * Audio Adapter class is adapted from PopupAdapter.
 */
class AudioAdapter(pathList: List<String>) :
    PopupAdapter(pathList.toMutableList()) {

    /**
     * viewType is ignored, so every row gets an AudioViewHolder.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
        PopupViewHolder.AudioViewHolder(parent)
}
