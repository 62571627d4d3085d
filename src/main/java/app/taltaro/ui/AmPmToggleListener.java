/*
 * Flips a button between the two labels in amPm and moves the edit screen's time picker by 12
 * hours to match. A label equal to amPm[0] switches to amPm[1] and adds 12 to an hour below 12, so
 * 9 becomes 21. Any other label switches to amPm[0] and subtracts 12 from an hour of 12 or more,
 * so 21 becomes 9. Clicks on views that are not Buttons are ignored.
 */
package app.taltaro.ui;

import android.view.View;
import android.widget.Button;

import kara300.mookjukido.KidoAimItemEditAct;

public final class AmPmToggleListener implements View.OnClickListener {

    public final String[] amPm;
    public final KidoAimItemEditAct activity;

    public AmPmToggleListener(KidoAimItemEditAct act, String[] amPm) {
        this.amPm = amPm;
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        if (view instanceof Button) {
            Button button = (Button) view;
            // The label is compared with equals, so it must match amPm[0] exactly.
            if (button.getText().equals(this.amPm[0])) {
                button.setText(this.amPm[1]);
                if (this.activity.timePicker.getHour() < 12) {
                    this.activity.timePicker.setHour(this.activity.timePicker.getHour() + 12);
                    return;
                }
                return;
            }
            button.setText(this.amPm[0]);
            if (this.activity.timePicker.getHour() >= 12) {
                this.activity.timePicker.setHour(this.activity.timePicker.getHour() - 12);
            }
        }
    }
}
