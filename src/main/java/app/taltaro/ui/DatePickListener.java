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
                KidoAimAddAct act1 = (KidoAimAddAct) activity;
                AimRecord editor1 = act1.record;
                Calendar start1 = Calendar.getInstance();
                // DatePicker supplies a zero-based month, as Calendar expects. Time of day and
                // milliseconds are zeroed so startDate always falls on midnight of the picked day.
                start1.set(year, month, day, 0, 0, 0);
                start1.set(Calendar.MILLISECOND, 0);
                editor1.startDate = start1.getTime();
                editor1.updateState();
                editor1.updateDisplayDate();
                act1.summaryView.setText(act1.record.getHeadline());
                // The summary and date labels are refreshed only after updateState and
                // updateDisplayDate have run on the new date.
                act1.dateView.setText((new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(act1.record.endDate));
                break;
            default:
                KidoAimItemEditAct act2 = (KidoAimItemEditAct) activity;
                AimRecord editor2 = act2.history;
                Calendar start2 = Calendar.getInstance();
                start2.set(year, month, day, 0, 0, 0);
                start2.set(Calendar.MILLISECOND, 0);
                editor2.startDate = start2.getTime();
                editor2.updateState();
                editor2.updateDisplayDate();
                act2.titleView.setText(act2.history.getHeadline());
                act2.dateView.setText((new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(act2.history.endDate));
                break;
        }
    }
}
