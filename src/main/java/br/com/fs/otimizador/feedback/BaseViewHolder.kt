/*
 * Base holder for the delegate list adapter's GalleryItem rows, giving subclasses the root view's
 * Context.
 */
package br.com.fs.otimizador.feedback

import android.content.Context
import android.view.View
import br.com.fs.otimizador.category.adapter.DelegateListAdapter
import br.com.fs.otimizador.category.model.GalleryItem

abstract class BaseViewHolder<M : GalleryItem> (rootView: View) :
        DelegateListAdapter.DelegateViewHolder<GalleryItem>(rootView) {

    protected val context: Context = rootView.context
}
