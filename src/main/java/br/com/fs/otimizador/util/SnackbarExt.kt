/*
 * Gives a Snackbar the app's background drawable and a 6-pixel elevation, and returns the same
 * Snackbar so calls can be chained.
 */
package br.com.fs.otimizador.util

import androidx.core.view.ViewCompat
import br.com.limpazap.R
import com.google.android.material.snackbar.Snackbar

fun Snackbar.config(): Snackbar {
    view.apply {
        background = resources.getDrawable(R.drawable.bg_snackbar, null)
    }
    ViewCompat.setElevation(view, 6f)
    return this
}
