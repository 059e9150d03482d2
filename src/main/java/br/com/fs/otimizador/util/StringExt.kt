/*
 * Accepts a non-empty string only if it matches Android's built-in email address pattern.
 */
package br.com.fs.otimizador.util

import android.util.Patterns

fun String.isValidEmail(): Boolean {
    return this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}
