/*
 * Handles clicks on calendar cells and list rows, and mode fixes both the type of target and the
 * action. Mode 0 treats target as a CTCalendarAct and asks, through a two-button dialog, how to go
 * on with a day. The other modes treat target as a ListAdapter and open KidoAimViewAct for the
 * clicked row. index is fixed at construction, so each cell or row needs its own listener.
 */
package app.taltaro.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import kara300.mookjukido.CTCalendarAct;
import kara300.mookjukido.KidoAimListAct;
import kara300.mookjukido.KidoAimViewAct;
import kara300.mookjukido.KidoGraceListAct;
import kara300.mookjukido.R;
import model.GraceItem;
import model.AimRecord;

public final class CalendarClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Its type depends on mode: a CTCalendarAct for mode 0 and a ListAdapter otherwise, so a
     * mismatch fails the cast at click time.
     */
    public final Object target;
    public final int index;

    public CalendarClickListener(Object target, int index, int mode) {
        this.mode = mode;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                CTCalendarAct host = (CTCalendarAct) target;
                int id = host.calendarState.id;
                // The clicked view must carry an Integer tag, because a null tag fails on
                // unboxing.
                int tag = (Integer) v.getTag();

                AlertDialog.Builder builder = new AlertDialog.Builder(host);
                // The negative button gets the calendar id as well as index and tag, while the
                // positive button gets only index and tag.
                builder.setMessage("기도가 미완료 상태입니다.")
                        .setCancelable(true)
                        .setNegativeButton("이어하기",
                                new CalendarDialogListener(host, id, index, tag))
                        .setPositiveButton("완료하기",
                                new CalendarDialogListener(host, index, tag));

                AlertDialog alert = builder.create();
                alert.setTitle("알림");
                alert.show();
                return;
            }
            // Mode 1 reads AimRecord items and expects a KidoAimListAct. The default mode reads
            // GraceItem items and expects a KidoGraceListAct.
            case 1: {
                ListAdapter adapter = (ListAdapter) target;
                int id = ((AimRecord) adapter.items.get(index)).id;

                KidoAimListAct activity = (KidoAimListAct) adapter.activity;

                Intent intent = new Intent(activity, KidoAimViewAct.class);
                intent.putExtra("_id", id);

                // Request code 4 is the same one the default mode and ItemClickListener mode 0 use
                // for this screen.
                activity.startActivityForResult(intent, 4);
                activity.overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            }
            default: {
                ListAdapter adapter = (ListAdapter) target;
                // Sends historyId, not the item's own id, under the same "_id" key that mode 1
                // fills with an AimRecord id.
                int id = ((GraceItem) adapter.items.get(index)).historyId;

                KidoGraceListAct activity = (KidoGraceListAct) adapter.activity;

                Intent intent = new Intent(activity, KidoAimViewAct.class);
                intent.putExtra("_id", id);

                activity.startActivityForResult(intent, 4);
                activity.overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }
}
