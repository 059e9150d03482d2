package app.media.model

/**
 * The files found by one search, with their count and their total size in bytes.
 */
data class FileInfo(val files: List<MediaFile>, val count: Int, val size: Long)
