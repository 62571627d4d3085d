/*
 * Carries a record between screens and turns its dates into the numbers that the screens and
 * alarms use. setStartDate and setKidoDays keep endDate in step. dayCount compares calendar dates
 * through epochDay, and updateState, initDayMarks and countDone build on it. scheduleNextAlarm
 * walks the period day by day and hands the first future alarm time to AlarmScheduler. The parcel
 * is written in a fixed field order that CREATOR reads back in the same order.
 */
package model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import alarm.AlarmScheduler;

/**
 * One prayer record (a History row) as the screens hand it to each other under the "History" extra.
 * dayStates holds one code per day, index 0 for day 1; startDate is midnight of the first day.
 */
public class AimRecord implements Parcelable {
    public int id;
    public int kidoDays;
    /**
     * Has 72 slots by default. initDayMarks writes kidoDays entries, so kidoDays must not exceed
     * the array's length.
     */
    public int[] dayStates = new int[72];
    public String grace;
    public String petition;
    public Date startDate;
    public Date endDate;
    public boolean alarm;
    // HHMM, so 1230 is 12:30
    public int alarmTime;
    // -1 not started yet, 0 running, 1 finished
    public int state;
    // the Grace row being edited
    public int graceId;

    // an empty record starts today, so a screen built from it before any row is read still shows
    public AimRecord() {
        setStartDate(new Date());
    }

    public final void setStartDate(Date date) {
        startDate = date;
        updateDisplayDate();
    }

    public final void setKidoDays(int days) {
        kidoDays = days;
        // Without a start date only kidoDays changes; endDate waits for setStartDate.
        if (startDate != null) {
            updateDisplayDate();
        }
    }

    /**
     * The last day of the period is start + kidoDays - 1 days, at the start's time of day.
     */
    public final void updateDisplayDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        // With kidoDays 54, the end falls 53 days after the start, on day 54. kidoDays 0 would put
        // the end one day before the start.
        c.add(Calendar.DAY_OF_MONTH, kidoDays - 1);
        endDate = c.getTime();
    }

    /**
     * -1 while the start date lies after today, 1 from the day after the last day, otherwise 0.
     */
    public final void updateState() {
        // With kidoDays 9: dayCount 0 gives -1, dayCount 9 gives 0, and dayCount 10 gives 1.
        state = dayCount() < 1 ? -1 : (dayCount() > kidoDays ? 1 : 0);
    }

    /**
     * Fills dayStates with the layout the save code writes: days before today are negative (done),
     * today and later hold (day % 4) * 1000; 54-day periods shift the cycle from day 28 and mark
     * days 27 and 54 with -3600 once past.
     */
    public final void initDayMarks() {
        int spent = dayCount();
        // Past the end, spent is capped at kidoDays + 1, so every day counts as done.
        if (kidoDays < spent) {
            spent = kidoDays + 1;
        }
        // lastKido is today's index. Before the start it is zero or negative, so every day stays
        // pending.
        int lastKido = spent - 1;
        for (int i = 0; i < kidoDays; i++) {
            // For 54 days, index 27 (day 28) gets (27 + 1) % 4 = 0 instead of 3, so the second
            // half starts the cycle anew.
            int step = (kidoDays == 54 && i >= 27) ? (i + 1) % 4 : i % 4;
            if (i >= lastKido) {
                dayStates[i] = step * 1000;
            } else if (kidoDays == 54 && (i == 26 || i == 53)) {
                dayStates[i] = -3600;
            } else {
                // A done day is always negative: step 2 gives -2600 and step 0 gives -600. Pending
                // days are never negative.
                dayStates[i] = step * -1000 - 600;
            }
        }
    }

    /**
     * Today's 1-based day of the period, counted by calendar dates: 1 on the start date, 0 or less
     * before it, above kidoDays after the end.
     */
    public final int dayCount() {
        // If the start was yesterday, the date numbers differ by 1, so the result is 2.
        return (int) (epochDay(new Date()) - epochDay(startDate)) + 1;
    }

    /**
     * Days of the period reached so far: dayCount() kept within 0 and kidoDays.
     */
    public final int countDone() {
        // Before the start this gives 0; after the end it gives kidoDays. Today counts as reached.
        return Math.max(0, Math.min(dayCount(), kidoDays));
    }

    public final String getStartDateText() {
        return format(startDate);
    }

    public final String dateLabel() {
        return getStartDateText() + " 부터 " + format(endDate) + " 까지";
    }

    public final String getHeadline() {
        return getStartDateText() + " 부터";
    }

    public final String alarmTimeText() {
        // 1230 becomes "12:30" and 905 becomes "09:05".
        return String.format(Locale.getDefault(), "%02d:%02d", alarmTime / 100, alarmTime % 100);
    }

    /**
     * Sets the exact alarm for the first alarmTime after now on a day of the period, or cancels it
     * when the alarm is off, the record is finished or no such day is left.
     */
    public final void scheduleNextAlarm(Context context) {
        // A negative id returns without cancelling anything, since no alarm was set for it.
        if (!alarm || id < 0 || state > 0) {
            if (id >= 0) {
                AlarmScheduler.cancel(context, id);
            }
            return;
        }
        Calendar c = Calendar.getInstance();
        // The search starts at alarmTime on the start date with seconds cleared, so 730 gives
        // 07:30:00.000.
        c.setTime(startDate);
        c.set(Calendar.HOUR_OF_DAY, alarmTime / 100);
        c.set(Calendar.MINUTE, alarmTime % 100);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        // At most kidoDays candidates are tried, and the first one strictly after now wins. For
        // example, with 9 days on day 4 and today's time already past, the alarm is set for day 5.
        for (int i = 0; i < kidoDays; i++) {
            if (c.getTimeInMillis() > now) {
                AlarmScheduler.set(context, id, c.getTimeInMillis());
                return;
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Reached when the last day's time has passed, or when kidoDays is 0.
        AlarmScheduler.cancel(context, id);
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    // the local calendar date as a day number, so a DST change never shifts the count
    private static long epochDay(Date date) {
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear removes the time fields, so the result is UTC midnight, an exact multiple of a
        // day, and the division has no remainder.
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / 86400000L;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(kidoDays);
        out.writeIntArray(dayStates);
        out.writeString(grace);
        out.writeString(petition);
        // -1 marks a null date, and CREATOR turns it back into null.
        out.writeLong(startDate == null ? -1 : startDate.getTime());
        out.writeLong(endDate == null ? -1 : endDate.getTime());
        out.writeInt(alarm ? 1 : 0);
        out.writeInt(alarmTime);
        out.writeInt(state);
        out.writeInt(graceId);
    }

    public static final Creator<AimRecord> CREATOR = new Creator<AimRecord>() {
        @Override
        public AimRecord createFromParcel(Parcel in) {
            // The constructor's start and end dates of today are overwritten by the reads below.
            // Fields are read in the order writeToParcel wrote them, so any change must be made in
            // both places.
            AimRecord r = new AimRecord();
            r.id = in.readInt();
            r.kidoDays = in.readInt();
            // The array comes back with the length it was written with, which may differ from 72.
            r.dayStates = in.createIntArray();
            r.grace = in.readString();
            r.petition = in.readString();
            long start = in.readLong();
            r.startDate = start == -1 ? null : new Date(start);
            long end = in.readLong();
            r.endDate = end == -1 ? null : new Date(end);
            r.alarm = in.readInt() != 0;
            r.alarmTime = in.readInt();
            r.state = in.readInt();
            r.graceId = in.readInt();
            return r;
        }

        @Override
        public AimRecord[] newArray(int size) {
            return new AimRecord[size];
        }
    };
}
