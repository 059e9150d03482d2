/*
 * Drives the feedback sheets from a category screen or the home drawer and checks what each step
 * leaves behind: stored preferences, Smartlook events, started intents and the mail a local
 * MailApiServer receives. The helpers always act on the latest dialog shown, and each click idles
 * the main looper, so a chain of clicks walks from one sheet to the next. Event checks take a mark
 * of the tracked-event count before acting and look only past it, so events from setup never
 * match.
 */
package br.com.fs.otimizador.feedback

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import app.util2.PrefsStore
import br.com.fs.otimizador.connectWifi
import br.com.fs.otimizador.features.application.whatsapp.home.ui.HomeActivity
import br.com.fs.otimizador.features.application.whatsapp.images.ui.ImageActivity
import br.com.fs.otimizador.grantPermissions
import br.com.fs.otimizador.idle
import br.com.fs.otimizador.installViewer
import br.com.fs.otimizador.idleUntil
import br.com.fs.otimizador.startProcess
import br.com.limpazap.R
import com.google.android.material.navigation.NavigationView
import com.smartlook.sdk.smartlook.Smartlook
import mailapi.MailApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/**
 * The rating prompt, problem report and e-mail form sheets of FeedbackActivity. The prompt is
 * driven by the stored state a first delete leaves (IS_FIRST_DELETE false) and the category
 * screen's own checkRatingPrompt call when its lists load: a real delete never finishes under
 * Robolectric, whose MediaScannerConnection never calls back.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The preference file holding the IS_FIRST_DELETE, LAST_RATING and LAST_DATE_FEEDBACK keys
     * these tests set and read.
     */
    private val prefs get() = app.getSharedPreferences("shared_preference", Context.MODE_PRIVATE)
    /**
     * Set only by tests that start a mail server; null elsewhere, so stopServer then does nothing.
     */
    private var server: MailApiServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    /** A category screen after the first delete: its lists ask for the rating prompt. */
    private fun openAfterFirstDelete(): ImageActivity {
        startProcess()
        // commit writes synchronously, so the state is in place before the screen checks it while
        // starting.
        prefs.edit().putBoolean("IS_FIRST_DELETE", false).commit()
        // setup runs the activity up to resumed; idle lets its lists load and the prompt they ask
        // for appear.
        return Robolectric.buildActivity(ImageActivity::class.java).setup().get().also { idle() }
    }

    private fun sheet(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    private fun <T : View> view(id: Int): T = sheet().findViewById<T>(id)!!

    private fun click(id: Int) {
        view<View>(id).performClick()
        // Lets the work the click posted, such as showing the next sheet, run before the next
        // lookup.
        idle()
    }

    private fun type(id: Int, text: String) = view<EditText>(id).setText(text)

    private fun rate(stars: Float) {
        // The bar's value is set directly; only the action click submits it.
        view<RatingBar>(R.id.ratingSelectBar).rating = stars
        click(R.id.ratingSelectAction)
    }

    private fun eventsFrom(mark: Int) = Smartlook.getTrackedEvents().drop(mark)

    /**
     * Matching the name plus a space keeps a longer event name with the same prefix out, and
     * single fails on none or on two.
     */
    private fun event(mark: Int, name: String) = eventsFrom(mark).single { it.startsWith("$name ") }

    /** From a report on [activity] through its thanks sheet to "talk to support": the e-mail form. */
    private fun openMailForm(activity: FeedbackActivity) {
        // The report path: any reason, send, then the thanks sheet's action, which opens the mail
        // form.
        activity.showReportProblem()
        click(R.id.feedbackRadioOther)
        click(R.id.reportProblemAction)
        click(R.id.feedbackAction)
    }

    /**
     * Stores the mail API config in PrefsStore with its base URL on the loopback port; a path
     * other than the server's gets an error answer.
     */
    private fun pointMailApiAt(port: Int, path: String = "mail/send") = PrefsStore.getInstance(app).putString(
        "API_BFF_JSON", """{"base_url":"http://127.0.0.1:$port/","api_mail":"$path","headers":["X-App: media-cleaner"]}""")

    private fun replySheetShown() = ShadowDialog.getLatestDialog()
        ?.findViewById<TextView>(R.id.feedbackSubDescriptionTextView)?.takeIf { it.isShown } != null

    private fun fillMailForm(email: String) {
        type(R.id.reportProblemNameEditText, "Ana")
        type(R.id.reportProblemMessageEditText, "Nada aparece")
        type(R.id.reportProblemMailEditText, email)
    }

    private fun View.findViewWithText(text: String): View =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single()

    @Test
    fun fiveStarsSendsSuggestionAndOpensStorePage() {
        val activity = openAfterFirstDelete()
        connectWifi()
        assertEquals("Como está sendo sua experiência com o Limpador de mídia?", view<TextView>(R.id.ratingTitleTextView).text)
        assertTrue("the link under the disabled button has height", view<View>(R.id.ratingSelectActionCancel).height > 0)
        val mark = Smartlook.getTrackedEvents().size
        rate(5f)
        // The stars picked carry over to the five-star sheet and into LAST_RATING.
        assertEquals(5f, view<RatingBar>(R.id.ratingFiveBar).rating)
        assertEquals(5f, prefs.getFloat("LAST_RATING", 0f))

        // No store app: the web page; with the store app: its market link.
        shadowOf(app).checkActivities(true)
        installViewer("com.android.chrome") { addDataScheme("https") }
        click(R.id.ratingFiveActionGooglePlay)
        // With only a browser for https, the button opens the store's web page.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=br.com.limpazap"),
            shadowOf(activity).nextStartedActivity?.data)
        // Once a market handler exists, the same button uses the market link instead;
        // nextStartedActivity consumed the first intent, so only this one is seen.
        installViewer("com.android.vending") { addDataScheme("market") }
        click(R.id.ratingFiveActionGooglePlay)
        assertEquals(Uri.parse("market://details?id=br.com.limpazap"), shadowOf(activity).nextStartedActivity?.data)

        type(R.id.ratingFiveMessageEditText, "Muito bom")
        click(R.id.ratingFiveAction)
        assertTrue(event(mark, "rating_data").contains("rating=5.0, suggestion=Muito bom"))
        assertEquals(activity.getString(R.string.not_now), view<TextView>(R.id.ratingActionCancel).text)
    }

    @Test
    fun lowRatingAsksReasonThenThanksThenSupportForm() {
        val activity = openAfterFirstDelete()
        connectWifi()
        val mark = Smartlook.getTrackedEvents().size
        rate(3f)
        assertEquals(3f, view<RatingBar>(R.id.ratingLessFiveBar).rating)
        assertFalse(view<View>(R.id.ratingLessFiveAction).isEnabled)
        click(R.id.feedbackRadioThird)
        type(R.id.feedbackMessageEditText, "Muitos passos")
        click(R.id.ratingLessFiveAction)

        val reason = activity.getString(R.string.rating_reason_third)
        // The event carries the reason's text from resources, not its radio id.
        assertTrue(event(mark, "rating_data").contains("option=$reason, rating=3.0, suggestion=Muitos passos"))
        // Sending also stamps LAST_DATE_FEEDBACK, which starts the wait before the next prompt.
        assertTrue(prefs.getLong("LAST_DATE_FEEDBACK", 0L) > 0L)
        click(R.id.feedbackAction)
        assertNotNull(sheet().findViewById(R.id.reportProblemMailAction))
        assertTrue("click_rating_talk_support" in eventsFrom(mark))
    }

    @Test
    fun offlineRatingOffersRetryThatReopensTheRatingSheet() {
        // No connectWifi here, so the rating is sent while offline.
        openAfterFirstDelete()
        val ratingSheet = sheet()
        rate(4f)
        assertEquals(4f, prefs.getFloat("LAST_RATING", 0f))
        val offline = sheet()
        assertEquals(app.getString(R.string.try_again), view<TextView>(R.id.ratingAction).text)

        click(R.id.ratingAction)
        assertTrue(offline.isShowing)
        connectWifi()
        click(R.id.ratingAction)
        assertFalse(offline.isShowing)
        // Retrying once online closes the offline sheet, and the rating sheet underneath is again
        // the latest dialog, the same instance.
        assertTrue(ratingSheet === sheet())
    }

    @Test
    fun ratingPromptNeedsFirstDeleteLowRatingAndElapsedInterval() {
        startProcess()
        val activity = Robolectric.buildActivity(ImageActivity::class.java).setup().get()
        idle()
        // True only if checkRatingPrompt showed a new dialog, measured by the count of shown
        // dialogs before and after.
        fun prompted(): Boolean {
            val shown = ShadowDialog.getShownDialogs().size
            activity.checkRatingPrompt()
            idle()
            return ShadowDialog.getShownDialogs().size > shown
        }
        val day = TimeUnit.DAYS.toMillis(1)
        assertFalse(prompted()) // nothing deleted yet
        prefs.edit().putBoolean("IS_FIRST_DELETE", false).putFloat("LAST_RATING", 5f).commit()
        assertFalse(prompted())
        // days_review_feedback is 7
        prefs.edit().putFloat("LAST_RATING", 4f).putLong("LAST_DATE_FEEDBACK", System.currentTimeMillis() - 6 * day).commit()
        // Rating 4 but only 6 days since the last feedback: too soon.
        assertFalse(prompted())
        prefs.edit().putLong("LAST_DATE_FEEDBACK", System.currentTimeMillis() - 7 * day - 60_000).commit()
        // 7 days plus one minute is past the interval, so the prompt shows.
        assertTrue(prompted())
        assertFalse(prompted()) // not twice
        // A rating needs one star at least; "Not now" ends the flow, so the next delete asks again.
        view<RatingBar>(R.id.ratingSelectBar).rating = 1f
        assertTrue(view<View>(R.id.ratingSelectAction).isEnabled)
        view<RatingBar>(R.id.ratingSelectBar).rating = 0f
        assertFalse(view<View>(R.id.ratingSelectAction).isEnabled)
        click(R.id.ratingSelectActionCancel)
        assertTrue(prompted())
    }

    @Test
    fun reportProblemFromDrawerSendsProblemDataThenThanksAndSupport() {
        startProcess()
        connectWifi()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        grantPermissions(activity)
        idle()
        val mark = Smartlook.getTrackedEvents().size
        // Finds the drawer item by its Portuguese title; the click goes to the title's parent
        // view.
        val item = activity.findViewById<NavigationView>(R.id.navNavigationView)!!.findViewWithText("Relatar um problema")
        (item.parent as View).performClick()
        idle()

        assertFalse(view<View>(R.id.reportProblemAction).isEnabled)
        click(R.id.feedbackRadioSecond)
        type(R.id.feedbackMessageEditText, "Fecha ao abrir vídeos")
        click(R.id.reportProblemAction)
        val reason = activity.getString(R.string.problem_reason_second)
        assertTrue(event(mark, "problem_data").contains("option=$reason, suggestion=Fecha ao abrir vídeos"))
        assertEquals(activity.getString(R.string.talk_to_support), view<TextView>(R.id.feedbackAction).text)
        click(R.id.feedbackAction)
        assertNotNull(sheet().findViewById(R.id.reportProblemMailAction))
    }

    @Test
    fun mailFormPostsToMailApiAndShowsReplyAddress() {
        startProcess()
        connectWifi()
        // Port 0 is passed and the port the server reports is what the config points at.
        server = MailApiServer(0, "mail/send").apply { start() }
        pointMailApiAt(server!!.port)
        val activity = Robolectric.buildActivity(ImageActivity::class.java).setup().get()
        openMailForm(activity)
        // The send button stays off until name, message and e-mail are filled, going by the next
        // two checks.
        assertFalse(view<View>(R.id.reportProblemMailAction).isEnabled)
        fillMailForm("ana@exemplo.com")
        assertTrue(view<View>(R.id.reportProblemMailAction).isEnabled)
        click(R.id.reportProblemMailAction)

        // The reply sheet appears only after the post returns, so the test waits for it.
        assertTrue(idleUntil { replySheetShown() })
        assertEquals("Você receberá a resposta no e-mail ana@exemplo.com.",
            view<TextView>(R.id.feedbackSubDescriptionTextView).text.toString())
        val mail = server!!.mails.single()
        // Sender is the user's address, recipient the support address, subject the bracketed app
        // name, and the body lists name, e-mail and message on separate lines.
        assertEquals(listOf("ana@exemplo.com", "suporte@example.com", "[Limpador de mídia]",
            "Nome: Ana\nE-mail: ana@exemplo.com\nMensagem: Nada aparece"),
            listOf(mail.sender, mail.to, mail.subject, mail.body))
    }

    @Test
    fun mailFormRefusesInvalidEmailUntilCorrected() {
        startProcess()
        connectWifi()
        openMailForm(Robolectric.buildActivity(ImageActivity::class.java).setup().get())
        fillMailForm("ana@exemplo")
        // Refusal shows three ways at once: the field's error, the disabled button and the
        // inactive overlay.
        assertEquals(app.getString(R.string.message_write_mail_valid), view<EditText>(R.id.reportProblemMailEditText).error)
        assertFalse(view<View>(R.id.reportProblemMailAction).isEnabled)
        assertTrue(view<View>(R.id.reportProblemMailInactiveView).isShown)

        type(R.id.reportProblemMailEditText, "ana@exemplo.com")
        assertNull(view<EditText>(R.id.reportProblemMailEditText).error)
        assertTrue(view<View>(R.id.reportProblemMailAction).isEnabled)
        assertFalse(view<View>(R.id.reportProblemMailInactiveView).isShown)
    }

    @Test
    fun mailApiErrorOrDownShowsNoReplySheet() {
        startProcess()
        connectWifi()
        server = MailApiServer(0, "mail/send").apply { start() }
        val activity = Robolectric.buildActivity(ImageActivity::class.java).setup().get()
        // Each attempt reopens the whole flow on the same activity and expects no reply sheet
        // within the bounded wait.
        fun sendShowsNoReply() {
            openMailForm(activity)
            fillMailForm("ana@exemplo.com")
            click(R.id.reportProblemMailAction)
            assertFalse(idleUntil(2_000) { replySheetShown() })
        }
        pointMailApiAt(server!!.port, "mail/other") // the server answers 404
        sendShowsNoReply()
        // With the server stopped the post cannot connect, which must also end without a reply
        // sheet.
        server!!.stop() // nothing listens
        sendShowsNoReply()
    }
}
