/*
 * Reacts to star changes on the rating prompt, with both thresholds decided by the view model.
 */
package br.com.fs.otimizador.feedback

import android.view.View
import android.widget.Button
import android.widget.RatingBar
import br.com.limpazap.R
import br.com.fs.otimizador.util.show
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class RatingSelectChangeListener(
    private val view: View,
    private val activity: FeedbackActivity,
    private val dialog: BottomSheetDialog
) :
    RatingBar.OnRatingBarChangeListener {

    /**
     * The overlay follows isLowRating and the button follows isPositiveRating, each on its own.
     * fromUser is not checked, so changes made in code update both as well.
     */
    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        view.findViewById<View>(R.id.ratingSelectInactiveView)
            .show(activity.baseViewModel.isLowRating(rating))
        view.findViewById<Button>(R.id.ratingSelectAction).isEnabled =
            activity.baseViewModel.isPositiveRating(rating)
    }
}
