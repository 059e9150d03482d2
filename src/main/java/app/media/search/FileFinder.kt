/*
 * Walks each given directory tree depth first and gathers every regular file into one FileInfo,
 * skipping any subtree whose path ends with an excluded relative path. The count and byte total
 * come from the same collected list, so they always match it, and null exclusions are treated as
 * none.
 */
package app.media.search

import app.media.model.FileInfo
import app.media.model.MediaFile
import java.io.File

class FileFinder {

    /**
     * Lists every file below the directory. Excluded directories are given relative to a common
     * root, e.g. "WhatsApp Images/Sent", so a directory is left out when its path ends with one of
     * them. A missing directory gives no files.
     */
    fun findInDirectory(directory: String, excludeDirectories: Array<String>?): FileInfo =
        findInDirectories(arrayOf(directory), excludeDirectories)

    fun findInDirectories(directories: Array<String>, excludeDirectories: Array<String>?): FileInfo {
        val files = ArrayList<MediaFile>()
        directories.forEach { collect(File(it), excludeDirectories ?: arrayOf(), files) }
        return FileInfo(files, files.size, files.sumOf { it.size })
    }

    private fun collect(directory: File, excludeDirectories: Array<String>, files: MutableList<MediaFile>) {
        // The leading slash keeps partial names from matching: with "Images/Sent" excluded,
        // "/x/Images/Sent" is skipped but "/x/MyImages/Sent" is not.
        if (excludeDirectories.any { directory.path.endsWith("/$it") }) return
        directory.listFiles()?.forEach { file ->
            if (file.isDirectory) {
                collect(file, excludeDirectories, files)
            } else {
                // Android keeps no creation time for files; the last change is the closest to it.
                files.add(MediaFile(file.absolutePath, file.name, file.length(), file.lastModified(), file.lastModified(), file.extension))
            }
        }
    }
}
