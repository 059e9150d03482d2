/*
 * Runs an in-app rating and support flow as a chain of bottom-sheet dialogs. Each dialog is opened
 * by an observer on a FeedbackViewModel LiveData, and its buttons call back into the view model
 * before closing it. Subclasses must call setupFeedback first, because it creates baseViewModel
 * and registers the observers every dialog depends on. The listener classes in this package get
 * the activity, the inflated view and the dialog, read fields from the view and call baseViewModel
 * through its internal property. State shared across dialogs lives in selectedReason,
 * reportingProblem and mBackDialog.
 */
package br.com.fs.otimizador.feedback

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import br.com.fs.otimizador.util.getImei
import br.com.fs.otimizador.util.isValidEmail
import br.com.fs.otimizador.util.show
import br.com.fs.otimizador.feedback.viewmodel.FeedbackViewModel
import br.com.limpazap.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.android.support.DaggerAppCompatActivity

/**
 * Abstract, so concrete screens inherit the feedback dialogs; the subclass supplies the
 * ViewModelProvider.Factory passed to setupFeedback.
 */
abstract class FeedbackActivity : DaggerAppCompatActivity() {

    /**
     * Lateinit, so any access before initViewModel throws; this is why onBackPressed checks
     * isInitialized first.
     */
    internal lateinit var baseViewModel: FeedbackViewModel
    /**
     * Holds the label of the reason radio button last clicked in either reason dialog, and the
     * action listeners send it with the suggestion. It is empty until a reason is picked.
     */
    internal var selectedReason: String = ""
    /**
     * True while the report-problem flow is open, and showRatingSelect returns early while it is
     * set. Each cancel path of that flow clears it, and so does back.
     */
    private var reportingProblem = false
    /**
     * Holds the last dialog shown among those that assign it. showInternetOffDialog reopens it
     * after a successful retry, so it must already be assigned when that retry runs.
     */
    private lateinit var mBackDialog: BottomSheetDialog

    /**
     * The activity is the owner, so the same FeedbackViewModel instance survives configuration
     * changes.
     */
    fun initViewModel(viewModelFactory: ViewModelProvider.Factory) {
        baseViewModel = ViewModelProvider(
            this@FeedbackActivity,
            viewModelFactory
        ).get(FeedbackViewModel::class.java)
    }

    /**
     * The order matters: observeViewModel reads baseViewModel, which initViewModel assigns.
     */
    fun setupFeedback(viewModelFactory: ViewModelProvider.Factory) {
        initViewModel(viewModelFactory)
        observeViewModel()
    }

