// Stand-in for the "browser unavailable" dialog helper of a newer androidbrowserhelper release
// (2.0.0 has none). HealthPermissionHelper.launch reaches it only when a custom-tab fallback has no
// browser package, which its own checks rule out.
package unnamed

import android.app.Activity
import android.app.AlertDialog

object ButtonHelper {
    @JvmStatic
    fun showBrowserUnavailableDialog(activity: Activity, finishOnDismiss: Boolean, onDismiss: Any?) {
        AlertDialog.Builder(activity)
            .setMessage(app.melvitix.R.string.browser_required_text)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { if (finishOnDismiss) activity.finish() }
            .show()
    }
}
