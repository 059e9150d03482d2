/*
 * True only when the recorded installer is the Play Store package; no recorded installer gives
 * false.
 */
package app.util

import android.content.Context
import android.util.Log

fun Context.isInstalledByGooglePlay(): Boolean {
    val installerPackageName = this.packageManager.getInstallerPackageName(this.packageName)
    if (installerPackageName != null) {
        Log.e("BULLA", installerPackageName)
        return installerPackageName == "com.android.vending"
    }
    return false
}
