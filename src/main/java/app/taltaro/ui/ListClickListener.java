/*
 * Handles the two buttons of the list screen: mode 0 leaves through the back dispatcher, and any
 * other mode opens the add screen with a left slide animation. A new add screen is started on
 * every click, with no extras passed.
 */
package app.taltaro.ui;

import android.content.Intent;
import android.view.View;

import kara300.mookjukido.KidoAimAddAct;
import kara300.mookjukido.KidoAimListAct;
import kara300.mookjukido.R;

public final class ListClickListener implements View.OnClickListener {

    public final int mode;
    public final KidoAimListAct activity;

    public ListClickListener(KidoAimListAct act, int mode) {
        this.mode = mode;
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        KidoAimListAct act = this.activity;
        switch (mode) {
            case 0:
                act.getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                Intent intent = new Intent(act, KidoAimAddAct.class);
                act.startActivity(intent);
                act.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return;
        }
    }
}
