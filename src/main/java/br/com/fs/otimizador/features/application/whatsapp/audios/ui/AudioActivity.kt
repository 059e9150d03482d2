/*
 * Fills in the shared tabbed thumbnail screen for audio files. The received tab shows an
 * AudioListFragment, the sent tab gets no fragment, and titles and counts use the audios plural.
 */
package br.com.fs.otimizador.features.application.whatsapp.audios.ui

import androidx.annotation.PluralsRes
import androidx.fragment.app.Fragment
import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.category.ui.TabbedThumbFragment
import br.com.limpazap.R

class AudioActivity : TabbedThumbFragment(){

    /**
     * A new fragment instance is created on each call.
     */
    override fun getReceivedFragment(): AudioListFragment {
        return AudioListFragment()
    }

    override fun getSentFragment(): Fragment? = null

    override fun getMediaCategory(): MediaCategory {
        return MediaCategory.AUDIOS
    }

    /**
     * Tells the base class to use masculine word forms for this category.
     */
    override fun isMasculineGender(): Boolean = true

    @PluralsRes
    override fun getItemsPluralRes() = R.plurals.audios

    /**
     * The grid/list choice is never shown here, because the getter always returns false.
     */
    override fun isShowStyleMenuVisible(): Boolean =
        false

    @PluralsRes
    override fun getTitlePluralRes() = R.plurals.audios
}
