/*
 * Passes a popup window's dismissal on to the popup controller by calling its onDismissed.
 */
package unnamed;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupController popupController;

    public PopupDismissListener(PopupController popupController) {
        this.popupController = popupController;
    }

    @Override
    public final void onDismiss() {
        this.popupController.onDismissed();
    }
}
