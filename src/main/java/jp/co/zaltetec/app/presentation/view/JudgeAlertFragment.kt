/*
 * Builds the judge help dialog in the same way as the favorites help dialog, with its own layout,
 * string and help page. The string resource becomes one clickable span that opens the page through
 * an ACTION_VIEW intent, plus a color span. The dialog has a single close button. Taps reach the
 * span only because LinkMovementMethod is set on the TextView.
 */
package jp.co.zaltetec.app.presentation.view

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import jp.co.zaltetec.app.R

class JudgeAlertFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = requireActivity().layoutInflater.inflate(R.layout.custom_judge_alert_dialog, null)
        val text = getString(R.string.judge_dialog_help_link)
        val spannableText = SpannableString(text)
        // A tap anywhere on the text starts the intent; startActivity throws
        // ActivityNotFoundException if no app can handle it.
        spannableText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val uri = Uri.parse("https://site.example/other/help/cs_judge")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        }, 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Colors the link text with colorText over the same full range as the clickable span.
        spannableText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorText)),
            0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        dialogView.findViewById<TextView>(R.id.judge_link).text = spannableText
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        dialogView.findViewById<TextView>(R.id.judge_link).movementMethod = LinkMovementMethod.getInstance()
        return AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setNegativeButton(R.string.dialog_close) { _, _ -> }
            .create()
    }
}
