package app.taltaro.ui;

import android.view.View;

import kara300.mookjukido.InfoAct;
import task.DialogTask;
import app.reminder.ReminderUtils;

/**
 * Mode 0 asks for the battery optimization exemption. Any other mode asks for the notification
 * permission and passes this listener into the callback.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final InfoAct activity;

    public SettingsClickListener(InfoAct activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ReminderUtils.requestBatteryOptimizationExemption(activity);
                return;
            default:
                activity.permissionChecker.requestAction(new DialogTask(4, this), true);
                return;
        }
    }
}
