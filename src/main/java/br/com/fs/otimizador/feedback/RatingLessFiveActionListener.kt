/*
 * Send handler for the low-rating sheet. It passes activity.getImei(), the feedbackMessageEditText
 * text and activity.selectedReason to sendSuggestion, then closes the sheet. The message may be
 * empty, because only picking a reason unlocks the button.
 */
package br.com.fs.otimizador.feedback

import android.view.View
import android.widget.EditText
import br.com.limpazap.R
import br.com.fs.otimizador.util.getImei
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class RatingLessFiveActionListener(
    private val view: View,
    private val activity: FeedbackActivity,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.baseViewModel.sendSuggestion(
            activity.getImei(),
            view.findViewById<EditText>(R.id.feedbackMessageEditText).text.toString(),
            activity.selectedReason
        )
        dialog.dismiss()
    }
}
