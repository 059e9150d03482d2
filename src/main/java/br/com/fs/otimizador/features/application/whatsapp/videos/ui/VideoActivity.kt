/*
 * Tabbed thumbnail screen for videos, with the videos plural for both titles and item counts, the
 * masculine gender flag and the VIDEOS category.
 */
package br.com.fs.otimizador.features.application.whatsapp.videos.ui

import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.category.ui.TabbedThumbFragment
import br.com.limpazap.R

class VideoActivity : TabbedThumbFragment() {

    /**
     * Each tab gets its own new VideoListFragment instance.
     */
    override fun getReceivedFragment() = VideoListFragment()

    override fun getSentFragment() = VideoListFragment()

    override fun getItemsPluralRes() = R.plurals.videos

    override fun getTitlePluralRes() = R.plurals.videos

    override fun isMasculineGender() = true

    override fun getMediaCategory() = MediaCategory.VIDEOS
}
