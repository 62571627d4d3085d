/*
 * Closes the dialog whose button was clicked: mode 0 dismisses it, and any other mode cancels it,
 * which also runs the dialog's cancel listener if one is set.
 */
package app.taltaro.ui;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DialogDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.cancel();
                break;
        }
    }
}
