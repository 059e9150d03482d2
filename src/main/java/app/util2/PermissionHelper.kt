/*
 * Checks runtime permissions and requests them when they are missing. True means the permission is
 * usable now: either it is already granted or the device runs below API 23. False means a system
 * request was just started, and the outcome arrives in the activity's permission result callback
 * with request code 3 for phone state or 2 for storage.
 */
package app.util2

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {

    private fun requestPermission(context: Activity, permissionName: String, permissionRequestCode: Int): Boolean {
        val permission = ContextCompat.checkSelfPermission(context, permissionName)
        // Returns false while the dialog is pending, so the caller must wait for the result
        // callback.
        return if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, arrayOf(permissionName), permissionRequestCode)
            false
        } else {
            true
        }
    }

    private fun supportsRuntimePermissions(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    fun requestPhoneStatePermission(activity: Activity): Boolean = if (supportsRuntimePermissions())
        requestPermission(activity, Manifest.permission.READ_PHONE_STATE, 3)
    else true

    fun requestStoragePermission(activity: Activity): Boolean = if (supportsRuntimePermissions())
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2)
    else true
}
