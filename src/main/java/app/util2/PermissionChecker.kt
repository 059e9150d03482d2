/*
 * Reports whether the phone-state permission is already granted by comparing the platform's
 * self-check with PERMISSION_GRANTED, so any other result gives false.
 */
package app.util2

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionChecker {

    /**
     * Only checks; unlike PermissionHelper it never asks the user.
     */
    fun hasPhoneStatePermission(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
}
