/*
 * Reports whether mobile data or Wi-Fi is usable, from telephony state and, by API level,
 * active-network capabilities or a scan of all networks.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager

@Suppress("DEPRECATION")
fun Context.isMobileDataEnabled(): Boolean {
    val telephonyService = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // True only with a ready SIM and any data state except disconnected, so connecting or
    // suspended also count.
    return telephonyService.simState == TelephonyManager.SIM_STATE_READY &&
            telephonyService.dataState !=
            TelephonyManager.DATA_DISCONNECTED
}

@Suppress("DEPRECATION")
fun Context.isWifiEnabled(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE)
            as ConnectivityManager

    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // No active network or no capabilities gives false; only the active network is checked.
        connectivityManager.activeNetwork?.let {
            connectivityManager.getNetworkCapabilities(it)
        }?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
    } else {
        // The last Wi-Fi network seen decides the result; other networks keep it unchanged
        connectivityManager.allNetworks.fold(false) { connected, network ->
            connectivityManager.getNetworkInfo(network).let { networkInfo ->
                if (networkInfo.type == ConnectivityManager.TYPE_WIFI) networkInfo.isConnected else connected
            }
        }
    }
}
