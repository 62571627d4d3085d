/*
 * Long-click handler on the grace list that opens a confirmation alert. Confirming runs
 * GraceDeleteListener for the pressed position, and cancelling runs a DialogDismissListener.
 */
package app.taltaro.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import kara300.mookjukido.KidoGraceListAct;

// Asks before deleting the long-clicked grace entry
public final class GraceLongClickListener implements AdapterView.OnItemLongClickListener {
    public final KidoGraceListAct act;

    public GraceLongClickListener(KidoGraceListAct act) {
        this.act = act;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapter, View view, int position, long id) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(act);
        builder.setMessage("해당 항목을 삭제하시겠습니까?")
                .setCancelable(false)
                .setPositiveButton("확 인",
                        new GraceDeleteListener(act, position))
                .setNegativeButton("취 소",
                        new app.taltaro.ui.DialogDismissListener(1));
        AlertDialog alert = builder.create();
        alert.setTitle("알림");
        alert.show();

        // Returning true marks the long press as consumed.
        return true;
    }

}
