// Stand-in for fragment's DialogFragment, whose dialog field is private: only the members
// DialogDismissListener uses.
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public abstract class DialogOwner {
    public Dialog dialog;

    public abstract void onDismiss(DialogInterface dialog);
}
