/*
 * Shows the same non-cancelable one-button alert as SimpleAlertFragment, but with plain-string
 * title and message. newInstance puts both strings in the arguments bundle and keeps the OK action
 * only in a field. onCreateDialog reads the strings back and sends the OK tap through onClick to
 * that action.
 */
package jp.co.zaltetec.app.presentation.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import jp.co.zaltetec.app.R

class SimpleAlertMessageFragment : DialogFragment() {
    private lateinit var listener: (DialogInterface, Int) -> (Unit)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Recreated by the system (rotation, process restore), the dialog no longer has the
        // caller's action, so it closes rather than wait for a tap that can't run it.
        if (!::listener.isInitialized) dismiss()
        // Turns off back-press and outside-tap dismissal, so only OK closes the dialog.
        isCancelable = false
        val fragment = this
        return AlertDialog.Builder(requireContext()).apply {
            setPositiveButton(R.string.dialog_ok) { dialog, which -> fragment.onClick(dialog, which) }
            setTitle(requireArguments().getString(TITLE))
            setMessage(requireArguments().getString(MESSAGE))
        }.create()
    }

    private fun onClick(dialog: DialogInterface, which: Int) {
        listener.invoke(dialog, which)
    }

    companion object {
        private const val TITLE = "ttl"
        private const val MESSAGE = "msg"

        fun newInstance(
            title: String,
            message: String,
            okAction: (DialogInterface, Int) -> (Unit)
        ) = SimpleAlertMessageFragment().apply {
            // Only the two strings go into the bundle; the action stays out of it.
            arguments = bundleOf(TITLE to title, MESSAGE to message)
            listener = okAction
        }
    }
}
