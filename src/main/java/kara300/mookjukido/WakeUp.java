/*
 * Re-registers alarms after the device boots. On the boot-completed broadcast it first runs
 * ReminderUtils.processDueReminders. It then reads the active History rows and rebuilds an
 * AimRecord from each one so it can schedule its next alarm.
 */
package kara300.mookjukido;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.taltaro.ui.HistoryDb;

import java.util.Date;

import model.AimRecord;
import app.reminder.ReminderUtils;

public class WakeUp extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // 해당 액션이 부팅 완료 시스템 브로드캐스트인지 확인
        if(Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            ReminderUtils.processDueReminders(context);
            HistoryDb dbHelper = null;
            Cursor cursor = null;
            try {
                dbHelper = new HistoryDb(context);
                dbHelper.open();

                cursor = dbHelper.queryActive();

                // 저장된 기록마다 알람을 다시 등록
                if (cursor.moveToFirst()) {
                    do {
                        AimRecord aimRecord = new AimRecord();
                        // Column 0 is taken as the record id, and the alarm counts as on for any
                        // stored value above 0.
                        aimRecord.id = cursor.getInt(0);
                        aimRecord.setStartDate(new Date(cursor.getLong(HistoryDb.startDateColumnId)));
                        aimRecord.alarm = (cursor.getInt(HistoryDb.acColumnId) > 0);
                        aimRecord.kidoDays = cursor.getInt(HistoryDb.kdColumnId);
                        aimRecord.alarmTime = cursor.getInt(HistoryDb.atColumnId);

                        aimRecord.scheduleNextAlarm(context);
                    } while (cursor.moveToNext());
                }
            } catch (Exception ignored) {
            } finally {
                // Any failure, even partway through the cursor, ends rescheduling silently. Rows
                // already handled keep their alarms, and whichever of the two resources was opened
                // gets closed.
                if (dbHelper != null) {
                    dbHelper.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
