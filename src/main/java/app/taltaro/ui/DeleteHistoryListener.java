/*
 * Deletes the history open on the edit screen once the user confirms in a dialog. The Grace rows
 * linked by history_id go first, then the History row itself. After that the listener turns off
 * and cancels that history's alarm and leaves the screen.
 */
package app.taltaro.ui;

import android.content.DialogInterface;

import alarm.AlarmScheduler;
import kara300.mookjukido.KidoAimEditAct;
import model.AimRecord;

public final class DeleteHistoryListener implements DialogInterface.OnClickListener {

    public final KidoAimEditAct activity;

    public DeleteHistoryListener(KidoAimEditAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KidoAimEditAct act = this.activity;
        HistoryDb db = new HistoryDb(act);
        db.open();
        long historyId = act.history.id;
        // Grace rows are removed first, so no Grace row is left pointing at a deleted History id.
        db.db.delete("Grace", "history_id=" + historyId, null);
        db.db.delete("History", "_id=" + historyId, null);
        db.close();
        AimRecord history = act.history;
        // Only the flag on the in-memory record changes; the row that held the alarm is already
        // gone.
        history.alarm = false;
        AlarmScheduler.cancel(act, history.id);
        dialog.dismiss();
        act.getOnBackPressedDispatcher().onBackPressed();
    }
}
