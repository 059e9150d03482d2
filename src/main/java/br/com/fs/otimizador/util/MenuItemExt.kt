/*
 * Makes a menu item log a click event to two trackers and then open a link in whatever app handles
 * it.
 */
package br.com.fs.otimizador.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import app.analytics.EventTracker
import br.com.fs.otimizador.config.SmartlookTracker

fun MenuItem.setOnMenuItemClick(
    activity: Activity,
    link: String,
    suffixEventName: String
) = setOnMenuItemClickListener {
    // For example, the suffix "help" gives "click_menu_item_help".
    val eventName = "click_menu_item_$suffixEventName"
    EventTracker(activity).logEvent(eventName)
    SmartlookTracker(activity).trackEvent(eventName)

    Intent(Intent.ACTION_VIEW, Uri.parse(link)).also { intent ->
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }

    // Returning true marks the click as consumed.
    true
}
