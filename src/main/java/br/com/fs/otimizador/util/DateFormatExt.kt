/*
 * Formats epoch-millisecond timestamps as day/month/year strings in the device's default time
 * zone.
 */
package br.com.fs.otimizador.util

import java.text.SimpleDateFormat
import java.util.Date

fun Long.formatDateTime(): String {
    val date = Date(this)
    val format = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
    // For example, 0L in UTC becomes "01/01/1970 00:00:00".
    return format.format(date)
}

fun Long.formatDate(): String {
    val date = Date(this)
    val format = SimpleDateFormat("dd/MM/yyyy")
    return format.format(date)
}
