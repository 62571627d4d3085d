package app.taltaro.ui;

import android.content.Intent;
import android.view.View;

import kara300.mookjukido.InfoAct;
import kara300.mookjukido.MainAct;
import kara300.mookjukido.R;

/**
 * Mode 0 switches tabs on the clicked view. Any other mode opens InfoAct with a
 * slide-in-from-right transition.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;

    public final MainAct activity;

    public ButtonClickListener(MainAct mainAct, int i) {
        this.mode = i;
        this.activity = mainAct;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                int i = MainAct.NO_MODE;
                this.activity.selectTab(view);
                return;
            default:
                int i2 = MainAct.NO_MODE;
                this.activity.getClass();
                this.activity.startActivity(new Intent(this.activity, InfoAct.class));
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
        }
    }
}
