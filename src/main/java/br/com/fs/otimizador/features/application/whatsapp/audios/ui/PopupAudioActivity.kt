/*
 * Fills in the shared popup screen for audio files with the audio category, the masculine flag,
 * the audios plural and an AudioAdapter built from the inherited paths.
 */
package br.com.fs.otimizador.features.application.whatsapp.audios.ui

import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.category.ui.PopupActivity
import br.com.fs.otimizador.features.application.whatsapp.audios.ui.adapter.AudioAdapter
import br.com.limpazap.R

class PopupAudioActivity : PopupActivity() {

    override fun isMasculineGender() = true

    override fun getMediaCategory() = MediaCategory.AUDIOS

    override fun getItemsPluralRes() = R.plurals.audios

    override fun createAdapter() = AudioAdapter(paths)
}
