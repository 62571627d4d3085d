/*
 * Routes a click by mode. Modes 0 and 1 cast owner to a HistoryLoader and extra to a ThemedDialog.
 * They then pass a positive-button click to the listener in first or second, so those fields must
 * already hold the matching types. Any other mode treats owner as a KidoAimAddAct and extra as its
 * two labels. The click flips the label and moves the time picker between the two halves of the
 * day.
 */
package app.taltaro.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import app.taltaro.dialog.HistoryLoader;
import kara300.mookjukido.KidoAimAddAct;

/**
 * Modes 0 and 1 forward the click to a listener held by a HistoryLoader. Any other mode toggles
 * AM/PM on a KidoAimAddAct.
 */
public final class AmPmClickListener implements View.OnClickListener {
    public final int mode;

    public final Object extra;

    public final Object owner;

    public AmPmClickListener(Object owner, Object extra, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch(this.mode){
            case 0: {
                HistoryLoader loader = (HistoryLoader)this.owner;
                ThemedDialog dialog = (ThemedDialog)this.extra;
                ((DeleteHistoryListener)loader.first).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                break;
            }
            case 1: {
                HistoryLoader loader = (HistoryLoader)this.owner;
                ThemedDialog dialog = (ThemedDialog)this.extra;
                ((ConfirmDialogClickListener)loader.second).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                break;
            }
            default:
                KidoAimAddAct kido  = (KidoAimAddAct)this.owner;
                // Two labels: index 0 is shown for hours below 12, index 1 otherwise.
                String[] amPm = (String[])this.extra;
                kido.getClass();
                // toggles the AM/PM label and shifts the picker hour by 12
                if(view instanceof Button){
                    Button button = ((Button)view);
                    // The current label text, not the picker hour, decides the direction. A label
                    // out of step with the hour therefore changes only the label.
                    if(button.getText().equals(amPm[0])){
                        button.setText(amPm[1]);
                        // Shifting only within range keeps the hour in 0 to 23, for example 9
                        // becomes 21 and back.
                        if(kido.timePicker.getHour() < 12)
                            kido.timePicker.setHour(kido.timePicker.getHour() + 12);
                    }
                    else{
                        button.setText(amPm[0]);
                        // Going back to label 0 subtracts 12 only from hours 12 to 23; for example
                        // 12 becomes 0 and 23 becomes 11.
                        if(kido.timePicker.getHour() >= 12)
                            kido.timePicker.setHour(kido.timePicker.getHour() - 12);
                    }
                }
        }
    }
}
