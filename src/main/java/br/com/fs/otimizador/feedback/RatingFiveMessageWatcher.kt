package br.com.fs.otimizador.feedback

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import br.com.limpazap.R.id as ViewIds
import br.com.fs.otimizador.util.show as setVisibleOrGone

class RatingFiveMessageWatcher(private val view: View) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * Empty text shows the overlay and disables send. Any character, including a space, hides the
     * overlay and enables send.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        view.findViewById<View>(ViewIds.ratingFiveInactiveView).setVisibleOrGone(
            s.toString().isEmpty()
        )
        view.findViewById<Button>(ViewIds.ratingFiveAction).isEnabled =
            s.toString().isNotEmpty()
    }
}
