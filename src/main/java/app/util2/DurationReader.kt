package app.util2

import android.media.MediaMetadataRetriever
import app.file.toFile
import app.util.formatDuration

object DurationReader {

    /**
     * A missing file gives the formatted zero duration; a failed read returns the raw string "0"
     * unformatted.
     */
    fun getDuration(filePath: String): String {

        var duration = "0"
        // only read the duration when the file exists
        if (filePath.toFile().exists()) {

            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(filePath)
                // The duration is a string in milliseconds, parsed with toLong below; a file without
                // one keeps "0".
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: duration
            }catch (ex: RuntimeException) {
                retriever.release()
                return duration
            }

            try {
                retriever.release()
            } catch (ex: RuntimeException) {
                // a failed release returns the raw duration value
                return duration
            }

        }
        return formatDuration(duration.toLong())
    }


}
