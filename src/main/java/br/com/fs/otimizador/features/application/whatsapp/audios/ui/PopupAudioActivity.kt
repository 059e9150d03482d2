package br.com.fs.otimizador.features.application.whatsapp.audios.ui

import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.category.ui.PopupCategoryActivity
import br.com.fs.otimizador.features.application.whatsapp.audios.ui.adapter.AudioPopupAdapter
import br.com.limpazap.R

class PopupAudioActivity : PopupCategoryActivity() {

    override val keepsToolbar = true

    /**
     * This is the same category as AudioActivity, so both screens draw from the audio category.
     */
    override val categoryProvider = MediaCategory.AUDIOS

    override val itemsPluralRes = R.plurals.audios

    /**
     * The adapter wraps the inherited items list.
     */
    override fun createAdapter() = AudioPopupAdapter(items)
}
