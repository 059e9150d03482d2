/*
 * Configures the tabbed thumbnail screen for images. The received and sent tabs each get their own
 * new ImageListFragment, the category is IMAGES, the gender flag is false, and the pictures plural
 * serves both the item counts and the title.
 */
package br.com.fs.otimizador.features.application.whatsapp.images.ui

import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.category.ui.TabbedThumbFragment
import br.com.limpazap.R

open class ImageActivity : TabbedThumbFragment() {

    private var masculineGender: Boolean = false
    private val category = MediaCategory.IMAGES

    override fun getReceivedFragment(): ImageListFragment = ImageListFragment()

    override fun getSentFragment(): ImageListFragment = ImageListFragment()

    override fun getMediaCategory(): MediaCategory = category

    override fun isMasculineGender(): Boolean = masculineGender

    override fun getItemsPluralRes(): Int = R.plurals.pictures

    override fun getTitlePluralRes(): Int = R.plurals.pictures

}
