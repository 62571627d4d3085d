/*
 * Handles a click in a CTCalendarAct day dialog for one day slot, chosen by position. The
 * four-argument constructor sets mode 0, which opens the matching play screen for that day and
 * closes the calendar. The three-argument one sets mode 1, which stores the day's value in
 * calendarState and in the History row. On the last day, mode 1 also marks the history finished
 * and calls AlarmScheduler.schedule.
 */
package app.taltaro.ui;

import android.content.DialogInterface;
import android.content.Intent;

import alarm.AlarmScheduler;
import kara300.mookjukido.CTCalendarAct;
import kara300.mookjukido.KidoPlay54Act;
import kara300.mookjukido.KidoPlay9Act;
import kara300.mookjukido.R;

public final class CalendarDialogListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final CTCalendarAct activity;

    public final int position;

    public final int dayNo;

    public CalendarDialogListener(CTCalendarAct activity, int position, int dayNo) {
        this.mode = 1;
        this.activity = activity;
        this.position = position;
        this.dayNo = dayNo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                // A kidoDays of exactly 54 picks KidoPlay54Act, and any other count picks
                // KidoPlay9Act.
                Intent intent = new Intent(this.activity, this.activity.calendarState.kidoDays == 54 ? KidoPlay54Act.class : KidoPlay9Act.class);
                intent.putExtra("KeyId", this.position);
                intent.putExtra("KidoDayNo", this.dayNo);
                intent.putExtra("KidoDays", this.activity.calendarState.kidoDays);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                // Finishing after the launch removes the calendar from the back stack.
                this.activity.finish();
                dialog.dismiss();
                return;
            default:
                if (this.activity.calendarState.kidoDays != 54 || (this.position != 26 && this.position != 53)) {
                    // This keeps only the thousands of dayNo, negated, minus 600. For example,
                    // dayNo 2345 gives -2600. In a 54-day history, slots 26 and 53 get -3600
                    // instead.
                    this.activity.calendarState.dayStates[this.position] = ((this.dayNo / 1000) * -1000) - 600;
                } else {
                    this.activity.calendarState.dayStates[this.position] = -3600;
                }
                // The in-memory value is set first and then copied to the day's column through a
                // HistoryDb opened and closed around this single update.
                HistoryDb hd = new HistoryDb(this.activity);
                hd.open();
                hd.updateDayValue(this.activity.calendarState.id, this.position, this.activity.calendarState.dayStates[this.position]);
                hd.close();
                // the last day completes the history
                if (this.position == this.activity.calendarState.kidoDays - 1) {
                    // State 1 is excluded by HistoryDb.queryActive, so the history stops counting
                    // as active. The alarm is scheduled only after the row holds that state.
                    this.activity.calendarState.state = 1;
                    hd = new HistoryDb(this.activity);
                    hd.open();
                    hd.updateState(this.activity.calendarState.id, this.activity.calendarState.state);
                    hd.close();
                    AlarmScheduler.schedule(this.activity, this.activity.calendarState.id);
                }
                dialog.dismiss();
                return;
        }
    }

    /**
     * The fourth argument only selects mode 0, and its value is never read.
     */
    public CalendarDialogListener(CTCalendarAct activity, int position, int dayNo, int unused) {
        this.mode = 0;
        this.activity = activity;
        this.position = position;
        this.dayNo = dayNo;
    }
}
