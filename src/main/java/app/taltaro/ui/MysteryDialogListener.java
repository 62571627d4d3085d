package app.taltaro.ui;

import android.content.DialogInterface;

import kara300.mookjukido.KidoMysteryListAct;

// Passes the chosen mystery and its index to the activity, then closes the dialog
public final class MysteryDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final KidoMysteryListAct act;
    public final String value;
    public final int index;

    public MysteryDialogListener(KidoMysteryListAct act, String value, int index, int action) {
        this.action = action;
        this.act = act;
        this.value = value;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Value and index are fixed at construction; which is not used.
        // Both actions do the same: report the choice, then dismiss.
        switch (action) {
            case 0: {
                // The activity sees the choice before the dialog is dismissed.
                act.launchKind(value, index);
                dialog.dismiss();
                break;
            }

            default: {
                act.launchKind(value, index);
                dialog.dismiss();
                break;
            }
        }
    }
}
