/*
 * Sets visibility from a nullable flag: true shows the view, false removes it from the layout, and
 * null hides it but keeps its space.
 */
package br.com.fs.otimizador.util

import android.view.View

fun View.show(visible: Boolean? = true) {
    this.visibility = when (visible) {
        true -> View.VISIBLE
        false -> View.GONE
        else -> View.INVISIBLE
    }
}
