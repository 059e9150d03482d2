/*
 * Helpers that turn a path into a File or a shareable Uri, and that print byte counts in KB, MB,
 * GB or TB with a comma as the decimal separator.
 */
package app.file

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.model.FileSizeUnit
import java.io.File
import java.text.DecimalFormat

fun File.getUriFromFile(context: Context): Uri? {
    // From API 24 a FileProvider Uri is returned, using the package name plus ".provider" as the
    // authority; older versions get a plain file Uri.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(context, context.packageName + ".provider", this)
    } else {
        Uri.fromFile(this)
    }
}


fun String.toFile(): File = File(this)


fun formatSize(size: Long, wholeNumber: Boolean): String {
    var sizeConverted = size * 1.0
    var i = -1
    val KB: Double = 1024.0
    while (sizeConverted >= KB) {
        sizeConverted /= KB; i++
    }
    // A value between 999.99 and 1024 moves up one unit, unless it is already in TB. So 1000 bytes
    // becomes 0.977 of a KB and prints as "0,98 KB" instead of "1000,00".
    if (sizeConverted <= 999.99 || sizeConverted >= KB || i == FileSizeUnit.TeraBytes.ordinal) {
    } else {
        sizeConverted /= KB; i++
    }
    // sizes below one kilobyte get no unit
    val unit = when (i) {
        FileSizeUnit.KiloBytes.ordinal -> FileSizeUnit.KiloBytes.symbol
        FileSizeUnit.MegaBytes.ordinal -> FileSizeUnit.MegaBytes.symbol
        FileSizeUnit.GigaBytes.ordinal -> FileSizeUnit.GigaBytes.symbol
        FileSizeUnit.TeraBytes.ordinal -> FileSizeUnit.TeraBytes.symbol
        else -> ""
    }
    return if (wholeNumber) sizeConverted.toInt().toString() + " " + unit else DecimalFormat("#,##0.00").format(
        sizeConverted
    ).replace('.', ',') + " " + unit
}

/**
 * The result is truncated, so 1,572,864 bytes (1.5 MB) returns 1.
 */
fun toMegabytes(sizeBytes: Long): Int {
    val KB: Double = 1024.0
    return (sizeBytes * 1.0 / KB / KB).toInt()
}
