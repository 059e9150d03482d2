/*
 * Send handler for the five-star sheet. It reads the message field from the inflated view, passes
 * it with activity.getImei() to sendFiveStarSuggestion, then dismisses the sheet.
 * RatingFiveMessageWatcher keeps this button enabled only while the message is non-empty.
 */
package br.com.fs.otimizador.feedback

import android.view.View
import android.widget.EditText
import br.com.limpazap.R
import br.com.fs.otimizador.util.getImei
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class RatingFiveActionListener(
    private val view: View,
    private val activity: FeedbackActivity,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val message = view.findViewById<EditText>(R.id.ratingFiveMessageEditText).text.toString()
        activity.baseViewModel.sendFiveStarSuggestion(activity.getImei(), message)
        dialog.dismiss()
    }
}
