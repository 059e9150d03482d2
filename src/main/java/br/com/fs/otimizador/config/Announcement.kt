/*
 * Bundles an offer's image URL and link with Calendar begin and end dates.
 */
package br.com.fs.otimizador.config

import java.util.Calendar

data class Announcement(val urlImage: String, val linkOffer: String, val beginDate: Calendar, val endDate: Calendar)
