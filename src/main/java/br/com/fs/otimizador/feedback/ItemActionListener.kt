package br.com.fs.otimizador.feedback

import android.view.View

interface ItemActionListener<T> {

    /**
     * tag is a free-form label from the caller; HomeViewHolder passes its class name.
     */
    fun onItemAction(view: View?, position: Int, dataModel: T, tag: String?)
}
