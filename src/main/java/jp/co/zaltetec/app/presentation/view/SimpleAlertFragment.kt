/*
 * Shows a non-cancelable alert whose title and message come from string resource IDs, with one OK
 * button that runs a caller action. newInstance stores the IDs in the arguments bundle and keeps
 * the action only in a field. onCreateDialog reads the IDs back and routes the OK tap through
 * onClick to that action.
 */
package jp.co.zaltetec.app.presentation.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import jp.co.zaltetec.app.R

class SimpleAlertFragment : DialogFragment() {
    /**
     * Set only by newInstance and kept outside the arguments bundle.
     */
    private lateinit var listener: (DialogInterface, Int) -> (Unit)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Recreated by the system (rotation, process restore), the dialog no longer has the
        // caller's action, so it closes rather than wait for a tap that can't run it.
        if (!::listener.isInitialized) dismiss()
        isCancelable = false
        // Inside apply, this is the Builder, so the fragment is captured first for the button
        // callback.
        val fragment = this
        return AlertDialog.Builder(requireContext()).apply {
            setPositiveButton(R.string.dialog_ok) { dialog, which -> fragment.onClick(dialog, which) }
            setTitle(requireArguments().getInt(TITLE))
            setMessage(requireArguments().getInt(MESSAGE))
        }.create()
    }

    private fun onClick(dialog: DialogInterface, which: Int) {
        listener.invoke(dialog, which)
    }

    companion object {
        private const val TITLE = "ttl"
        private const val MESSAGE = "msg"

        fun newInstance(
            titleResId: Int,
            messageResId: Int,
            okAction: (DialogInterface, Int) -> (Unit)
        ) = SimpleAlertFragment().apply {
            arguments = bundleOf(TITLE to titleResId, MESSAGE to messageResId)
            listener = okAction
        }
    }
}
