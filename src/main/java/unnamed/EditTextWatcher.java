/*
 * Runs emoji processing on text typed into one EditText through the shared EmojiManager.
 * onTextChanged handles each insertion. Depending on the manager's load state, it either processes
 * the inserted range at once or registers a lazily created EditTextInitCallback with the manager.
 * The static restoreSelection reprocesses the whole text of an attached EditText and then puts its
 * selection back. The enabled flag switches the per-keystroke work off without removing the
 * watcher.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EditTextWatcher implements TextWatcher {

    public final EditText editText;
    public boolean enabled;
    public EditTextInitCallback helper;

    public EditTextWatcher(EditText editText) {
        this.editText = editText;
        enabled = true;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        EditText editText = this.editText;
        if (!editText.isInEditMode()) {
            if (enabled) {
                if (EmojiManager.instance != null) {
                    // Only insertions and same-length replacements of Spannable text are handled,
                    // so a pure deletion (before > count) is skipped. For example, typing one
                    // character gives before 0 and count 1.
                    if (before <= count && (charSequence instanceof Spannable)) {
                        int b = EmojiManager.get().getLoadState();
                        // State 1 processes just the inserted range [start, start + count). States
                        // 0 and 3 fall through to register the callback, and any other state
                        // returns without work.
                        if (b != 0) {
                            if (b != 1) {
                                if (b != 3) {
                                    return;
                                }
                            } else {
                                Spannable spannable = (Spannable) charSequence;
                                EmojiManager.get().process(spannable, start, start + count);
                                return;
                            }
                        }
                        EmojiManager manager = EmojiManager.get();
                        // The callback is created once per watcher and reused on later
                        // registrations.
                        EditTextInitCallback callback = this.helper;
                        if (callback == null) {
                            callback = new EditTextInitCallback(editText);
                            this.helper = callback;
                        }
                        manager.registerCallback(callback);
                    }
                }
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {}

    public static void restoreSelection(EditText editText, int initLoadType) {
        if (initLoadType == 1) {
            if (editText != null && editText.isAttachedToWindow()) {
                Editable text = editText.getEditableText();
                int selectionStart = Selection.getSelectionStart(text);
                int selectionEnd = Selection.getSelectionEnd(text);
                EmojiManager.get().process(text, 0, text == null ? 0 : text.length());
                // The selection is read before processing and written back after it. If only one
                // end is valid, the selection collapses to that offset, and if neither is valid,
                // nothing is set.
                if (selectionStart < 0 || selectionEnd < 0) {
                    if (selectionStart >= 0) {
                        Selection.setSelection(text, selectionStart);
                        return;
                    } else {
                        if (selectionEnd >= 0) {
                            Selection.setSelection(text, selectionEnd);
                            return;
                        }
                        return;
                    }
                }
                Selection.setSelection(text, selectionStart, selectionEnd);
            }
        }
    }
}
