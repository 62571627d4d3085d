/*
 * Routes a view click for a MainAct by mode. Mode 0 passes the clicked view to selectTab. Any
 * other mode opens InfoAct and replaces the default transition with a slide in from the right.
 */
package app.taltaro.ui;

import android.content.Intent;
import android.view.View;

import kara300.mookjukido.InfoAct;
import kara300.mookjukido.MainAct;
import kara300.mookjukido.R;

public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;

    public final MainAct activity;

    public ButtonClickListener(MainAct activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.selectTab(view);
                return;
            default:
                this.activity.startActivity(new Intent(this.activity, InfoAct.class));
                // This must come right after startActivity so that it applies to the launch just
                // made.
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
        }
    }
}
