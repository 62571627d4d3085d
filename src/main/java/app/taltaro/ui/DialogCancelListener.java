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

    public DialogCancelListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        switch (this.mode) {
            case 0:
                int i = TempAct.DEFAULT_VALUE;
                ((TempAct) this.target).finish();
                return;
            case 1:
                int i2 = TempAct.DEFAULT_VALUE;
                ((TempAct) this.target).finish();
                return;
            default:
                ((AppCompatActivity) ((HistoryLoader) this.target).activity).finish();
                return;
        }
    }
}
