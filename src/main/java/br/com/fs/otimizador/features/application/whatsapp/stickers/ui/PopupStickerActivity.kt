package br.com.fs.otimizador.features.application.whatsapp.stickers.ui

import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.features.application.whatsapp.images.ui.PopupImageActivity
import br.com.limpazap.R

/**
 * Stickers reuse the image popup; only the category, the gender flag and the item plural differ.
 */
class PopupStickerActivity : PopupImageActivity() {

    override fun getMediaCategory() = MediaCategory.STICKERS

    override fun isMasculineGender() = true

    override fun getItemsPluralRes() = R.plurals.stickers
}
