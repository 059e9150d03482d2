/*
 * Send handler for the support mail form. It builds a subject of the app name in square brackets,
 * such as "[AppName]", and formats the body from mail_body_format with name, mail and message in
 * that order.
 */
package br.com.fs.otimizador.feedback

import android.view.View
import android.widget.EditText
import br.com.limpazap.R
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class ReportProblemMailListener(
    private val view: View,
    private val activity: FeedbackActivity,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val subject = "[${activity.getString(R.string.app_name)}]"
        val message = activity.getString(
            R.string.mail_body_format,
            view.findViewById<EditText>(R.id.reportProblemNameEditText).text.toString(),
            view.findViewById<EditText>(R.id.reportProblemMailEditText).text.toString(),
            view.findViewById<EditText>(R.id.reportProblemMessageEditText).text.toString()
        )
        // The first argument is the address typed into the form; the built subject and body
        // follow, and the sheet closes right after.
        activity.baseViewModel.sendEmail(
            view.findViewById<EditText>(R.id.reportProblemMailEditText).text.toString(),
            subject,
            message
        )
        dialog.dismiss()
    }
}
