/*
 * Keeps the five-star send button in step with the message field on every change. Empty text shows
 * ratingFiveInactiveView and disables ratingFiveAction; any text hides the overlay and enables the
 * button.
 */
package br.com.fs.otimizador.feedback

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import br.com.limpazap.R
import br.com.fs.otimizador.util.show

class RatingFiveMessageWatcher(private val view: View) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * Only this callback does work, so the state follows each keystroke, including deletions back
     * to empty.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        view.findViewById<View>(R.id.ratingFiveInactiveView).show(
            s.toString().isEmpty()
        )
        view.findViewById<Button>(R.id.ratingFiveAction).isEnabled =
            s.toString().isNotEmpty()
    }
}
