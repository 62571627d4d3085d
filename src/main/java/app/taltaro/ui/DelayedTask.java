/*
 * TimerTask whose mode picks one of four jobs, each of which casts activity to one specific screen
 * class. Mode 0 moves from IntroAct to MainAct and finishes the intro screen. The other modes
 * force the soft keyboard up for whichever view has focus in an add or edit screen.
 */
package app.taltaro.ui;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.TimerTask;

import kara300.mookjukido.IntroAct;
import kara300.mookjukido.KidoAimAddAct;
import kara300.mookjukido.KidoAimItemEditAct;
import kara300.mookjukido.KidoGraceAddAct;
import kara300.mookjukido.MainAct;
import kara300.mookjukido.R;

public final class DelayedTask extends TimerTask {
    public final int mode;
    /**
     * This must be an instance of the class the mode casts to, or run fails with a
     * ClassCastException.
     */
    public final AppCompatActivity activity;

    public DelayedTask(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                IntroAct activity = (IntroAct)this.activity;

                Intent intent = new Intent(activity, MainAct.class);

                intent.putExtra("KeyId", 0);

                activity.startActivity(intent);
                activity.overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);
                // finish comes after startActivity so the intro screen is not left on the back
                // stack.
                activity.finish();
                return;
            case 1:
                KidoAimAddAct addAct = (KidoAimAddAct)this.activity;
                // Mode 1 fetches the input service itself and stores it on the activity, while
                // mode 2 and the default use a field the activity must already have set.
                addAct.inputMethodManager = (InputMethodManager) addAct.getSystemService(Context.INPUT_METHOD_SERVICE);
                addAct.inputMethodManager.showSoftInput(addAct.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                return;
            case 2:
                KidoAimItemEditAct itemEditAct = (KidoAimItemEditAct)this.activity;
                itemEditAct.inputMethodManager.showSoftInput(itemEditAct.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                return;
            default:
                KidoGraceAddAct graceAddAct = (KidoGraceAddAct)this.activity;
                graceAddAct.imm.showSoftInput(graceAddAct.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }
}
