/*
 * Loads app settings from Firebase Remote Config and caches each value in a PrefsStore so later
 * reads skip the remote lookup. initialize must run before any getter: it sets up Firebase and the
 * store, wipes the cached keys, applies a one-hour fetch interval with bundled defaults, and
 * starts a fetch whose success activates new values and sets enabled. Most getters read their
 * preference key, fall back to the remote value when it is empty or zero, store it, then parse
 * JSON. JSON getters return empty or default results on a JSONException. The preference cache is
 * the state all getters share.
 */
package br.com.fs.otimizador.config

import android.content.Context
import app.util2.LogUtil
import app.util2.PrefsStore
import br.com.fs.otimizador.service.notification.PushNotificationChannel
import br.com.limpazap.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject

object RemoteConfigHelper {

    /**
     * Set only in initialize; any getter called earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: PrefsStore
    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    /**
     * Becomes true only after a successful fetch; nothing shown resets it, and the getters do not
     * check it.
     */
    var enabled = false
        private set

    /**
     * On failure nothing is activated, so reads keep seeing the defaults or earlier activated
     * values; activate is not awaited, so a getter called right after may still see the old
     * values.
     */
    private object FetchCompleteListener : OnCompleteListener<Void?> {
        override fun onComplete(task: Task<Void?>) {
            if (task.isSuccessful) {
                enabled = true
                remoteConfig.activate()
            }
        }
    }

    /**
     * Sorts ascending by order, so orders 3, 1, 2 come out as 1, 2, 3.
     */
    private class ProductOrderComparator : Comparator<ProductCompany> {
        override fun compare(a: ProductCompany, b: ProductCompany) = compareValues(a.order, b.order)
    }

