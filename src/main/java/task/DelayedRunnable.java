/*
 * Runnable whose mode picks one of two actions on the activity it holds. Mode 9 requires that
 * activity to be an ImageViewerAct, or the cast fails. Every other mode falls through to the
 * battery optimization exemption request.
 */
package task;

import android.app.Activity;

import app.reminder.ReminderUtils;
import kara300.mookjukido.ImageViewerAct;

/**
 * Mode 9 scrolls ImageViewerAct back to the top after an image swap. Mode 10 asks for the battery
 * optimization exemption; the result comes back to MainAct under request code 13.
 */
public final class DelayedRunnable implements Runnable {
    public final int mode;
    public final Activity activity;

    public DelayedRunnable(int mode, Activity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 9:
                ((ImageViewerAct) activity).scrollView.scrollTo(0, 0);
                return;
            default:
                ReminderUtils.requestBatteryOptimizationExemption(activity);
        }
    }
}
