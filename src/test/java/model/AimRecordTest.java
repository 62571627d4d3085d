package model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The rules of a record: its period, today's day, the day layout, the parcel and its alarm. */
@RunWith(RobolectricTestRunner.class)
public class AimRecordTest {

    @Test
    public void periodEndsOnStartPlusDaysMinusOneByCalendarDates() {
        TimeZone old = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            AimRecord r = record(0, 56);
            r.setStartDate(date(2026, Calendar.MARCH, 20, 0));
            assertEquals("2026-03-20 부터 2026-05-14 까지", r.dateLabel());
            r.setKidoDays(72);
            assertEquals(date(2026, Calendar.MAY, 30, 0), r.endDate);
            r.setStartDate(day(-200));
            assertEquals(201, r.dayCount());
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void dayCountCountDoneAndStateFollowToday() {
        AimRecord r = record(1, 56);
        assertEquals(0, r.dayCount());
        assertEquals(0, r.countDone());
        r.updateState();
        assertEquals(-1, r.state);
        r.setStartDate(day(0));
        r.updateState();
        assertEquals(1, r.dayCount());
        assertEquals(0, r.state);
        r.setStartDate(day(-2));
        assertEquals(3, r.countDone());
        r.setStartDate(day(-90));
        assertEquals(91, r.dayCount());
        assertEquals(56, r.countDone());
    }

    @Test
    public void dayMarksAreDoneBeforeTodayAndPendingFromToday() {
        AimRecord r = record(-30, 54);
        r.initDayMarks();
        assertEquals(-600, r.dayStates[0]);
        assertEquals(-1600, r.dayStates[1]);
        assertEquals(-3600, r.dayStates[26]);
        assertEquals(-600, r.dayStates[27]);
        assertEquals(3000, r.dayStates[30]);
        assertEquals(2000, r.dayStates[53]);
        r = record(-3, 56);
        r.initDayMarks();
        assertEquals(-2600, r.dayStates[2]);
        assertEquals(3000, r.dayStates[3]);
    }

    @Test
    public void parcelCarriesEveryField() {
        AimRecord r = record(-2, 72);
        r.id = 4;
        r.dayStates[71] = -2600;
        r.grace = "g";
        r.petition = "p";
        r.alarm = true;
        r.alarmTime = 705;
        r.state = -1;
        r.graceId = 9;
        Parcel p = Parcel.obtain();
        r.writeToParcel(p, 0);
        p.setDataPosition(0);
        AimRecord c = AimRecord.CREATOR.createFromParcel(p);
        assertEquals(4, c.id);
        assertEquals(72, c.kidoDays);
        assertArrayEquals(r.dayStates, c.dayStates);
        assertEquals("g", c.grace);
        assertEquals("p", c.petition);
        assertEquals(r.startDate, c.startDate);
        assertEquals(r.endDate, c.endDate);
        assertTrue(c.alarm);
        assertEquals(705, c.alarmTime);
        assertEquals(-1, c.state);
        assertEquals(9, c.graceId);
    }

    @Test
    public void nextAlarmIsTheFirstAlarmTimeAheadWithinThePeriod() {
        Context ctx = RuntimeEnvironment.getApplication();
        AimRecord r = record(1, 56);
        r.id = 3;
        r.alarm = true;
        r.alarmTime = 630;
        r.scheduleNextAlarm(ctx);
        List<ScheduledAlarm> alarms = shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(day(1).getTime() + 390 * 60000L, alarms.get(0).getTriggerAtMs());
        r.setStartDate(day(-10));
        r.alarmTime = 0;
        r.scheduleNextAlarm(ctx);
        alarms = shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(day(1).getTime(), alarms.get(0).getTriggerAtMs());
        r.setStartDate(day(-55));
        r.scheduleNextAlarm(ctx);
        assertTrue(shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        r.setStartDate(day(0));
        r.state = 1;
        r.scheduleNextAlarm(ctx);
        assertTrue(shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        r.state = 0;
        r.alarm = false;
        r.scheduleNextAlarm(ctx);
        assertTrue(shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    private static AimRecord record(int startOffset, int kidoDays) {
        AimRecord r = new AimRecord();
        r.kidoDays = kidoDays;
        r.setStartDate(day(startOffset));
        return r;
    }

    private static Date day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTime();
    }

    private static Date date(int y, int m, int d, int h) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d, h, 0);
        return c.getTime();
    }
}
