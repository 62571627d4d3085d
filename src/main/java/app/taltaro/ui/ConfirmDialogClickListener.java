/*
 * Dialog button listener that passes its stored text and index to owner.startKido and then closes
 * the dialog.
 */
package app.taltaro.ui;

import android.content.DialogInterface;

import action.ActionHost;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ActionHost owner;
    public final String text;
    public final int index;

    public ConfirmDialogClickListener(ActionHost owner, String text, int index, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.text = text;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Both branches run the same steps, so neither mode nor the which argument changes the
        // outcome, and startKido always runs before dismiss.
        switch (mode) {
            case 0: {
                owner.startKido(text, index);

                dialogInterface.dismiss();
                return;
            }
            default:
                owner.startKido(text, index);

                dialogInterface.dismiss();
                return;
        }
    }
}
