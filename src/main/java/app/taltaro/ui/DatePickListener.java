/*
 * Turns a date picked on a DatePicker into the start date of the record on the add or edit screen,
 * then refreshes that screen's headline and end-date texts. Both branches run the same steps on
 * different activity fields. Each builds a midnight start date, lets the record recompute its
 * state and display date, then reads back the headline and endDate.
 */
package app.taltaro.ui;

import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kara300.mookjukido.KidoAimAddAct;
import kara300.mookjukido.KidoAimItemEditAct;
import model.AimRecord;

/**
 * Writes a picked date into the record of one of two screens. Mode 0 expects a KidoAimAddAct and
 * any other mode a KidoAimItemEditAct; the cast fails for any other activity.
 */
public final class DatePickListener implements DatePicker.OnDateChangedListener {

    public final int mode;
    public final AppCompatActivity activity;

    public DatePickListener(AppCompatActivity act, int mode) {
        this.mode = mode;
        this.activity = act;
    }

    @Override
    public final void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        switch (mode) {
            case 0:
                KidoAimAddAct addAct = (KidoAimAddAct) activity;
                AimRecord record = addAct.record;
                Calendar addStart = Calendar.getInstance();
                // DatePicker gives a zero-based month, which is what Calendar.set expects. The
                // time is set to 00:00:00 and the milliseconds cleared, so startDate is the first
                // instant of that day in the default time zone.
                addStart.set(year, month, day, 0, 0, 0);
                addStart.set(Calendar.MILLISECOND, 0);
                record.startDate = addStart.getTime();
                record.updateState();
                // The headline and endDate are read only after these two calls, so the texts
                // follow the new start date.
                record.updateDisplayDate();
                addAct.summaryView.setText(addAct.record.getHeadline());
                // The end date is shown as year-month-day, using a new formatter made on each
                // change.
                addAct.dateView.setText((new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(addAct.record.endDate));
                break;
            default:
                // Same steps as mode 0, applied to the edit screen's history and its titleView.
                KidoAimItemEditAct editAct = (KidoAimItemEditAct) activity;
                AimRecord history = editAct.history;
                Calendar editStart = Calendar.getInstance();
                editStart.set(year, month, day, 0, 0, 0);
                editStart.set(Calendar.MILLISECOND, 0);
                history.startDate = editStart.getTime();
                history.updateState();
                history.updateDisplayDate();
                editAct.titleView.setText(editAct.history.getHeadline());
                editAct.dateView.setText((new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(editAct.history.endDate));
                break;
        }
    }
}
