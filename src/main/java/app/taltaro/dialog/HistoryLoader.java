/*
 * Bundles state for one screen: the records behind a history list, two listener objects that
 * dialog buttons forward to, and a progress dialog built on first use. The mode is handed to the
 * DialogCancelListener created for that dialog.
 */
package app.taltaro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Objects;

import app.taltaro.ui.DialogCancelListener;
import model.AimRecord;

/**
 * Holds the rows of the history list for its click listener, the progress dialog of a screen, and
 * the two button listeners of a dialog (first, second).
 */
public final class HistoryLoader {
    public final int mode;
    public final Activity activity;
    /**
     * Filled and read by other classes; this class never changes it.
     */
    public final ArrayList<AimRecord> items = new ArrayList<AimRecord>();
    /**
     * Declared as Object. AmPmClickListener casts first to DeleteHistoryListener and second to
     * ConfirmDialogClickListener, so they must hold those types before its buttons are pressed.
     */
    public Object first;
    public Object second;
    public Dialog progressDialog;

    public HistoryLoader(Activity activity) {
        this(0, activity);
    }

    public HistoryLoader(int mode, Activity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Shows a spinner dialog, made as TempAct makes its own. Cancelling it finishes the activity.
     */
    public final void showProgress() {
        // The dialog is built only once, so later calls just show it again.
        if (progressDialog == null) {
            progressDialog = new Dialog(activity);
            // A transparent window leaves only the spinner visible. requireNonNull fails at once
            // if the dialog has no window.
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(new ProgressBar(activity));
            // Only outside touches are ignored; the back key still cancels the dialog and reaches
            // the cancel listener.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogCancelListener(mode, this));
        }
        progressDialog.show();
    }

    public final void hideProgress() {
        // Does nothing when the dialog was never built or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
