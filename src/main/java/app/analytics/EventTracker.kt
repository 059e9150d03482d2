/*
 * Forwards named analytics events, with optional parameters, to the Firebase Analytics instance
 * obtained once from the given context.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class EventTracker(context: Context) {

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun logEvent(eventName: String, bundle: Bundle? = null){
        firebaseAnalytics.logEvent(eventName, bundle)
    }
}
