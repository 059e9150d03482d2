package app.media.model

/**
 * id is the file's absolute path and mimeType its extension as it is written.
 */
data class MediaFile(
    val id: String,
    val name: String,
    val size: Long,
    val creationTime: Long,
    val lastModified: Long,
    val mimeType: String
)
