/*
 * Handles every button on the add screen (KidoAimAddAct), and the action code fixed at
 * construction decides what a click does. Code 1 is the save path. It checks the petition, copies
 * the screen inputs and the alarm checkbox into activity.record, and builds one value per day plus
 * the record fields. It then inserts a History row, schedules the reminder using the new row id,
 * and leaves the screen. Codes 3 and above toggle the date and time pickers, sharing
 * activity.pickerState to know which one is open; 0 leaves and 2 clears the note field.
 */
package app.taltaro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import kara300.mookjukido.KidoAimAddAct;
import model.AimRecord;
import task.DialogTask;

public final class AddActClickHandler implements View.OnClickListener {

    public final int action;
    public final KidoAimAddAct activity;

    public AddActClickHandler(KidoAimAddAct act, int action) {
        this.action = action;
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Leaving goes through the back dispatcher, so any back callback the activity
                // registered runs just as it would for the system back key.
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 1:
                // A petition that is empty or only spaces shows a notice that can only be closed
                // by its button, and nothing is saved.
                if (activity.record.petition.trim().isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("청원 내용을 입력하세요.").setCancelable(false).setPositiveButton("확 인", null);
                    Dialog alert = builder.create();
                    alert.setTitle("알림");
                    alert.show();
                } else {
                    activity.collectInputs();
                    // The database is open only around the insert and is closed again before the
                    // reminder is scheduled.
                    activity.dbHelper.open();
                    // The checkbox is copied into the record before the values are built, because
                    // the alarm column and scheduleNextAlarm both read it from there.
                    activity.record.alarm = activity.alarmCheck.isChecked();
                    AimRecord aimHistory = activity.record;
                    HistoryDb dbHelper = activity.dbHelper;
                    String[] cols = HistoryDb.dayColumns;
                    ContentValues values = new ContentValues();
                    // spent is capped at kidoDays + 1, so lastKido never exceeds kidoDays.
                    // Example: kidoDays 9 and dayCount() 12 give spent 10 and lastKido 9, so all
                    // nine days get negative values and the positive loop runs zero times.
                    int spent = aimHistory.dayCount();
                    if (aimHistory.kidoDays < spent) {
                        spent = aimHistory.kidoDays + 1;
                    }
                    // days before the current one get negative values, the rest positive ones
                    int lastKido = spent - 1;
                    // Example for the 54-day count with lastKido 29: day 25 gets (25 % 4) * -1000
                    // - 600 = -1600, day 26 gets -3600, and from day 27 the cycle shifts by one,
                    // so day 28 uses (29 % 4) for -1600; day 29 starts the positive values with
                    // (30 % 4) * 1000 = 2000.
                    if (aimHistory.kidoDays == 54) {
                        int i = 0;
                        while (i < lastKido) {
                            int value = (i == 26 || i == 53) ? -3600 : (i >= 27 ? (i + 1) % 4 * -1000 : (i % 4) * -1000) + -600;
                            values.put(cols[i], Integer.valueOf(value));
                            i++;
                        }
                        // Math.max starts this loop at 0 when dayCount() gives 0 or less; cols
                        // must name at least kidoDays columns or the index throws.
                        for (int day = Math.max(lastKido, 0); day < aimHistory.kidoDays; day++) {
                            values.put(cols[day], day >= 27 ? (day + 1) % 4 * 1000 : (day % 4) * 1000);
                        }
                    } else {
                        // Example for kidoDays 9 and dayCount() 4: lastKido is 3, so days 0 to 2
                        // get -600, -1600 and -2600, and days 3 to 8 get 3000, 0, 1000, 2000, 3000
                        // and 0.
                        int i = 0;
                        while (i < lastKido) {
                            values.put(cols[i], (i % 4 * -1000) + -600);
                            i++;
                        }
                        for (int day = Math.max(lastKido, 0); day < aimHistory.kidoDays; day++) {
                            values.put(cols[day], (day % 4) * 1000);
                        }
                    }
                    values.put("state", Integer.valueOf(aimHistory.state));
                    values.put("petition", aimHistory.petition);
                    // The start date is stored as epoch milliseconds.
                    values.put("startDate", Long.valueOf(aimHistory.startDate.getTime()));
                    values.put("alarm", Boolean.valueOf(aimHistory.alarm));
                    values.put("alarm_time", Integer.valueOf(aimHistory.alarmTime));
                    values.put("kido_days", Integer.valueOf(aimHistory.kidoDays));
                    // The row id is stored on the same object as activity.record, so scheduleNextAlarm
                    // below sees it. A failed insert gives -1.
                    aimHistory.id = (int) dbHelper.db.insert("History", null, values);
                    activity.dbHelper.close();
                    // This runs after the database is closed and after the id is set, so it works
                    // from the record with its final alarm flag and row id.
                    activity.record.scheduleNextAlarm(activity);
                    activity.getOnBackPressedDispatcher().onBackPressed();
                }
                break;
            case 2:
                activity.noteInput.setText("");
                break;
            case 3:
                InputMethodManager imm = activity.inputMethodManager;
                View currentFocus = activity.getCurrentFocus();
                // The keyboard is hidden only when the manager exists and some view has focus.
                if (!(imm == null || currentFocus == null)) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                // pickerState 3 marks the date picker as open, and 1 marks both pickers as closed.
                activity.timePicker.setVisibility(View.GONE);
                if (activity.pickerState == 3) {
                    activity.datePicker.setVisibility(View.GONE);
                    activity.pickerState = 1;
                } else {
                    activity.datePicker.setVisibility(View.VISIBLE);
                    activity.pickerState = 3;
                }
                // Focus moves to the date picker in both branches, even when it was just hidden.
                activity.datePicker.requestFocus();
                break;
            default:
                // pickerState 4 marks the time picker as open. This click closes it; otherwise it
                // opens after the reminder check.
                if (activity.pickerState == 4) {
                    activity.timePicker.setVisibility(View.GONE);
                    activity.pickerState = 1;
                } else {
                    // This branch itself changes no visibility and leaves pickerState as it was.
                    activity.actionHost.requestAction(new DialogTask(6, activity), true);
                }
                break;
        }
    }
}
