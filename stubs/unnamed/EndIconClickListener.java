// Stand-in for the R8-merged click listener of Material's ClearTextEndIconDelegate: the end icon
// clears the field's text.
package unnamed;

import android.text.Editable;
import android.view.View;

public final class EndIconClickListener implements View.OnClickListener {
    public final ClearTextEndIconDelegate delegate;
    public final byte kind;

    public EndIconClickListener(ClearTextEndIconDelegate delegate, byte kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (delegate.editText != null) {
            Editable text = delegate.editText.getText();
            if (text != null) {
                text.clear();
            }
        }
    }
}
