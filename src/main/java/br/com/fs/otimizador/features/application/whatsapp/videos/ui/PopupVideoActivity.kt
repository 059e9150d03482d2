package br.com.fs.otimizador.features.application.whatsapp.videos.ui

import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.features.application.whatsapp.base.ui.PopupMediaActivity
import br.com.fs.otimizador.features.application.whatsapp.videos.ui.adapter.PathListAdapter
import br.com.limpazap.R

/**
 * Open so subclasses can extend the video popup.
 */
open class PopupVideoActivity : PopupMediaActivity() {

    /**
     * Binds the inherited paths to a video path adapter.
     */
    override fun createAdapter() = PathListAdapter(paths)

    override fun getCategory() = MediaCategory.VIDEOS

    override fun getHasNoMedia() = true

    override fun getTitlePluralRes() = R.plurals.videos
}
