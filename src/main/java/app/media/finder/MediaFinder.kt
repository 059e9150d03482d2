/*
 * Turns folder names under WhatsApp/Media on external storage into full paths and passes them to
 * FileFinder, which returns the resulting FileInfo.
 */
package app.media.finder

import android.os.Environment
import app.media.model.FileInfo
import app.media.search.FileFinder

class MediaFinder{

    companion object{
        /**
         * This is computed once, when the companion object is first used.
         */
        private val mediaRoot = Environment.getExternalStorageDirectory().absolutePath + "/WhatsApp/Media"
    }

    private val fileFinder: FileFinder = FileFinder()


    fun findInDirectory(directory: String, excludeDirectories: Array<String>?): FileInfo =
        fileFinder.findInDirectory("$mediaRoot/${directory}", excludeDirectories);

    fun findInDirectories(directoryList: Array<String>): FileInfo =
        findInDirectoriesWithFilter(directoryList, null);

    /**
     * Only the searched folders get the media root prefix; the exclusion paths reach FileFinder
     * exactly as the caller gave them.
     */
    fun findInDirectoriesWithFilter(directoryList: Array<String>, excludeDirectories: Array<String>?): FileInfo {
        val paths = ArrayList<String>()

        directoryList.forEach{
            dir -> paths.add("$mediaRoot/$dir");
        }

        return fileFinder.findInDirectories(paths.toTypedArray(), excludeDirectories);
    }
}
