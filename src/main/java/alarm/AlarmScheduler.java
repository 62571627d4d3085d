/*
 * Keeps one AlarmManager broadcast to AlarmReceiver per record id in step with the stored History
 * row. schedule copies the row into an AimRecord, and that record then calls set or cancel here.
 * set and cancel both rebuild the same PendingIntent through createIntent, so they always address
 * the same alarm.
 */
package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import java.util.Date;

import app.taltaro.ui.HistoryDb;
import kara300.mookjukido.AlarmReceiver;
import model.AimRecord;

/**
 * Sets and cancels the daily reminder of one record. Every call builds the same broadcast
 * (Kind 1, KeyId id, request code id), so a later set replaces the earlier alarm.
 */
public final class AlarmScheduler {

    /**
     * Matches the alarm to the stored row: reads it the way AlarmReceiver does and lets the record
     * set its next alarm or cancel it. A missing row leaves the alarm off, so it is cancelled.
     */
    public static void schedule(Context ctx, int id) {
        // The id is set before any row is read, because scheduleNextAlarm needs it to address the
        // alarm even when nothing is found.
        AimRecord record = new AimRecord();
        record.id = id;
        HistoryDb historyDb = new HistoryDb(ctx);
        historyDb.open();
        Cursor cursor = historyDb.queryById(id);
        if (cursor.moveToFirst()) {
            record.setStartDate(new Date(cursor.getLong(HistoryDb.startDateColumnId)));
            record.alarm = cursor.getInt(HistoryDb.acColumnId) > 0;
            record.alarmTime = cursor.getInt(HistoryDb.atColumnId);
            record.kidoDays = cursor.getInt(HistoryDb.kdColumnId);
            record.state = cursor.getInt(HistoryDb.stateColumnId);
        }
        // The cursor and database are closed before scheduling, which works only on the copied
        // values.
        cursor.close();
        historyDb.close();
        record.scheduleNextAlarm(ctx);
    }

    public static void cancel(Context ctx, int id) {
        ((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).cancel(createIntent(ctx, id));
    }

    /**
     * An exact alarm that also fires in doze. Without the exact-alarm permission (API 31 and
     * later) the platform may move it a little.
     */
    public static void set(Context ctx, int id, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = createIntent(ctx, id);
        // canScheduleExactAlarms exists only from API 31, so the version test must come first.
        if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        }
    }

    private static PendingIntent createIntent(Context ctx, int id) {
        Intent intent = new Intent(ctx, AlarmReceiver.class).putExtra("Kind", 1).putExtra("KeyId", id);
        // The id serves as the request code, so each record owns one PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one, and from API 31 an explicit
        // mutability flag is required.
        return PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
