/*
 * Handles the add button of the grace list by passing the list's current record to the add screen.
 */
package listener;

import android.content.Intent;
import android.view.View;

import kara300.mookjukido.KidoGraceAddAct;
import kara300.mookjukido.KidoGraceListAct;
import kara300.mookjukido.R;

/**
 * Opens KidoGraceAddAct for the list's record; its result comes back to FileResultCallback mode 6.
 */
public final class OnClickHandler implements View.OnClickListener {
    public final int mode;
    public final KidoGraceListAct activity;

    public OnClickHandler(int mode, KidoGraceListAct activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, KidoGraceAddAct.class);
        intent.putExtra("History", activity.history);
        // Launching through the activity's launcher, not startActivity, is what routes the
        // returned intent to the registered callback. The transition is set right after so it
        // applies to this launch.
        activity.launcher.launch(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
