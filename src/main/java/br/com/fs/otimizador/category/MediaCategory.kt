/*
 * Lists the media kinds whose labels AnalyticsEvents puts into event names.
 */
package br.com.fs.otimizador.category

enum class MediaCategory {
    IMAGES, VIDEOS, DOCUMENTS, AUDIOS, GIFS, STICKERS
}
