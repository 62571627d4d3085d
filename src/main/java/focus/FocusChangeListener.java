/*
 * Acts only when the view gains focus. Losing focus changes nothing, so pickerState stays 2 until
 * other code resets it.
 */
package focus;

import android.view.View;

import kara300.mookjukido.KidoAimAddAct;

/**
 * Focus on the petition field closes both pickers; pickerState 2 marks text editing.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;
    public final KidoAimAddAct activity;

    public FocusChangeListener(int mode, KidoAimAddAct activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.datePicker.setVisibility(View.GONE);
            activity.timePicker.setVisibility(View.GONE);
            activity.pickerState = 2;
        }
    }
}
