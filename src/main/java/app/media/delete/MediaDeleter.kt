package app.media.delete

import android.app.Activity
import android.content.Context
import android.media.MediaScannerConnection
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

object MediaDeleter {

    /**
     * Tries the path, then its canonical form, then an app-private file with the same name.
     */
    private fun deleteFile(context: Context, path: String){

        val file = File(path)

        file.delete()

        if (file.exists()) {
            file.canonicalFile.delete()
            if (file.exists()) {
                context.deleteFile(file.name)
            }
        }
    }

    /**
     * An empty list runs neither callback. Each finished scan calls methodAfterEachDelete, and the
     * last one to finish calls methodAfterDeleteAll on the UI thread.
     */
    fun deleteAll(list: List<String>, context: Activity, methodAfterEachDelete: () -> Unit,  methodAfterDeleteAll: () -> Unit){
        val pending = AtomicInteger(list.size)

        list.forEach{
            path ->

            try{
                // A non-null content URI lets the MediaStore entry be removed along with the file.
                MediaScannerConnection.scanFile(context, arrayOf(path), null) {
                    _, uri ->

                    try {
                        if (uri != null) {
                            context.contentResolver.delete(uri, null, null)
                            File(path).delete();
                        } else {
                            deleteFile(context, path);
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        methodAfterEachDelete()
                        if (pending.decrementAndGet() == 0) {
                            context.runOnUiThread{
                                methodAfterDeleteAll()
                            }
                        }
                    }
                }
            }
            catch (e: Exception){
                e.printStackTrace()
                // When starting a scan throws, this runs on the calling thread, once per failing
                // path, and that path no longer counts as pending.
                pending.decrementAndGet()
                methodAfterDeleteAll()
            }

        }

    }
}
