package app.taltaro.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import app.taltaro.dialog.HistoryLoader;
import kara300.mookjukido.TempAct;

/**
 * Modes 0 and 1 both finish a TempAct target. Other modes expect a HistoryLoader whose activity is
 * the activity to finish.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;

    public final Object target;

    public DialogCancelListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.mode) {
            case 0:
                ((TempAct) this.target).finish();
                return;
            case 1:
                ((TempAct) this.target).finish();
                return;
            default:
                ((AppCompatActivity) ((HistoryLoader) this.target).activity).finish();
                return;
        }
    }
}
