package br.com.fs.otimizador.features.application.whatsapp.images.ui

import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.features.application.whatsapp.base.ui.PopupCategoryActivity
import br.com.fs.otimizador.features.application.whatsapp.images.ui.adapter.ImageListAdapter
import br.com.limpazap.R

class PopupImageActivity : PopupCategoryActivity() {

    /**
     * Nothing in this class assigns this, so isSelectionEnabled always returns false.
     */
    private var selectionEnabled: Boolean = false
    private val category = MediaCategory.IMAGES

    override fun createAdapter(): ImageListAdapter {
        // The adapter wraps the base class's items list.
        return ImageListAdapter(items)
    }

    override fun getCategory(): MediaCategory = category

    override fun isSelectionEnabled(): Boolean = selectionEnabled

    override fun getTitlePluralRes(): Int = R.plurals.pictures

}
