/*
 * Two Activity helpers: one colors the status bar from a color resource, and the other hands a
 * file path to an external app. The second builds a view intent from a content URI and the MIME
 * type of the file's extension, grants read access to that URI, and reports whether an app was
 * started.
 */
package br.com.fs.otimizador.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.Window
import android.view.WindowManager
import android.webkit.MimeTypeMap
import androidx.annotation.ColorRes
import app.file.getUriFromFile
import br.com.limpazap.R
import java.io.File

/**
 * Sets the status bar color, falling back to colorPrimaryDark before Android M
 */
fun Activity.setStatusBarColor(@ColorRes colorRes: Int) {
    val window: Window = this.window
    // Without drawing system bar backgrounds and with translucent status still set, the
    // statusBarColor assignment has no visible effect.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    // Before M, colorRes is ignored, so callers can't vary the color on those releases.
    window.statusBarColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        resources.getColor(colorRes, null)
    } else {
        resources.getColor(R.color.colorPrimaryDark)
    }
}

/**
 * Opens the file with an external app; only starts it when an app can handle it
 */
fun Activity.startDefaultApp(pathName: String): Boolean {
    val file = File(pathName)
    // extension is the text after the last dot, such as "pdf" for "a.pdf", and is empty for a name
    // with no dot; the MIME lookup takes it without the dot.
    val extension = file.extension
    val intent = Intent(Intent.ACTION_VIEW).setDataAndType(
        file.getUriFromFile(this),
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
    ).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // An empty extension gives no MIME type to match, so such files return false without querying
    // apps.
    if (extension.isNotEmpty() && (intent.resolveActivity(packageManager) != null)) {
        // MATCH_DEFAULT_ONLY counts only activities accepting CATEGORY_DEFAULT, the same set
        // startActivity would pick from.
        val infos = packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        return if (infos.isNotEmpty()) {
            startActivity(intent)
            true
        } else {
            false
        }
    }

    return false
}
