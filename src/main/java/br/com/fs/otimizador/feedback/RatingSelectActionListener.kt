/*
 * Submit handler for the rating prompt. It reads the bar's value at click time, hands it to
 * submitRating and dismisses the sheet; the view model's LiveData observers then decide which
 * follow-up dialog appears.
 */
package br.com.fs.otimizador.feedback

import android.view.View
import android.widget.RatingBar
import br.com.limpazap.R
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class RatingSelectActionListener(
    private val view: View,
    private val activity: FeedbackActivity,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.baseViewModel.submitRating(view.findViewById<RatingBar>(R.id.ratingSelectBar).rating)
        dialog.dismiss()
    }
}
