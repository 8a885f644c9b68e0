/*
 * Dismiss listener that forwards dismissal to its owner, passing the owner's stored dialog rather
 * than the interface it receives.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DialogOwner owner;

    public DialogDismissListener(DialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Dialog dialog = this.owner.dialog;
        // With no stored dialog (null), the dismissal is ignored and the owner is not notified.
        if (dialog != null) {
            this.owner.onDismiss(dialog);
        }
    }
}
