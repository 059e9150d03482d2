/*
 * Reads one telephony identifier, choosing the getter by SDK level with the newest branch checked
 * first. Exactly one of the three calls runs, and the result is never null.
 */
package br.com.fs.otimizador.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import app.util2.PermissionChecker

/**
 * The lint check is silenced because the permission test inside runs before any of the getters.
 */
@SuppressLint("MissingPermission")
fun Activity.getImei(): String {
    val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // Without phone-state permission this returns empty before any protected call.
    if (!PermissionChecker.hasPhoneStatePermission(this)) {
        return ""
    }

    // From Q on this returns the phone number; null from any branch becomes an empty string.
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            telephonyManager.line1Number
        }
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
            telephonyManager.imei
        }
        else -> {
            telephonyManager.deviceId
        }
    } ?: ""
}
