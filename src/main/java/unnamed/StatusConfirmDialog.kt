package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.melvitix.R
import app.melvitix.status.StatusActivity

/**
 * Asks before a status action runs. The "kind" argument names the PendingAction (DISCONNECT or
 * RESET); confirming starts it on the status view model.
 */
class StatusConfirmDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val action = PendingAction.valueOf(requireArguments().getString("kind")!!)
        val disconnect = action == PendingAction.DISCONNECT
        return AlertDialog.Builder(requireContext())
            .setTitle(if (disconnect) R.string.status_confirm_disconnect_title else R.string.status_confirm_reset_title)
            .setMessage(if (disconnect) R.string.status_confirm_disconnect_message else R.string.status_confirm_reset_message)
            .setPositiveButton(if (disconnect) R.string.status_confirm_disconnect else R.string.status_confirm_reset) { _, _ ->
                (requireActivity() as StatusActivity).getViewModel().startAction(action)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
