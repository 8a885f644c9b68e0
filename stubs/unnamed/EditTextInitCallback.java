// Stand-in for emoji2's EmojiTextWatcher.InitCallbackImpl (emoji2 is not on the class path): once
// emoji loading succeeds it reprocesses the field's text.
package unnamed;

import android.widget.EditText;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class EditTextInitCallback extends InitCallback {
    public final Reference<EditText> viewRef;

    public EditTextInitCallback(EditText editText) {
        this.viewRef = new WeakReference<>(editText);
    }

    @Override
    public void onInitialized() {
        EditTextWatcher.restoreSelection(viewRef.get(), 1);
    }
}
