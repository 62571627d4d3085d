/*
 * TextWatcher whose only work is in afterTextChanged. There it copies the whole current text into
 * the add screen's record, so the record follows every keystroke, paste or deletion.
 */
package text;

import android.text.Editable;
import android.text.TextWatcher;

import kara300.mookjukido.KidoAimAddAct;

/**
 * Keeps the record's petition equal to the text typed, so the save button checks what is shown.
 */
public final class NoteTextWatcher implements TextWatcher {
    public final int mode;
    public final KidoAimAddAct activity;

    public NoteTextWatcher(KidoAimAddAct activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The full text is copied each time rather than the changed range, so clearing the field
        // leaves an empty string, never null.
        activity.record.petition = s.toString();
    }
}
