/*
 * Turns a close-button tap into the back path, so each screen's BackPressCallback does the
 * closing. Mode 6 instead targets an EditItemAdapter and shows its confirmation dialog on that
 * adapter's activity.
 */
package app.taltaro.ui;

import android.app.AlertDialog;
import android.view.View;

import androidx.activity.ComponentActivity;

/**
 * Close buttons of the screens (modes 4, 5, 7, 8 and 9 go through the screen's back callback)
 * and the delete button of the record edit list (mode 6).
 */
public final class CloseClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public CloseClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 6:
                // Asks before the record, its graces and its alarm are deleted.
                EditItemAdapter adapter = (EditItemAdapter) this.target;
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
                // The dialog cannot be cancelled, so only its two buttons close it. Confirm hands
                // over to DeleteHistoryListener; cancel goes to a DialogDismissListener in mode 1.
                builder.setMessage("해당 항목을 삭제하시겠습니까?")
                        .setCancelable(false)
                        .setPositiveButton("확 인",
                                new DeleteHistoryListener(adapter.activity))
                        .setNegativeButton("취 소",
                                new DialogDismissListener(1));
                AlertDialog alert = builder.create();
                alert.setTitle("알림");
                alert.show();
                return;
            default: // 4 CTCalendarAct, 5 KidoAimEditAct, 7 KidoGraceListAct, 8 KidoMysteryListAct, 9 WebViewerAct
                ((ComponentActivity) this.target).getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }
}
