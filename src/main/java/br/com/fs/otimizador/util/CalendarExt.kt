/*
 * Maps a zero-based month number string to its full Portuguese month name, e.g. "0" gives
 * "janeiro".
 */
package br.com.fs.otimizador.util

import java.util.Calendar
import java.util.Locale

fun String.getMonthName(): String {
    val calendar = Calendar.getInstance().apply {
        set(Calendar.YEAR, get(Calendar.YEAR))
        set(Calendar.MONTH, this@getMonthName.toInt())
        set(Calendar.DATE, 1)
    }

    return calendar.getDisplayName(Calendar.MONTH, Calendar.LONG_FORMAT, Locale("pt"))!!
}
