package app.media.model

/**
 * id is the file's absolute path and extension is kept as it is written.
 */
data class MediaFile(
    val id: String,
    val name: String,
    val size: Long,
    val creationTime: Long,
    val lastModified: Long,
    val extension: String
)
