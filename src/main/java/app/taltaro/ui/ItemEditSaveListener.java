/*
 * Saves one field edited on the item edit screen, chosen by activity.entryKind, then closes the
 * screen. Mode 0 only leaves. Any other mode first copies the field from the screen into
 * activity.history and writes just the matching columns to the database. It then reschedules the
 * reminder from the updated record and returns that record with its kind as an OK result. The date
 * and alarm time are not read here; DatePickListener and TimePickListener in their non-zero modes
 * write them onto activity.history.
 */
package app.taltaro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import kara300.mookjukido.KidoAimItemEditAct;
import kara300.mookjukido.R;
import kara300.mookjukido.SegmentedGroup;
import model.AimRecord;
import app.reminder.AlarmKind;
import app.reminder.ReminderUtils;

public final class ItemEditSaveListener implements View.OnClickListener {

    public final KidoAimItemEditAct activity;
    public final int mode;

    public ItemEditSaveListener(KidoAimItemEditAct act, int type) {
        this.mode = type;
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        KidoAimItemEditAct act = this.activity;
        if (mode != 0) {
            AlarmKind alarmKind = act.entryKind;
            if (alarmKind == AlarmKind.PETITION) {  // 청원 아이템 타입
                String petitionText = act.noteInput.getText().toString().trim();
                // A blank petition shows a notice and returns before anything is written, so the
                // screen stays open.
                if (petitionText.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(act);
                    builder.setMessage("청원 내용을 입력 하세요.").setCancelable(false).setPositiveButton("확 인", null);
                    AlertDialog alert = builder.create();
                    alert.setTitle("알림");
                    alert.show();
                    return;
                }
                act.history.petition = petitionText;
            } else if (alarmKind == AlarmKind.GRACE) {
                act.history.grace = act.noteInput.getText().toString().trim();
            } else if (alarmKind == AlarmKind.DATE) {
                act.datePicker.requestFocus();
            } else if (alarmKind == AlarmKind.ALARM) {
                act.timePicker.requestFocus();
                // Only the checkbox is read here; the time itself is already in history.alarmTime.
                act.history.alarm = act.alarmCheck.isChecked();
            } else if (alarmKind == AlarmKind.KIDO_DAYS) {
                SegmentedGroup sg = act.findViewById(R.id.segmentedGroup);
                // The position of the checked segment among its siblings indexes KIDO_DAYS to
                // give the new day count.
                int index = sg.indexOfChild(sg.findViewById(sg.getCheckedRadioButtonId()));
                int[] nums = ReminderUtils.KIDO_DAYS;
                act.history.setKidoDays(nums[index]);
            }
            HistoryDb db = new HistoryDb(act);
            db.open();
            AimRecord history = act.history;
            AlarmKind editedKind = act.entryKind;
            String[] cols = HistoryDb.dayColumns;
            ContentValues values = new ContentValues();
            // Picks the columns by the kind's ordinal. Ordinals 2 and 3 share one branch because
            // both the start date and the day count decide the per-day values.
            switch (editedKind.ordinal()) {
                case 0:
                    values.put("petition", history.petition);
                    break;
                case 1:
                    values.put("grace", history.grace);
                    // The grace text is kept in the Grace table, whose row is found by
                    // history.graceId.
                    db.db.update("Grace", values, "_id=" + history.graceId, null);
                    break;
                case 2:
                case 3:
                    values.put("kido_days", Integer.valueOf(history.kidoDays));
                    values.put("startDate", Long.valueOf(history.startDate.getTime()));
                    values.put("state", Integer.valueOf(history.state));
                    // The cap matches the one used when a history is added: spent is at most
                    // kidoDays + 1. Each value goes both to its column and to history.dayStates,
                    // so the returned record matches the stored row.
                    int spent = history.dayCount();
                    if (history.kidoDays < spent) {
                        spent = history.kidoDays + 1;
                    }
                    // days before the current one get negative values, the rest positive ones
                    int lastKido = spent - 1;
                    // Example for kidoDays 54 with dayCount() 30: lastKido is 29. Days 0 to 28 get
                    // negative values, with day 26 at -3600 and day 28 at (29 % 4) * -1000 - 600 =
                    // -1600. Days 29 to 53 get positive values, starting at (30 % 4) * 1000 =
                    // 2000.
                    if (history.kidoDays == 54) {
                        int i = 0;
                        while (i < lastKido) {
                            int value = (i == 26 || i == 53) ? -3600 : (i >= 27 ? (i + 1) % 4 * -1000 : (i % 4) * -1000) + -600;
                            values.put(cols[i], Integer.valueOf(value));
                            history.dayStates[i] = value;
                            i++;
                        }
                        // dayStates and cols must both hold at least kidoDays entries, or the
                        // write throws.
                        for (int day = Math.max(lastKido, 0); day < history.kidoDays; day++) {
                            int value = day >= 27 ? (day + 1) % 4 * 1000 : (day % 4) * 1000;
                            values.put(cols[day], value);
                            history.dayStates[day] = value;
                        }
                    } else {
                        int i = 0;
                        while (i < lastKido) {
                            // Example: day 5 before the current day gives (5 % 4) * -1000 - 600 =
                            // -1600.
                            int value = (i % 4 * -1000) + -600;
                            values.put(cols[i], value);
                            history.dayStates[i] = value;
                            i++;
                        }
                        for (int day = Math.max(lastKido, 0); day < history.kidoDays; day++) {
                            int value = (day % 4) * 1000;
                            values.put(cols[day], value);
                            history.dayStates[day] = value;
                        }
                    }
                    break;
                case 4:
                    values.put("alarm", Boolean.valueOf(history.alarm));
                    values.put("alarm_time", Integer.valueOf(history.alarmTime));
                    break;
            }
            // When values is empty, the History row is left as it was.
            if (values.size() > 0) {
                db.db.update("History", values, "_id=" + history.id, null);
            }
            db.close();
            // The reminder follows the stored alarm, start date and day count; an alarm turned off is
            // cancelled.
            act.history.scheduleNextAlarm(act);
            Intent intent = act.getIntent();
            // The edited history and its kind go back to the caller.
            intent.putExtra("History", act.history);
            intent.putExtra(AlarmKind.class.getName(), act.entryKind);
            act.setResult(Activity.RESULT_OK, intent);
            act.getOnBackPressedDispatcher().onBackPressed();
            return;
        }
        act.getOnBackPressedDispatcher().onBackPressed();
    }
}
