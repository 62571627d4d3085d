/*
 * Stores a time picked on a TimePicker as the alarm time of the record on the add screen (mode 0)
 * or the edit screen (any other mode), then refreshes that screen's time text.
 */
package app.taltaro.ui;

import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import kara300.mookjukido.KidoAimAddAct;
import kara300.mookjukido.KidoAimItemEditAct;

public final class TimePickListener implements TimePicker.OnTimeChangedListener {

    public final int mode;
    public final AppCompatActivity activity;

    public TimePickListener(AppCompatActivity act, int mode) {
        this.mode = mode;
        this.activity = act;
    }

    @Override
    public final void onTimeChanged(TimePicker timePicker, int hour, int minute) {
        switch (mode) {
            case 0:
                KidoAimAddAct addAct = (KidoAimAddAct) this.activity;
                // The hour arrives in 24-hour form and is packed with the minute as hour * 100 +
                // minute, so 21:05 becomes 2105 and 00:30 becomes 30.
                addAct.record.alarmTime = minute + (hour * 100);
                addAct.timeView.setText(addAct.record.alarmTimeText());
                break;
            default:
                KidoAimItemEditAct editAct = (KidoAimItemEditAct) this.activity;
                editAct.history.alarmTime = minute + (hour * 100);
                editAct.timeView.setText(editAct.history.alarmTimeText());
                break;
        }
    }
}
