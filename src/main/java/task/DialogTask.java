/*
 * Runnable whose mode selects one small UI change on the screen passed as target. Target is cast
 * to that screen's type, so each mode must be paired with the matching object. Mode 4 reaches the
 * notice button through the click listener's activity field, while mode 5 is given the activity
 * itself. Any mode other than 4, 5 or 6 takes the edit-screen branch.
 */
package task;

import android.view.View;

import app.taltaro.ui.BackPressCallback;

import app.taltaro.ui.SettingsClickListener;
import kara300.mookjukido.InfoAct;
import kara300.mookjukido.KidoAimAddAct;
import kara300.mookjukido.KidoAimItemEditAct;
import kara300.mookjukido.R;

/**
 * Run by ActionHost.requestAction once reminders can be shown. Modes 4 and 5 hide InfoAct's
 * notification button, 6 opens the time picker of the add screen, 7 moves focus to the time picker
 * of the edit screen.
 */
public final class DialogTask implements Runnable {
    public final int mode;
    public final Object target;

    public DialogTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 4:
                ((SettingsClickListener) target).activity.findViewById(R.id.NoticeBtn).setVisibility(View.GONE);
                return;
            case 5:
                ((InfoAct) target).findViewById(R.id.NoticeBtn).setVisibility(View.GONE);
                return;
            case 6: {
                KidoAimAddAct activity = (KidoAimAddAct) target;
                // The keyboard is hidden first so that it does not cover the picker about to be
                // shown.
                BackPressCallback.hideKeyboard(activity, activity.inputMethodManager);
                // pickerState 4 marks the time picker as open.
                activity.datePicker.setVisibility(View.GONE);
                activity.timePicker.setVisibility(View.VISIBLE);
                activity.pickerState = 4;
                // Focus is requested only after the picker is made visible, because a view that is
                // gone cannot take focus.
                activity.timePicker.requestFocus();
                return;
            }
            default:
                ((KidoAimItemEditAct) target).timePicker.requestFocus();
        }
    }
}
