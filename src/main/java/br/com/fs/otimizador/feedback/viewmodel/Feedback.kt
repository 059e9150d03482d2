/*
 * Holds one rating submission; when no date is passed, it defaults to the construction time
 * formatted by formatDateTime.
 */
package br.com.fs.otimizador.feedback.viewmodel

import br.com.fs.otimizador.util.formatDateTime
import java.util.Calendar

data class Feedback (val rating: Float,
                val ratingOption: String? = null,
                val suggestion: String? = null,
                val date: String = Calendar.getInstance().time.time.formatDateTime())