    fun initialize(context: Context) {
        FirebaseApp.initializeApp(context)
        preferences = PrefsStore.getInstance(context)

        // Runs before the fetch so values cached in an earlier run cannot shadow the ones read in
        // this run.
        clearPreferences()

        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600L)
            .build()
        remoteConfig.setConfigSettingsAsync(settings)
        // The XML defaults answer getString and getLong for any key that has no activated value.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        // With a 3600-second minimum, fetched data younger than an hour is reused without a
        // network request.
        remoteConfig.fetch(3600L).addOnCompleteListener(FetchCompleteListener)
    }

    private fun clearPreferences() {
        preferences.remove("COMPANY_LINK")
        preferences.remove("PRODUCTS_JSON")
        preferences.remove("")
        preferences.remove("SUPPORT_EMAIL")
        preferences.remove("DAYS_REVIEW_FEEDBACK")
        preferences.remove("API_BFF_JSON")
        preferences.remove("POPUP_ANNOUNCEMENT_JSON")
        preferences.remove("NOTIFICATION_CHANNEL")
    }

    /**
     * Returns null when no channel has a matching id, including when the list is empty after a
     * parse error.
     */
    fun getNotificationChannel(channelId: String): PushNotificationChannel? {
        return getNotificationChannels().find {it.id == channelId}
    }

    private fun getNotificationChannels(): List<PushNotificationChannel> {
        var configResult = preferences.getString("NOTIFICATION_CHANNEL", "")
        // HashSet iteration decides the order of the returned list, not the order in the JSON
        // array.
        var list = hashSetOf<PushNotificationChannel>()
        try {
            if (configResult.isNullOrEmpty()) {
                configResult = remoteConfig.getString("notification_channel_json")
                // The text is cached before parsing, so malformed remote JSON is stored and fails
                // on each call until the next initialize.
                preferences.putString("NOTIFICATION_CHANNEL", configResult)
            }
            val json = JSONObject(configResult)
            val arrayNotificationsJson = json.getJSONArray("notifications")
            for (i in 0 until arrayNotificationsJson.length()) {
                val notificationJson = arrayNotificationsJson.getJSONObject(i)
                val idChannel = notificationJson.getString("")
                val channelName = notificationJson.getString("channel")
                val channelDescription = notificationJson.getString("description")
                list.add(PushNotificationChannel(idChannel, channelName, channelDescription))
            }
            return list.toList()
        } catch (err: JSONException) {
            LogUtil.logError("JSON", err)
            return listOf()
        }
    }

    fun getSupportEmail() : String {
        var supportEmail = preferences.getString("SUPPORT_EMAIL", "")
        // An empty remote value is stored as empty, so it is looked up again on every call.
        if (supportEmail.isNullOrEmpty()) {
            supportEmail = remoteConfig.getString("support_email")
            preferences.putString("SUPPORT_EMAIL", supportEmail)
        }
        return supportEmail
    }

    fun getReviewFeedbackDays(): Long {
        var reviewFeedbackDays = preferences.getLong("DAYS_REVIEW_FEEDBACK", 0L)
        // Zero doubles as "not cached", so a remote value of 0 is read from Remote Config again on
        // each call.
        if (reviewFeedbackDays == 0L) {
            reviewFeedbackDays = remoteConfig.getLong("days_review_feedback")
            preferences.putLong("DAYS_REVIEW_FEEDBACK", reviewFeedbackDays)
        }
        return reviewFeedbackDays
    }

    fun getProducts(): List<ProductCompany> {
        var configResult = preferences.getString("PRODUCTS_JSON", "")
        // ProductCompany is a data class, so entries with identical fields collapse into one.
        var list = hashSetOf<ProductCompany>()
        try {
            if (configResult.isNullOrEmpty()) {
                configResult = remoteConfig.getString("products_json")
                preferences.putString("PRODUCTS_JSON", configResult)
            }
            var json = JSONObject(configResult)

            var productsJson = json.getJSONArray("menu_items")

            for (i in 0 until productsJson.length()) {
                val item = productsJson.getJSONObject(i)
                val order = item.getInt("order")
                val title = item.getString("title")
                val icon = item.getString("icon")
                val link = item.getString("link")
                list.add(ProductCompany(order, title, icon, link))
            }

            // An empty menu_items array falls through to the empty list below.
            if (productsJson.length() > 0) {
                // Ties in order keep the set's unspecified iteration order, since the stable sort
                // starts from it.
                return list.sortedWith(ProductOrderComparator()).toList()
            }

        } catch (err: JSONException) {
            LogUtil.logError("JSON", err)
        }
        return listOf()
    }

    fun getCompanyLink(): String {
        var companyLink = preferences.getString("COMPANY_LINK", "")
        if (companyLink.isNullOrEmpty()) {
            companyLink = remoteConfig.getString("company_link")
            preferences.putString("COMPANY_LINK", companyLink)
        }
        return companyLink
    }

    /**
     * Returns an AdConfig with empty strings and zero days when no config text is found or any
     * field is missing.
     */
    fun getAdConfig(): AdConfig {
        var configResult = preferences.getString("", "")
        var adConfig = AdConfig("", "", "", 0)
        try {
            if (configResult.isNullOrEmpty()) {
                configResult = remoteConfig.getString("")
            }
            if (configResult.isEmpty()) {
                return adConfig
            }
            var json = JSONObject(configResult)
            if (json.has("debug")) {
                json = json.getJSONObject("release")
            }
            preferences.putString("", json.toString())

            val applicationId = json.getString("application_id")
            val adUnitBanner = json.getString("ad_unit_banner")
            val adUnitInterstitial = json.getString("ad_unit_interstitial")
            val numberOfDays = json.getLong("interval_days_interstitial")

            adConfig = AdConfig(applicationId, adUnitBanner, adUnitInterstitial, numberOfDays)
        } catch (err: JSONException) {
            LogUtil.logError("JSON", err)
        }

        return adConfig
    }

    /**
     * Always returns an Announcement: when config is missing or malformed, the URL and link stay
     * empty and both dates keep the current time of the call.
     */
    fun getPopupAnnouncement(): Announcement {
        var configResult = preferences.getString("POPUP_ANNOUNCEMENT_JSON", "")

        var beginDate = Calendar.getInstance()
        var endDate = Calendar.getInstance()
        var urlImage = ""
        var linkOffer = ""

        try {
            if (configResult.isNullOrEmpty()) {
                configResult = remoteConfig.getString("popup_announcement_json")
                preferences.putString("POPUP_ANNOUNCEMENT_JSON", configResult)
            }
            var json = JSONObject(configResult)
            urlImage = json.getString("url_image")
            linkOffer = json.getString("link_offer")

            // Dates come as day, month and year parts
            val strBeginDate = json.getString("begin_date")
            val beginDateArray = strBeginDate.split(*charArrayOf())
            // Only a three-part value changes the date; anything else leaves it at the current
            // time.
            if (beginDateArray.size == 3) {
                beginDate.set(Calendar.YEAR, beginDateArray[2].toInt())
                // Calendar months start at zero, so a month part of 12 becomes 11,
                // Calendar.DECEMBER.
                beginDate.set(Calendar.MONTH, beginDateArray[1].toInt() - 1)
                beginDate.set(Calendar.DATE, beginDateArray[0].toInt())
                // The start is midnight of the begin day; milliseconds are not reset and keep the
                // value from getInstance.
                beginDate.set(Calendar.HOUR_OF_DAY, 0)
                beginDate.set(Calendar.MINUTE, 0)
                beginDate.set(Calendar.SECOND, 0)
            }

            val strEndDate = json.getString("end_date")
            val endDateArray = strEndDate.split(*charArrayOf())
            if (endDateArray.size == 3) {
                endDate.set(Calendar.YEAR, endDateArray[2].toInt())
                endDate.set(Calendar.MONTH, endDateArray[1].toInt() - 1)
                endDate.set(Calendar.DATE, endDateArray[0].toInt())
                // The end is the last second of the end day, so the whole end day is covered.
                endDate.set(Calendar.HOUR_OF_DAY, 23)
                endDate.set(Calendar.MINUTE, 59)
                endDate.set(Calendar.SECOND, 59)
            }
        } catch (err: JSONException) {
            LogUtil.logError("JSON", err)
        } catch (err: Exception) {
            LogUtil.logError("Exception", err)
        }

        return Announcement(urlImage, linkOffer, beginDate, endDate)
    }

    fun getApiConfig(): BffApi {
        var configResult = preferences.getString("API_BFF_JSON", "")
        var baseUrl = ""
        var apiMail = ""
        var headers = HashMap<String, String>()

        // Caching sits outside the try, so it happens even when the stored text later fails to
        // parse.
        if (configResult.isNullOrEmpty()) {
            configResult = remoteConfig.getString("api_bff_json")
            preferences.putString("API_BFF_JSON", configResult)
        }
        try {
            // A JSONException keeps whatever was read first: with base_url present but headers
            // missing, baseUrl is set and headers stay empty.
            var json = JSONObject(configResult)
            baseUrl = json.getString("base_url")
            apiMail = json.getString("api_mail")

            val headersJson = json.getJSONArray("headers")

            for (i in 0 until headersJson.length()) {
                val headerStrings = headersJson.getString(i)
                val headerSplit = headerStrings.split(*charArrayOf())
                // Entries with fewer than two parts are dropped, parts after the second are
                // ignored, and a repeated key keeps the later entry's value.
                if (headerSplit.size > 1) {
                    headers[headerSplit[0]] = headerSplit[1]
                }
            }
        } catch (err: JSONException) {
            LogUtil.logError("JSON", err)
        }

        return BffApi(baseUrl, apiMail, headers)
    }

}
