/*
 * Handler on the main thread that moves the play screen's center button to the margins carried in
 * each message. It does this by writing the margins into the activity's shared centerParams and
 * handing the button a copy. An instance built with action 2 also treats every message as the end
 * of a move and calls back into the activity to continue.
 */
package support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import kara300.mookjukido.KidoPlayViewAct;

// Moves the center button to the position in each message; action 2 also ends the move
public final class PlayHandler extends Handler {

    public final int action;
    public final KidoPlayViewAct act;

    public PlayHandler(KidoPlayViewAct act, int action) {
        // Bound to the main looper, so the layout changes run on the UI thread whichever thread
        // creates the handler or sends to it.
        super(Looper.getMainLooper());
        this.action = action;
        this.act = act;
    }

    @Override
    public final void handleMessage(Message msg) {
        KidoPlayViewAct act = this.act;
        // arg1 and arg2 are the left and top margins from KidoPlayViewAct.createMessage.
        act.centerParams.leftMargin = msg.arg1;
        act.centerParams.topMargin = msg.arg2;
        // The button receives a copy of centerParams, so later writes to centerParams reach the
        // button only when the next message sets a new copy.
        act.centerButton.setLayoutParams(new RelativeLayout.LayoutParams(act.centerParams));
        switch (action) {
            case 2:
                // The last position of a move: with the slots equal, advance loads the step and
                // enables the controls again.
                act.targetSlot = act.currentSlot;
                act.advance();
                break;
            default:
                break;
        }
    }
}
