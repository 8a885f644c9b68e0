// Stand-in for the "browser unavailable" dialog helper of a newer androidbrowserhelper release
// (2.0.0 has none): only the member the tree names, with no behaviour. HealthPermissionHelper.launch
// reaches it only when a custom-tab fallback has no browser package, which its own checks rule out.
package unnamed

import android.app.Activity

object ButtonHelper {
    @JvmStatic
    fun showBrowserUnavailableDialog(activity: Activity, finishOnDismiss: Boolean, onDismiss: Any?) {
    }
}
