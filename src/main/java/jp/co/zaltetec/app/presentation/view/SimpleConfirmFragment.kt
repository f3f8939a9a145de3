/*
 * Shows a non-cancelable confirm dialog with an OK and a cancel button, each running its own
 * caller action. Either newInstance overload stores the title and message in the arguments bundle.
 * It keeps the two actions, plus optional custom button labels, in fields. onCreateDialog fills
 * empty labels from string resources before building the dialog, and each button routes through
 * its own click method to the matching action.
 */
package jp.co.zaltetec.app.presentation.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import jp.co.zaltetec.app.R

class SimpleConfirmFragment : DialogFragment() {
    private lateinit var okListener: (DialogInterface, Int) -> (Unit)
    private lateinit var cancelListener: (DialogInterface, Int) -> (Unit)
    /**
     * An empty string means no custom label, so onCreateDialog uses the resource text instead;
     * like the listeners, these labels live only in memory.
     */
    private var okButton: String = ""
    private var cancelButton: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Recreated by the system (rotation, process restore), the dialog no longer has the
        // caller's actions, so it closes rather than wait for a tap that can't run it.
        if (!::okListener.isInitialized) dismiss()
        val context = requireContext()
        // Fall back to the default labels when no custom button text was given
        if (okButton.isEmpty()) {
            okButton = context.getString(R.string.dialog_ok)
        }
        if (cancelButton.isEmpty()) {
            cancelButton = context.getString(R.string.dialog_cancel)
        }
        isCancelable = false
        val self = this
        return AlertDialog.Builder(context).apply {
            // Both the builder flag and the fragment flag are off, so back press and outside taps
            // do nothing; only a button closes the dialog.
            setCancelable(false)
            setPositiveButton(okButton, { dialog, which -> self.onOkClick(dialog, which) })
            setNegativeButton(cancelButton, { dialog, which -> self.onCancelClick(dialog, which) })
            setTitle(requireArguments().getString(TITLE))
            setMessage(requireArguments().getString(MESSAGE))
        }.create()
    }

    private fun onOkClick(dialog: DialogInterface, which: Int) {
        okListener.invoke(dialog, which)
    }
    private fun onCancelClick(dialog: DialogInterface, which: Int) {
        cancelListener.invoke(dialog, which)
    }

    companion object {
        private const val TITLE = "ttl"
        private const val MESSAGE = "msg"

        fun newInstance(
            title: String,
            message: String,
            okAction: (DialogInterface, Int) -> (Unit),
            ngAction: (DialogInterface, Int) -> (Unit)
        ) = SimpleConfirmFragment().apply {
            arguments = bundleOf(TITLE to title, MESSAGE to message)
            okListener = okAction
            cancelListener = ngAction
        }

        /**
         * Passing an empty label here gives the same default text as the shorter overload.
         */
        fun newInstance(
            title: String,
            message: String,
            okButton: String,
            cancelButton: String,
            okAction: (DialogInterface, Int) -> (Unit),
            ngAction: (DialogInterface, Int) -> (Unit)
        ) = SimpleConfirmFragment().apply {
            arguments = bundleOf(TITLE to title, MESSAGE to message)
            okListener = okAction
            cancelListener = ngAction
            this.okButton = okButton
            this.cancelButton = cancelButton
        }
    }
}
