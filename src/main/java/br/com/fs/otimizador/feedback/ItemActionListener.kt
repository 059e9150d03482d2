package br.com.fs.otimizador.feedback

import android.view.View

interface ItemActionListener<T> {

    /**
     * action is a free-form string naming what was done to item.
     */
    fun onItemAction(view: View?, position: Int, dataModel: T, tag: String?)
}
