/*
 * Sets up the tabbed thumbnail screen for documents. Received and sent tabs both use
 * DocumentFragment, the show-style menu is hidden, and one plural resource serves items and title.
 */
package br.com.fs.otimizador.features.application.whatsapp.documents.ui

import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.category.ui.TabbedThumbFragment
import br.com.limpazap.R

class DocumentActivity: TabbedThumbFragment() {
    override fun isMasculineGender() = true
    override fun getMediaCategory() = MediaCategory.DOCUMENTS

    /**
     * Each call builds a new fragment instance.
     */
    override fun getReceivedFragment() = DocumentFragment()

    override fun getSentFragment() = DocumentFragment()

    override fun isShowStyleMenuVisible(): Boolean {
        return false
    }

    override fun getItemsPluralRes(): Int {
        return R.plurals.documents
    }

    override fun getTitlePluralRes(): Int {
        return R.plurals.documents
    }
}
