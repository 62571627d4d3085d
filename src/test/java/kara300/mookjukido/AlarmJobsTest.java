/*
 * Robolectric tests that drive the reminder path against a real HistoryDb. Rows are inserted as
 * the save code lays them out, AlarmReceiver and WakeUp are called directly, and the shadow alarm
 * and notification managers are inspected. Expected trigger times come from at(), built on the
 * minute captured in setUp, so they match the receiver's arithmetic whatever the clock reads when
 * the tests run.
 */
package kara300.mookjukido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import alarm.AlarmScheduler;
import app.reminder.AlarmKind;
import app.taltaro.ui.HistoryDb;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import model.AimRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppTask;

/** The daily reminder: set on save, posted and re-set by AlarmReceiver, re-armed at boot, opened. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    /**
     * The channel id the receiver is expected to post on; it is checked both on the notification
     * and as a registered channel.
     */
    private static final String CHANNEL = "mookjukido_channel_id";
    private Application app;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;
    // The current minute as HHMM: its moment today has passed, so the next one is tomorrow's.
    private int hhmm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so that the runtime notification permission of newer SDK levels does
        // not block posting.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Calendar now = Calendar.getInstance();
        hhmm = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
        // This is static shadow state, so every test first allows exact alarms again; the boot
        // test turns it off to cover the inexact path.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** Today plus days, at the alarm time. */
    private long at(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hhmm / 100);
        c.set(Calendar.MINUTE, hhmm % 100);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Days are added after the time is set, so Calendar rolls over month ends and negative
        // days work. With hhmm 1437, at(1) is tomorrow at 14:37:00.000 and at(-2) is two days ago
        // at the same minute.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    /** A stored record on its day (1-based) of the period, with the day layout the save code writes. */
    private int insert(int day, int kidoDays, boolean alarm, int state) {
        Calendar c = Calendar.getInstance();
        // Day d of the period is today, so the start lies d - 1 days back at midnight; seconds and
        // milliseconds are already zero from at(). For day 3 the start is midnight two days ago.
        c.setTimeInMillis(at(1 - day));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        ContentValues v = new ContentValues();
        for (int i = 0; i < kidoDays; i++) {
            // Days before today hold -600, a negative value meaning done, and today onward cycles
            // 0, 1000, 2000, 3000. For day 3, columns 0 and 1 are -600 and column 2, today, is
            // 2000. Only kidoDays columns are written, so day 60 of 56 fills all 56 with -600.
            v.put(HistoryDb.dayColumns[i], i < day - 1 ? -600 : (i % 4) * 1000);
        }
        v.put("petition", "가족의 건강");
        v.put("startDate", c.getTimeInMillis());
        v.put("state", state);
        v.put("alarm", alarm);
        // alarm_time uses the same HHMM form as hhmm, so the receiver's next trigger should equal
        // at(1).
        v.put("alarm_time", hhmm);
        v.put("kido_days", kidoDays);
        HistoryDb db = new HistoryDb(app);
        db.open();
        int id = (int) db.db.insert("History", null, v);
        db.close();
        return id;
    }

    private AimRecord load(int id) {
        HistoryDb db = new HistoryDb(app);
        db.open();
        Cursor cursor = db.queryById(id);
        cursor.moveToFirst();
        AimRecord r = new AimRecord();
        r.id = id;
        // The HistoryDb constants are used as cursor column indexes, so they depend on the column
        // order queryById returns.
        r.petition = cursor.getString(HistoryDb.petitionColumnId);
        r.kidoDays = cursor.getInt(HistoryDb.kdColumnId);
        r.setStartDate(new Date(cursor.getLong(HistoryDb.startDateColumnId)));
        // alarm is stored as an integer, and any positive value reads as on.
        r.alarm = cursor.getInt(HistoryDb.acColumnId) > 0;
        r.alarmTime = cursor.getInt(HistoryDb.atColumnId);
        r.state = cursor.getInt(HistoryDb.stateColumnId);
        cursor.close();
        db.close();
        return r;
    }

    /** The alarm set for a record, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarmOf(int id) {
        // Alarms are matched by the KeyId extra in each PendingIntent's saved intent, the same
        // extra fire() sends; the first match is returned.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getIntExtra("KeyId", -1) == id) {
                return a;
            }
        }
        return null;
    }

    private void fire(int id) {
        // The receiver is called synchronously with Kind 1 and the record id instead of waiting
        // for the alarm, so assertions can follow at once.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("Kind", 1).putExtra("KeyId", id));
    }

    private void topTask(Class<?> activity) {
        // Replaces the app's task list with one task whose top activity is the given class, so a
        // test controls which screen appears to be in front.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(app, activity);
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
    }

    @Test
    public void receiverPostsReminderOnChannelAndSetsNextDay() {
        int id = insert(3, 56, true, 0);
        fire(id);

        // The notification is looked up under the record id, which the receiver is expected to use
        // as its notification id.
        Notification n = shadowOf(notifications).getNotification(id);
        assertNotNull(n);
        assertEquals(CHANNEL, n.getChannelId());
        assertNotNull(notifications.getNotificationChannel(CHANNEL));
        assertEquals("9일기도 시작 시간입니다.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainAct.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra("_id", 0));
        // Day 3 of 56 is not the last day, so the next alarm is tomorrow at the same minute.
        assertEquals(at(1), alarmOf(id).getTriggerAtMs());
    }

    @Test
    public void receiverBranches() {
        // The last day still posts, but sets no further alarm.
        int last = insert(56, 56, true, 0);
        fire(last);
        assertNotNull(shadowOf(notifications).getNotification(last));
        assertNull(alarmOf(last));
        // A day whose prayer is already done (negative value) posts nothing; the next day is set.
        int done = insert(2, 56, true, 0);
        HistoryDb db = new HistoryDb(app);
        db.open();
        // For a day-2 record, today's column is index 1, so writing a negative value there marks
        // today done before the receiver runs.
        db.updateDayValue(done, 1, -1600);
        db.close();
        fire(done);
        assertNull(shadowOf(notifications).getNotification(done));
        assertEquals(at(1), alarmOf(done).getTriggerAtMs());
        // While a play screen is on top nothing is posted, but the next day is set.
        int playing = insert(2, 56, true, 0);
        topTask(KidoPlay9Act.class);
        fire(playing);
        assertNull(shadowOf(notifications).getNotification(playing));
        assertEquals(at(1), alarmOf(playing).getTriggerAtMs());
        // Another screen on top does not stop it.
        topTask(KidoAimListAct.class);
        // The same record fires again with only the front screen changed, so that screen is the
        // only reason the notification now appears.
        fire(playing);
        assertNotNull(shadowOf(notifications).getNotification(playing));
    }

    @Test
    public void alarmTurnedOffIsCancelled() {
        // Turned off on the alarm edit screen.
        int off = insert(2, 56, true, 0);
        // The alarm is set directly first, so the edit screen has one to cancel.
        AlarmScheduler.schedule(app, off);
        assertNotNull(alarmOf(off));
        Intent edit = new Intent(app, KidoAimItemEditAct.class).putExtra("History", load(off))
                .putExtra(AlarmKind.class.getName(), AlarmKind.ALARM);
        KidoAimItemEditAct editAct = Robolectric.buildActivity(KidoAimItemEditAct.class, edit).setup().get();
        // The loaded record has its alarm on, so a single click turns the checkbox off; the
        // button_ts click is then expected to remove the alarm.
        editAct.alarmCheck.performClick();
        editAct.findViewById(R.id.button_ts).performClick();
        assertNull(alarmOf(off));
    }

    @Test
    public void bootMarksOverdueRecordsAndSetsEveryAlarmAgain() {
        // Day 60 of a 56-day period started 59 days ago, past the period's end.
        int overdue = insert(60, 56, true, 0);
        int active = insert(2, 56, true, 0);
        int silent = insert(2, 56, false, 0);
        // Without the exact-alarm permission the alarm is still set, inexact.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        new WakeUp().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // The overdue record is expected to be written back with state 1 and to get no alarm,
        // while the others keep their state.
        assertEquals(1, load(overdue).state);
        assertNull(alarmOf(overdue));
        // Even on the inexact path, the trigger time is still tomorrow at the alarm minute.
        assertEquals(at(1), alarmOf(active).getTriggerAtMs());
        // A record with its alarm off gets none set at boot.
        assertNull(alarmOf(silent));
    }

    @Test
    public void mainActWithIdClearsReminderAndOpensRecordList() {
        int id = insert(3, 56, true, 0);
        // The database starts empty in each test, so the first row gets id 1, which is also the
        // notification id checked below.
        assertEquals(1, id);
        fire(id);
        assertNotNull(shadowOf(notifications).getNotification(1));
        // The intent the notification carries is replayed into MainAct, as a tap on it would.
        Intent open = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();

        MainAct main = Robolectric.buildActivity(MainAct.class, open).setup().get();
        assertNull(shadowOf(notifications).getNotification(1));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(KidoAimListAct.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("_id", 0));
    }

    @Test
    public void alarmNotificationActOpensMainOrRecordView() {
        // With no running task reported, the screen forwards to MainAct and carries the KeyId
        // value as _id.
        Intent in = new Intent(app, AlarmNotificationAct.class).putExtra("KeyId", 7);
        AlarmNotificationAct act = Robolectric.buildActivity(AlarmNotificationAct.class, in).setup().get();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("_id", 0));

        // MainAct is now reported at the top of the running task, so the same intent should open
        // the record view directly and clear the activities above it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainAct.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        act = Robolectric.buildActivity(AlarmNotificationAct.class, in).setup().get();
        next = shadowOf(act).getNextStartedActivity();
        assertEquals(KidoAimViewAct.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("_id", 0));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
