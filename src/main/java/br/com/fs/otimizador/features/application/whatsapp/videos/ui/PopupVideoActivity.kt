/*
 * Video popup screen: builds a PathListAdapter over the inherited paths and reports the VIDEOS
 * category, masculine gender and the videos plural. It is left open so subclasses can override it.
 */
package br.com.fs.otimizador.features.application.whatsapp.videos.ui

import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.category.ui.PopupActivity
import br.com.fs.otimizador.features.application.whatsapp.videos.ui.adapter.PathListAdapter
import br.com.limpazap.R

open class PopupVideoActivity : PopupActivity() {

    override fun createAdapter() = PathListAdapter(paths)

    override fun getMediaCategory() = MediaCategory.VIDEOS

    override fun isMasculineGender() = true

    override fun getItemsPluralRes() = R.plurals.videos
}
