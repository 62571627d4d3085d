/*
 * Reacts to switches and checkboxes by mode. The reminder modes act only when a box becomes
 * checked. They hand a DialogTask to the screen's ActionHost, which runs it once notifications may
 * be shown. Unchecking does nothing here.
 */
package check;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import kara300.mookjukido.KidoAimAddAct;
import kara300.mookjukido.KidoAimItemEditAct;
import task.DialogTask;

/**
 * Mode 1 stores InfoAct's 72-day switch as kodo56 (its inverse). Modes 2 and 3 run the reminder
 * check when the alarm box of the add or edit screen is checked.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object activity;

    public CheckChangeListener(Object activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (mode) {
            case 1: {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(button.getContext());
                // commit writes synchronously before returning. The stored flag is the inverse of
                // the switch, so "on" stores false.
                pref.edit().putBoolean("kodo56", !isChecked).commit();
                return;
            }
            case 2:
                if (isChecked) {
                    KidoAimAddAct act = (KidoAimAddAct) activity;
                    act.actionHost.requestAction(new DialogTask(6, act), true);
                }
                return;
            // Mode 3 and any other value are treated as the edit screen.
            default:
                if (isChecked) {
                    KidoAimItemEditAct act = (KidoAimItemEditAct) activity;
                    act.actionHost.requestAction(new DialogTask(7, act), true);
                }
        }
    }
}
