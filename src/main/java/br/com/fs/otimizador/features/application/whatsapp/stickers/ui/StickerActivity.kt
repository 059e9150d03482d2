/*
 * Tabbed thumbnail screen for stickers, supplying a received tab, the stickers plural for both
 * item counts and titles, the masculine gender flag and the STICKERS category.
 */
package br.com.fs.otimizador.features.application.whatsapp.stickers.ui

import androidx.fragment.app.Fragment
import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.category.ui.TabbedThumbFragment
import br.com.fs.otimizador.features.application.whatsapp.images.ui.ImageListFragment
import br.com.limpazap.R

class StickerActivity : TabbedThumbFragment() {

    override fun getReceivedFragment() = ImageListFragment()

    /**
     * Stickers supply no sent fragment; only the received tab gets one.
     */
    override fun getSentFragment(): Fragment? {
        return null
    }

    override fun getItemsPluralRes() = R.plurals.stickers

    override fun getTitlePluralRes() = R.plurals.stickers

    override fun isMasculineGender() = true

    override fun getMediaCategory() = MediaCategory.STICKERS
}
