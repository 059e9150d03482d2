/*
 * Name-field counterpart of ReportProblemMessageWatcher, recomputing the same send-button and
 * overlay state from the new name plus the current mail and message fields.
 */
package br.com.fs.otimizador.feedback

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import br.com.limpazap.R
import br.com.fs.otimizador.util.show

class ReportProblemNameWatcher(private val view: View) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        // no-op
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    /**
     * The overlay and the button are exact opposites. One empty field among name, mail and
     * message, or a mail error, shows reportProblemMailInactiveView and disables
     * reportProblemMailAction. Only the mail watcher updates the mail error, so typing a name
     * cannot clear it.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        view.findViewById<View>(R.id.reportProblemMailInactiveView).show(
            s.toString().isEmpty() || view.findViewById<EditText>(R.id.reportProblemMailEditText).text.toString().isEmpty()
                    || view.findViewById<EditText>(R.id.reportProblemMailEditText).error != null
                    || view.findViewById<EditText>(R.id.reportProblemMessageEditText).text.toString().isEmpty()
        )

        view.findViewById<Button>(R.id.reportProblemMailAction).isEnabled =
            s.toString().isNotEmpty() && view.findViewById<EditText>(R.id.reportProblemMailEditText).text.toString().isNotEmpty()
                    && view.findViewById<EditText>(R.id.reportProblemMailEditText).error == null
                    && view.findViewById<EditText>(R.id.reportProblemMessageEditText).text.toString().isNotEmpty()
    }
}
