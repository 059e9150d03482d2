/*
 * Drives the rating prompt, problem report and support email screens, which observe its LiveData
 * and call its click methods. Each click logs the same event to analytics and to the session
 * recorder, checks connectivity, and only then posts a result. The showingFeedback flag, set by
 * checkRatingPrompt and cleared by cancel, back, dismiss or reset, decides whether an action
 * counts as the rating flow or the problem flow. submitRating stores the rating that later bundles
 * report, and saveFeedbackDate stamps the time that gates the next prompt.
 */
package br.com.fs.otimizador.feedback.viewmodel

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.EventTracker
import app.application.AppContext
import app.util.isMobileDataEnabled
import app.util.isWifiEnabled
import app.util2.PrefsStore
import br.com.fs.otimizador.config.RemoteConfigHelper
import br.com.fs.otimizador.config.SmartlookTracker
import br.com.fs.otimizador.util.formatDateTime
import br.com.fs.otimizador.service.mail.MailRequest
import br.com.fs.otimizador.service.mail.MailResponse
import br.com.fs.otimizador.service.mail.MailSender
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FeedbackViewModel @Inject constructor(private val analytics: EventTracker,
                                            private val preferences: PrefsStore,
                                            private val appRecord: SmartlookTracker) : ViewModel() {

    /**
     * True from a shown rating prompt until cancel, back or dismiss; it picks the rating or
     * problem event names.
     */
    private var showingFeedback: Boolean = false
    /**
     * This is the last value passed to submitRating, and it stays 0 until then. sendRatingBundle,
     * sendFeedbackEvent and handleRating read it instead of taking a parameter.
     */
    private var rating: Float = 0F

    /**
     * Each stream is written only inside this class and exposed read-only through its getter.
     * Values are posted by setting value, which LiveData requires on the main thread.
     */
    private val openGooglePlay = MutableLiveData<Boolean>()
    private val showRatingPrompt = MutableLiveData<Boolean>()
    private val fiveStarRating = MutableLiveData<Float>()
    private val feedbackSent = MutableLiveData<Boolean>()
    private val lowRating = MutableLiveData<Float>()
    private val suggestionSent = MutableLiveData<Boolean>()
    private val emailStatus = MutableLiveData<String>()
    private val talkToSupport = MutableLiveData<Boolean>()
    private val noInternet = MutableLiveData<Boolean>()

    /**
     * Holds the address from the last sendEmail made while online; it is posted to emailStatus
     * only when that mail succeeds.
     */
    private var email: String = ""

    @Suppress("SameParameterValue")
    private fun sendRatingBundle(imei: String) {
        // The bundle reports the stored rating field, so submitRating must have run first for the
        // value to be meaningful.
        val bundle = Bundle()
        bundle.putString("imei", imei)
        bundle.putString("date", Calendar.getInstance().time.time.formatDateTime())
        bundle.putString("rating", rating.toString())
        logEvent("rating_simple", bundle)
    }

    private fun sendFeedbackEvent(imei: String, message: String, optionSelected: String = "") {
        // In the rating flow, date and rating come from a new Feedback and the event is
        // rating_data. Otherwise the event is problem_data, which carries no rating.
        // optionSelected defaults to empty, so five-star suggestions log an empty option.
        if (showingFeedback) {
            val feedback = Feedback(rating, optionSelected, message)

            val bundle = Bundle()
            bundle.putString("imei", imei)
            bundle.putString("date", feedback.date)
            bundle.putString("rating", feedback.rating.toString())
            bundle.putString("option", feedback.ratingOption)
            bundle.putString("suggestion", feedback.suggestion)
            logEvent("rating_data", bundle)

        } else {
            val bundle = Bundle()
            bundle.putString("imei", imei)
            bundle.putString("date", Calendar.getInstance().time.time.formatDateTime())
            bundle.putString("option", optionSelected)
            bundle.putString("suggestion", message)
            logEvent("problem_data", bundle)
        }
    }

    @Suppress("SameParameterValue")
    private fun checkInternet(showError: Boolean = true): Boolean {
        // The device counts as online if either isWifiEnabled or isMobileDataEnabled returns true.
        // With showError false, nothing is posted to noInternet.
        val context = AppContext.getAppContext()
        val internetAvailable = context.isWifiEnabled() ||
                context.isMobileDataEnabled()
        if (showError && !internetAvailable) {
            noInternet.value = true
        }
        return internetAvailable
    }

    private fun handleRating() {
        // Only exactly 5F goes to fiveStarRating; for example, 4.5 goes to lowRating.
        if (rating == 5F) {
            fiveStarRating.value = rating
        } else {
            lowRating.value = rating
        }
    }

    private fun shouldAskForFeedback(): Boolean {
        val days = RemoteConfigHelper.getReviewFeedbackDays()
        return isTimeElapsed("LAST_DATE_FEEDBACK", days)
    }

    /**
     * A missing key reads as 0L, which always returns true. Otherwise whole days are counted,
     * truncated by TimeUnit.convert: with 2.9 days elapsed, diffInDays is 2, so days = 3 gives
     * false.
     */
    private fun isTimeElapsed(field: String, days: Long): Boolean {
        val lastTimeMillis = preferences.getLong(field, 0L)
        val lastTime = Calendar.getInstance()
        lastTime.timeInMillis = lastTimeMillis
        val now = Calendar.getInstance()

        val diff = now.time.time - lastTime.time.time
        val diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
        return ((lastTimeMillis == 0L) || (diffInDays >= days))
    }

    private fun hasLowRating(): Boolean {
        // A missing LAST_RATING reads as 0F, which counts as low, so the prompt is not blocked
        // before any rating has been stored.
        val lastRating = preferences.getFloat("LAST_RATING", 0F)
        return (lastRating < 5F)
    }

    //<editor-fold desc="Analytics">
    private fun logEvent(event: String, bundle: Bundle? = null) {
        analytics.logEvent(event, bundle)
        appRecord.trackEvent(event, bundle)
    }
    //</editor-fold>

    private fun onMailResultFeedback(response: MailResponse?) {
        // A null or failed response leaves emailStatus unchanged, and no error is posted.
        if (response != null) {
            if (response.success) {
                emailStatus.value = email
            }
        }
    }

    //<editor-fold desc="Five Stars">
    fun clickRatingFiveBackApp(imei: String) {
        logEvent("click_rating_five_back_app")
        sendRatingBundle(imei)
    }

    fun sendFiveStarSuggestion(imei: String, message: String) {
        logEvent("click_rating_five_send_suggestion")
        // When offline, feedbackSent is not posted; checkInternet posts noInternet instead. The
        // click event above is logged either way.
        if (checkInternet()) {
            sendFeedbackEvent(imei, message)
            feedbackSent.value = true
        }
    }

    fun getFiveStarRating(): LiveData<Float> {
        return fiveStarRating
    }

    fun getFeedbackSent(): LiveData<Boolean> {
        return feedbackSent
    }

    fun dismissFiveStar() {
        logEvent("click_rating_five_back_app")
        showingFeedback = false
    }

    fun clickOpenGooglePlay() {
        logEvent("click_rating_open_googleplay")
        openGooglePlay.value = true
    }

    fun getOpenGooglePlay(): LiveData<Boolean> {
        return openGooglePlay
    }

    /**
     * Any rating of 1 or more is positive; for example, 0.5 gives false. isLowRating uses the same
     * split at 1.
     */
    fun isPositiveRating(rating: Float): Boolean {
        return (rating >= 1f)
    }
    //</editor-fold>

    //<editor-fold desc="Problem">
    fun sendSuggestion(imei: String, message: String, optionSelected: String) {
        if (showingFeedback) {
            logEvent("click_rating_send_suggestion")
        } else {
            logEvent("click_report_problem")
        }
        if (checkInternet()) {
            // Only the rating flow stamps LAST_DATE_FEEDBACK, restarting the wait that
            // shouldAskForFeedback measures; a problem report leaves it unchanged.
            if (showingFeedback) {
                saveFeedbackDate()
            }
            sendFeedbackEvent(imei, message, optionSelected)
            suggestionSent.value = true
        }
    }

    fun getSuggestionSent(): LiveData<Boolean> {
        return suggestionSent
    }
    //</editor-fold>

    //<editor-fold desc="Email">
    fun getTalkToSupport(): LiveData<Boolean> {
        return talkToSupport
    }

    fun clickTalkToSupport() {
        if (showingFeedback) {
            logEvent("click_rating_talk_support")
        } else {
            logEvent("click_problem_talk_support")
        }
        if (checkInternet()) {
            talkToSupport.value = true
        }
    }

    fun sendEmail(email: String, subject: String, message: String) {
        if (checkInternet()) {
            // The address is stored before sending so that onMailResultFeedback can post it when
            // the asynchronous result arrives. The request is built from the user's address, the
            // support address from remote config, the subject and the message.
            this.email = email
            val request = MailRequest(
                    email,
                    RemoteConfigHelper.getSupportEmail(),
                    subject,
                    message)
            if (showingFeedback) {
                logEvent("click_rating_send_email")
            } else {
                logEvent("click_report_problem_send")
            }
            val mailSender = MailSender()
            mailSender.send(request) {
                onMailResultFeedback(it)
            }
        }
    }

    fun getEmailStatus(): LiveData<String> {
        return emailStatus
    }
    //</editor-fold>

    //<editor-fold desc="Rating">
    fun getNoInternet(): LiveData<Boolean> {
        return noInternet
    }

    fun getLowRating(): LiveData<Float> {
        return lowRating
    }

    fun isLowRating(rating: Float): Boolean {
        return (rating < 1f)
    }

    fun getShowRatingPrompt(): LiveData<Boolean> {
        return showRatingPrompt
    }

    fun tryInternetAgain(): Boolean {
        logEvent("click_rating_try_internet")
        // This is a silent check: it posts nothing and returns the result for the caller to act
        // on.
        return checkInternet(false)
    }

    fun blacklistView(view: View) {
        appRecord.blacklistView(view)
    }

    fun checkRatingPrompt() {
        // All four checks must hold. IS_FIRST_DELETE defaults to true, so nothing shows until it
        // is stored as false. The showingFeedback check keeps a second call from reposting while a
        // prompt is already up.
        if (!isFirstDelete() && hasLowRating() && shouldAskForFeedback() && !showingFeedback) {
            showingFeedback = true
            showRatingPrompt.value = true
        }
    }

    fun rateBackAppWithEmail(imei: String) {
        logEvent("click_rating_back_app")
        sendRatingBundle(imei)
        // This stamps the current time, so the prompt stays suppressed for the remote-config
        // number of days.
        saveFeedbackDate()
    }

    fun cancelRating() {
        logEvent("click_rating_cancel")
        showingFeedback = false
    }

    fun reportProblemBackApp() {
        logEvent("click_report_problem_back_app")
    }

    fun isFirstDelete(): Boolean {
        return preferences.getBoolean("IS_FIRST_DELETE", true)
    }

    fun saveFeedbackDate() {
        preferences.putLong("LAST_DATE_FEEDBACK", Calendar.getInstance().timeInMillis)
    }

    fun onBackPressed() {
        // The event name is chosen from the flag before it is cleared below.
        if (showingFeedback) {
            logEvent("click_rating_back_app")
        } else {
            logEvent("click_report_problem_back_app")
        }
        showingFeedback = false
    }

    fun resetRating() {
        showingFeedback = false
    }

    fun submitRating(rating: Float) {
        // The rating is stored even when offline, but results are only posted when connected.
        preferences.putFloat("LAST_RATING", rating)
        // The field is set before handleRating reads it; showingFeedback is left unchanged.
        this.rating = rating
        logEvent("click_rating_select_send_feedback")
        if (checkInternet()) {
            handleRating()
        }
    }
    //</editor-fold>
}