    /**
     * The send button goes through RatingFiveActionListener, and cancel reports leaving the app
     * and closes the sheet.
     */
    private fun showRatingFiveStars(rating: Float) {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.rating_five_stars, null)
        view.findViewById<Button>(R.id.ratingFiveAction).setOnClickListener(RatingFiveActionListener(view, this, dialog))
        view.findViewById<Button>(R.id.ratingFiveActionGooglePlay).setOnClickListener {
            baseViewModel.clickOpenGooglePlay()
        }
        view.findViewById<TextView>(R.id.ratingFiveActionCancel).setOnClickListener {
            baseViewModel.clickRatingFiveBackApp(getImei())
            dialog.dismiss()
        }
        // The message field is registered with blacklistView and then watched, so the send button
        // stays enabled only while the field has text.
        baseViewModel.blacklistView(view.findViewById(R.id.ratingFiveMessageEditText))
        view.findViewById<EditText>(R.id.ratingFiveMessageEditText)
            .addTextChangedListener(RatingFiveMessageWatcher(view))
        // The bar on this sheet is fixed at five stars.
        view.findViewById<RatingBar>(R.id.ratingFiveBar).rating = 5.0f
        dialog.setContentView(view)
        dialog.show()
        // saveFeedbackDate runs every time this sheet opens.
        baseViewModel.saveFeedbackDate()
        // Stored so the no-internet dialog can reopen this sheet after a successful retry.
        mBackDialog = dialog
    }

    private fun showRatingFiveThanks() {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.rating_five_stars_thanks, null)
        view.findViewById<Button>(R.id.ratingAction).setOnClickListener {
            baseViewModel.clickOpenGooglePlay()
        }
        view.findViewById<TextView>(R.id.ratingActionCancel).setOnClickListener {
            baseViewModel.dismissFiveStar()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Retry reopens mBackDialog and closes this sheet only when tryInternetAgain returns true;
     * otherwise this sheet stays open for another try.
     */
    private fun showInternetOffDialog() {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.rating_internet_off, null)
        view.findViewById<Button>(R.id.ratingAction).setOnClickListener {
            if (baseViewModel.tryInternetAgain()) {
                mBackDialog.show()
                dialog.dismiss()
            }
        }
        view.findViewById<TextView>(R.id.ratingActionCancel).setOnClickListener {
            baseViewModel.onBackPressed()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * The bar shows the rating that was chosen, and the send button is unlocked by picking a
     * reason.
     */
    private fun showRatingLessFiveStars(rating: Float) {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.rating_less_five_stars, null)
        view.findViewById<Button>(R.id.ratingLessFiveAction).setOnClickListener(
            RatingLessFiveActionListener(
                view,
                this,
                dialog
            )
        )
        view.findViewById<TextView>(R.id.ratingLessFiveActionCancel).setOnClickListener {
            baseViewModel.rateBackAppWithEmail(getImei())
            dialog.dismiss()
        }

        baseViewModel.blacklistView(view.findViewById(R.id.feedbackMessageEditText))
        view.findViewById<RatingBar>(R.id.ratingLessFiveBar).rating = rating

        // All four radio buttons use the same handler, which stores the button's own label text as
        // selectedReason. The cast requires each button to be an AppCompatRadioButton at runtime.
        view.findViewById<RadioButton>(R.id.feedbackRadioFirst).setOnClickListener {
            onRatingReasonSelected((it as AppCompatRadioButton).text.toString(), view)
        }

        view.findViewById<RadioButton>(R.id.feedbackRadioSecond).setOnClickListener {
            onRatingReasonSelected((it as AppCompatRadioButton).text.toString(), view)
        }

        view.findViewById<RadioButton>(R.id.feedbackRadioThird).setOnClickListener {
            onRatingReasonSelected((it as AppCompatRadioButton).text.toString(), view)
        }

        view.findViewById<RadioButton>(R.id.feedbackRadioOther).setOnClickListener {
            onRatingReasonSelected((it as AppCompatRadioButton).text.toString(), view)
        }
        dialog.setContentView(view)
        dialog.show()
        mBackDialog = dialog
    }

    /**
     * Shows nothing while reportingProblem is true.
     */
    private fun showRatingSelect() {
        if (reportingProblem) { return }
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.rating_select, null)
        // The change listener toggles the overlay and the submit button as the stars move; the
        // action listener submits whatever value the bar holds at click time.
        view.findViewById<RatingBar>(R.id.ratingSelectBar)
            .setOnRatingBarChangeListener(RatingSelectChangeListener(view, this, dialog))
        view.findViewById<Button>(R.id.ratingSelectAction)
            .setOnClickListener(RatingSelectActionListener(view, this, dialog))
        view.findViewById<TextView>(R.id.ratingSelectActionCancel).setOnClickListener {
            baseViewModel.cancelRating()
            dialog.dismiss()
        }
        // The title is formatted with the app name taken from resources.
        view.findViewById<TextView>(R.id.ratingTitleTextView).text = getString(R.string.how_are_your_experience_in_app, getString(R.string.app_name))
        dialog.setContentView(view)
        dialog.show()
        mBackDialog = dialog
    }

    /**
     * Support mail form with name, mail and message fields. Three watchers, one per field, each
     * recompute the send button and the reportProblemMailInactiveView overlay from their own text
     * plus the other two fields.
     */
    private fun showReportProblemMail() {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.feedback_mail, null)
        view.findViewById<Button>(R.id.reportProblemMailAction).setOnClickListener(
            ReportProblemMailListener(
                view,
                this,
                dialog
            )
        )
        view.findViewById<TextView>(R.id.reportProblemMailActionCancel).setOnClickListener {
            baseViewModel.onBackPressed()
            reportingProblem = false
            dialog.dismiss()
        }

        baseViewModel.blacklistView(view.findViewById(R.id.reportProblemNameEditText))
        view.findViewById<EditText>(R.id.reportProblemNameEditText)
            .addTextChangedListener(ReportProblemNameWatcher(view))
        baseViewModel.blacklistView(view.findViewById(R.id.reportProblemMailEditText))
        // Validity of the mail field is published through its error property, which the name and
        // message watchers read.
        view.findViewById<EditText>(R.id.reportProblemMailEditText).addTextChangedListener(object :
            TextWatcher {
            // Runs after onTextChanged for the same edit. A valid address clears the error and the
            // focus; an invalid one sets the error and forces the button off, so the other
            // watchers see error != null on their next change.
            override fun afterTextChanged(s: Editable) {
                if (s.toString().isValidEmail()) {
                    view.findViewById<EditText>(R.id.reportProblemMailEditText).error = null
                    view.findViewById<EditText>(R.id.reportProblemMailEditText).clearFocus()
                } else {
                    view.findViewById<Button>(R.id.reportProblemMailAction).isEnabled = false
                    view.findViewById<EditText>(R.id.reportProblemMailEditText).error =
                        getString(R.string.message_write_mail_valid)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Recomputes from the new mail text plus the current name and message. For example, an
            // empty name field keeps the overlay shown and the button disabled whatever is typed
            // here.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                view.findViewById<View>(R.id.reportProblemMailInactiveView).show(
                    s.toString().isEmpty() || view.findViewById<EditText>(R.id.reportProblemNameEditText).text.toString().isEmpty()
                            || !s.toString().isValidEmail()
                            || view.findViewById<EditText>(R.id.reportProblemMessageEditText).text.toString().isEmpty()
                )

                view.findViewById<Button>(R.id.reportProblemMailAction).isEnabled =
                    s.toString().isNotEmpty() && view.findViewById<EditText>(R.id.reportProblemNameEditText).text.toString().isNotEmpty()
                            && s.toString().isValidEmail()
                            && view.findViewById<EditText>(R.id.reportProblemMessageEditText).text.toString().isNotEmpty()
            }
        })
        baseViewModel.blacklistView(view.findViewById(R.id.reportProblemMessageEditText))
        view.findViewById<EditText>(R.id.reportProblemMessageEditText)
            .addTextChangedListener(ReportProblemMessageWatcher(view))
        dialog.setContentView(view)
        dialog.show()
        mBackDialog = dialog
    }

    /**
     * Appends the package name to the given prefix; a prefix ending in "?id=" with package
     * com.example.app gives "...?id=com.example.app". When no activity can handle the intent,
     * nothing happens.
     */
    private fun openStoreUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("$url$packageName"))
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Any pick enables sending, since the handler does not check which reason was chosen.
     */
    private fun onRatingReasonSelected(reason: String, view: View) {
        selectedReason = reason
        view.findViewById<View>(R.id.ratingLessFiveInactiveView).show(false)
        view.findViewById<Button>(R.id.ratingLessFiveAction).isEnabled = true
    }

    /**
     * Same as onRatingReasonSelected, but uses the overlay and button ids of the report_problem
     * layout.
     */
    private fun onReportReasonSelected(reason: String, view: View) {
        selectedReason = reason
        view.findViewById<View>(R.id.reportProblemInactiveView).show(false)
        view.findViewById<Button>(R.id.reportProblemAction).isEnabled = true
    }

    /**
     * Each LiveData maps to one dialog. Because the activity is the lifecycle owner, observers
     * fire only while it is started and are removed when it is destroyed.
     */
    private fun observeViewModel() {
        baseViewModel.getOpenGooglePlay().observe(this, Observer {
            // Tries the market: scheme first; if no app handles it, it falls back to the web URL,
            // which openStoreUrl launches only when something resolves it.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                openStoreUrl("https://play.google.com/store/apps/details?id=")
            }
        })

        baseViewModel.getShowRatingPrompt().observe(this, Observer {
            showRatingSelect()
        })

        baseViewModel.getFiveStarRating().observe(this, Observer { rating ->
            showRatingFiveStars(rating)
        })

        baseViewModel.getFeedbackSent().observe(this, Observer {
            showRatingFiveThanks()
        })
        baseViewModel.getLowRating().observe(this, Observer { rating ->
            showRatingLessFiveStars(rating)
        })
        baseViewModel.getSuggestionSent().observe(this, Observer {
            showRatingLessFiveThanks()
        })
        baseViewModel.getTalkToSupport().observe(this, Observer {
            showReportProblemMail()
        })
        baseViewModel.getEmailStatus().observe(this, Observer { email ->
            showFeedbackAfterMail(email)
        })
        baseViewModel.getNoInternet().observe(this, Observer {
            showInternetOffDialog()
        })
    }

    /**
     * The address received from the view model is inserted into the
     * do_you_receive_response_by_mail text.
     */
    private fun showFeedbackAfterMail(email: String) {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.feedback_after_mail, null)
        view.findViewById<TextView>(R.id.feedbackAfterMailActionCancel).setOnClickListener {
            baseViewModel.onBackPressed()
            reportingProblem = false
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.feedbackSubDescriptionTextView).text = getString(R.string.do_you_receive_response_by_mail, email)
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * The action opens the support mail flow through clickTalkToSupport, and cancel ends the flow
     * and clears reportingProblem.
     */
    private fun showRatingLessFiveThanks() {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.rating_less_five_stars_thanks, null)
        view.findViewById<Button>(R.id.feedbackAction).setOnClickListener {
            baseViewModel.clickTalkToSupport()
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.feedbackActionCancel).setOnClickListener {
            baseViewModel.onBackPressed()
            reportingProblem = false
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
        mBackDialog = dialog
    }

    /**
     * Sets reportingProblem before building the sheet, so a rating prompt that arrives while this
     * sheet is open is ignored by showRatingSelect.
     */
    fun showReportProblem() {
        reportingProblem = true
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.report_problem, null)
        view.findViewById<Button>(R.id.reportProblemAction)
            .setOnClickListener(ReportProblemActionListener(view, this, dialog))
        view.findViewById<TextView>(R.id.reportProblemActionCancel).setOnClickListener {
            baseViewModel.reportProblemBackApp()
            reportingProblem = false
            dialog.dismiss()
        }
        baseViewModel.blacklistView(view.findViewById(R.id.feedbackMessageEditText))
        view.findViewById<RadioButton>(R.id.feedbackRadioFirst).setOnClickListener {
            onReportReasonSelected((it as AppCompatRadioButton).text.toString(), view)
        }

        view.findViewById<RadioButton>(R.id.feedbackRadioSecond).setOnClickListener {
            onReportReasonSelected((it as AppCompatRadioButton).text.toString(), view)
        }

        view.findViewById<RadioButton>(R.id.feedbackRadioThird).setOnClickListener {
            onReportReasonSelected((it as AppCompatRadioButton).text.toString(), view)
        }

        view.findViewById<RadioButton>(R.id.feedbackRadioOther).setOnClickListener {
            onReportReasonSelected((it as AppCompatRadioButton).text.toString(), view)
        }
        dialog.setContentView(view)
        dialog.show()
        mBackDialog = dialog
    }

    /**
     * The guard keeps a back press that comes before setupFeedback away from the lateinit view
     * model. After setup, back clears reportingProblem and resets the view model's rating state.
     */
    override fun onBackPressed() {
        if (::baseViewModel.isInitialized) {
            reportingProblem = false
            baseViewModel.resetRating()
        }
    }

    /**
     * Both delegates need setupFeedback to have run, since baseViewModel is lateinit.
     */
    fun checkRatingPrompt() {
        baseViewModel.checkRatingPrompt()
    }

    fun isFirstDelete() = baseViewModel.isFirstDelete()
}
