/*
 * Registers the Application instance with AppContext when Android creates this provider, which it
 * does before Application.onCreate, so AppContext can be filled without code in the Application
 * class.
 */
package br.com.fs.otimizador.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.application.AppContext

class ApplicationProvider : ContentProvider() {

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw Exception("unimplemented")
    }

    override fun getType(uri: Uri): String? {
        throw Exception("unimplemented")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw Exception("unimplemented")
    }

    override fun onCreate(): Boolean {
        val applicationContext = context

        // context can be null or a non-Application Context, and in either case AppContext is left
        // unset.
        if (applicationContext is Application) {
            AppContext.setAppContext(applicationContext)
        }

        // Returning true tells the system the provider loaded successfully.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        throw Exception("unimplemented")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw Exception("unimplemented")
    }
}
