/*
 * Configures the popup for images. It builds an ImageListAdapter over the inherited paths, reports
 * the IMAGES category and a false gender flag, and uses the pictures plural for item counts.
 */
package br.com.fs.otimizador.features.application.whatsapp.images.ui

import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.category.ui.PopupActivity
import br.com.fs.otimizador.features.application.whatsapp.images.ui.adapter.ImageListAdapter
import br.com.limpazap.R

open class PopupImageActivity : PopupActivity() {

    private var masculineGender: Boolean = false
    private val category = MediaCategory.IMAGES

    override fun createAdapter(): ImageListAdapter {
        // paths is read at the moment createAdapter runs, so the adapter sees whatever the
        // inherited list holds then.
        return ImageListAdapter(paths)
    }

    override fun getMediaCategory(): MediaCategory = category

    override fun isMasculineGender(): Boolean = masculineGender

    override fun getItemsPluralRes(): Int = R.plurals.pictures

}
