/*
 * Runs the record screens end to end on Robolectric: listing, adding, viewing, editing, graces and
 * the calendar, all against the real History and Grace tables, followed by the AimRecord rules
 * those screens rest on. insert() writes rows laid out as AimRecord marks their days, and row()
 * and count() read results back. start() builds activities, next() finds the following screen
 * among the started intents, and edit() carries a child screen's result back to its host through
 * receiveResult. Dates come from day() and at(), which move by calendar days from today, so every
 * expected date is relative to the day the tests run.
 */
package kara300.mookjukido;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.taltaro.ui.DayCellView;
import app.taltaro.ui.HistoryDb;
import model.AimRecord;

/** The record jobs, each through the app's own screens on its real database, and the rules of a record. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void historyTabListsFinishedRecordsAndOpensOne() {
        // This record started 60 days ago, runs 56 days, has state 1 and one grace; the second one
        // is still running with state 0.
        int done = insert("p1", -60, 56, 1, "grace of it");
        insert("p2", -1, 56, 0);
        MainAct main = open(MainAct.class, "_id", 0);
        main.historyButton.performClick();
        ListView list = main.findViewById(R.id.history_ListView);
        // Only the finished record is listed, and its title is its latest grace.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("grace of it", text(list, 0, R.id.txtKidoListTitle));
        // A period runs from the start to start + days - 1: -60 + 55 gives day -5.
        assertEquals(ymd(day(-60)) + " 부터 " + ymd(day(-5)) + " 까지, (56일)", text(list, 0, R.id.txtKidoListContent));
        click(list, 0);
        assertEquals(done, next(main, KidoAimViewAct.class).getIntExtra("_id", 0));
    }

    @Test
    public void recordListShowsRecordsAndOpensTodaysPrayerOrSaysWhenItStarts() {
        // stored as not started when it was saved the day before its start
        int running = insert("running", -2, 56, -1);
        insert("later", 2, 54, -1);
        KidoAimListAct act = open(KidoAimListAct.class, "_id", 0);
        ListView list = act.findViewById(R.id.ListView1);
        // Both records are listed, with the running one first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("running", text(list, 0, R.id.petition));
        assertEquals(ymd(day(-2)) + " (56일)", text(list, 0, R.id.regDate));
        click(list, 1);
        // A record that has not started answers with a toast naming its start date.
        assertEquals(ymd(day(2)) + "부터 시작 됩니다.", ShadowToast.getTextOfLatestToast());
        click(list, 0);
        // The running record opens KidoPlay9Act with KidoDayNo 2, because today is index 2 counted
        // from 0 of a record that started two days ago.
        Intent play = next(act, KidoPlay9Act.class);
        assertEquals(running, play.getIntExtra("KeyId", 0));
        assertEquals(2, play.getIntExtra("KidoDayNo", 0));
    }

    @Test
    public void aFinishedRecordsRowOpensItsCalendar() {
        int done = insert("done", -100, 72, 1);
        // saved with a start before its whole period: stored finished at once, with no restart
        KidoAimAddAct add = open(KidoAimAddAct.class, "_id", 0);
        add.noteInput.setText("late");
        // No length is chosen, so the new record keeps the screen's default of 56 days.
        pick(add.datePicker, day(-60));
        add.findViewById(R.id.button_ts).performClick();
        idle();
        // The new row follows done, so its _id is done + 1, and it is stored finished with 56
        // days.
        assertEquals("56 1", row(done + 1, "kido_days", "state"));
        assertEquals("기도가 완료 되었습니다.", text(view(done + 1).get(), R.id.textView_result));
        KidoAimListAct act = open(KidoAimListAct.class, "_id", 0);
        ListView list = act.findViewById(R.id.ListView1);
        // Both finished rows open the calendar, each for its own _id.
        click(list, 0);
        assertEquals(done, next(act, CTCalendarAct.class).getIntExtra("_id", 0));
        click(list, 1);
        assertEquals(done + 1, next(act, CTCalendarAct.class).getIntExtra("_id", 0));
    }

    @Test
    public void newRecordIsRefusedWithoutPetitionThenSavedAndScheduled() {
        KidoAimAddAct add = open(KidoAimAddAct.class, "_id", 0);
        // A petition of only spaces counts as empty: a dialog asks for one and nothing is saved.
        add.noteInput.setText("   ");
        add.findViewById(R.id.button_ts).performClick();
        assertEquals("청원 내용을 입력하세요.", shadowOf(dialog()).getMessage().toString());
        assertEquals(0, count("History", null));
        add.noteInput.setText("  my petition ");
        ((RadioButton) add.findViewById(R.id.k10)).setChecked(true);
        pick(add.datePicker, day(1));
        add.alarmCheck.setChecked(true);
        add.timePicker.setHour(21);
        add.timePicker.setMinute(5);
        add.findViewById(R.id.button_ts).performClick();
        idle();
        // The petition is stored trimmed and the start at tomorrow's local midnight. The state is
        // -1 for a future start, and the alarm time is hour*100 + minute, so 21:05 gives 2105.
        assertEquals("my petition 72 " + day(1).getTime() + " -1 1 2105", row(1, "petition", "kido_days", "startDate", "state", "alarm", "alarm_time"));
        // The first alarm fires at 21:05 on the start day and goes to AlarmReceiver with Kind 1
        // and KeyId 1, the new row's _id in an empty table.
        assertEquals(at(1, 21, 5), alarms().get(0).getTriggerAtMs());
        Intent broadcast = shadowOf(alarms().get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName() + " 1 1", broadcast.getComponent().getClassName()
                + " " + broadcast.getIntExtra("Kind", 0) + " " + broadcast.getIntExtra("KeyId", -1));
    }

    @Test
    public void recordViewShowsDatesGracesAndStatus() {
        // The graces are dated 1 and 2, so newer is the latest.
        int id = insert("my petition", -2, 56, 0, "older", "newer");
        ActivityController<KidoAimViewAct> vc = view(id);
        KidoAimViewAct view = vc.get();
        assertEquals("my petition", text(view, R.id.textView_memo));
        // A record that started two days ago with 56 days ends on day 53.
        assertEquals(ymd(day(-2)) + " 부터 " + ymd(day(53)) + " 까지, (56일)", text(view, R.id.textView_date));
        // The first grace shown is the latest one.
        ViewGroup grace = (ViewGroup) ((ViewGroup) view.findViewById(R.id.linearLayoutGrace)).getChildAt(0);
        assertEquals("newer", ((TextView) grace.getChildAt(0)).getText().toString());
        android.content.res.Resources res = view.getResources();
        // Two days after the start is the third day.
        String day3 = res.getStringArray(R.array.Results)[0] + ", 3일째 " + res.getStringArray(R.array.KindKidoes)[2] + " ";
        assertEquals(day3 + "미완료", text(view, R.id.textView_result));
        assertEquals(View.VISIBLE, view.findViewById(R.id.restartLayout).getVisibility());
        // today's prayer done: the word says so and 기도하기 goes
        HistoryDb db = db();
        // Day index 2 is today, and a negative value marks it done. Toggling window focus makes
        // the screen read the record again.
        db.updateDayValue(id, 2, -2600);
        db.close();
        vc.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(day3 + "완료", text(view, R.id.textView_result));
        assertEquals(View.GONE, view.findViewById(R.id.restartLayout).getVisibility());
        // A future record gives its start date, and one whose period is over says it is finished.
        assertEquals(ymd(day(3)) + "부터 시작됩니다.", text(view(insert("later", 3, 56, -1)).get(), R.id.textView_result));
        assertEquals("기도가 완료 되었습니다.", text(view(insert("done", -70, 56, 1)).get(), R.id.textView_result));
        // a record deleted meanwhile: the view goes back instead of crashing
        assertTrue(view(id + 100).get().isFinishing());
    }

    @Test
    public void editsOfEveryFieldAreStoredAndReachTheView() {
        int id = insert("old", -2, 56, 0, "thanks", "latest");
        ActivityController<KidoAimViewAct> vc = view(id);
        // The top-right button opens the editor for this record.
        vc.get().findViewById(R.id.imageView_editTop_ok).performClick();
        KidoAimEditAct edit = start(KidoAimEditAct.class, next(vc.get(), KidoAimEditAct.class));
        ListView rows = edit.findViewById(R.id.ListView1);
        // Editor rows are 0 petition, 1 graces, 2 length, 3 start date and 4 alarm. Each change is
        // saved and handed back to the editor.
        edit(edit, rows, 0, KidoAimItemEditAct.class, a -> a.noteInput.setText("new petition"));
        edit(edit, rows, 2, KidoAimItemEditAct.class, a -> ((RadioButton) a.findViewById(R.id.k10)).setChecked(true));
        edit(edit, rows, 3, KidoAimItemEditAct.class, a -> pick(a.datePicker, day(1)));
        edit(edit, rows, 4, KidoAimItemEditAct.class, a -> {
            a.alarmCheck.setChecked(true);
            a.timePicker.setHour(6);
            a.timePicker.setMinute(30);
        });
        KidoGraceListAct graces = edit(edit, rows, 1, KidoGraceListAct.class, a -> { });
        // In the grace list, row 1 is the older grace, because the latest comes first.
        edit(graces, graces.findViewById(R.id.listView_card), 1, KidoAimItemEditAct.class, a -> {
            assertEquals("thanks", a.noteInput.getText().toString());
            a.noteInput.setText("more thanks");
        });
        // The start has moved to tomorrow, so the state becomes -1 as well.
        assertEquals("new petition 72 " + day(1).getTime() + " -1 1 630", row(id, "petition", "kido_days", "startDate", "state", "alarm", "alarm_time"));
        vc.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals("new petition", text(vc.get(), R.id.textView_memo));
        assertEquals(ymd(day(1)) + " 부터 " + ymd(day(72)) + " 까지, (72일)", text(vc.get(), R.id.textView_date));
        assertEquals(ymd(day(1)) + "부터 시작됩니다.", text(vc.get(), R.id.textView_result));
        // A record that has not started offers no prayer.
        assertEquals(View.GONE, vc.get().findViewById(R.id.restartLayout).getVisibility());
        assertEquals(1, count("Grace", "grace = 'more thanks'"));

        // a list too short for its rows hands a scrolled-off row back: each position still shows its own field
        rows.setLayoutParams(new LinearLayout.LayoutParams(-1, rows.getChildAt(0).getHeight()));
        idle();
        String[] labels = {"받은 은혜", "기도 일수", "기도 시작일", "기도 알람"};
        for (int pos = 1; pos < 6; pos++) {
            rows.setSelection(pos);
            idle();
            TextView label = rows.getChildAt(0).findViewById(R.id.ref_label);
            // Positions 1 to 4 carry a ref_label with their field's name, and position 5 has none.
            assertEquals(pos < 5 ? labels[pos - 1] : null, label == null ? null : label.getText().toString());
        }
    }

    @Test
    public void gracesAreListedAddedAndDeletedAfterLongClick() {
        int id = insert("p", -2, 56, 0, "first", "second");
        // The grace list receives the view's cache as its History extra.
        KidoGraceListAct list = open(KidoGraceListAct.class, "History", view(id).get().cache);
        ListView lv = list.findViewById(R.id.listView_card);
        assertEquals("second", text(lv, 0, R.id.graceText));
        // With no list given, edit presses the top-right button, which here opens KidoGraceAddAct.
        edit(list, null, 0, KidoGraceAddAct.class, a -> {
            a.editText.setText("third");
            a.findViewById(R.id.graceSave).performClick();
        });
        // The History row's grace column follows the latest grace.
        assertEquals("third", row(id, "grace"));
        assertEquals(3, lv.getAdapter().getCount());
        // A long click only asks: all three graces stay until the positive button is pressed.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        assertEquals(3, count("Grace", null));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, lv.getAdapter().getCount());
        // Deleting the latest grace sets the row's grace back to the one before it.
        assertEquals("second", row(id, "grace"));
    }

    @Test
    public void calendarShowsThePeriodWithMarksAndADaysChoices() {
        // saved before its start, which has come
        int id = insert("p", -2, 56, -1);
        HistoryDb db = db();
        // Day index 1 holds a positive code, so it is a day that has come but is not yet done.
        db.updateDayValue(id, 1, 1000);
        db.close();
        CTCalendarAct cal = Robolectric.buildActivity(CTCalendarAct.class, in(CTCalendarAct.class).putExtra("_id", id))
                .setup().windowFocusChanged(true).get();
        List<DayCellView> days = new ArrayList<>();
        // Only cells with a day number above 0 are kept, and there are exactly as many as the
        // record's days.
        for (DayCellView d : cal.dayCells) {
            if (d.getDay() > 0) {
                days.add(d);
            }
        }
        assertEquals(56, days.size());
        assertEquals("환빛", days.get(0).topText + days.get(1).topText);
        // The first day has no click listener. The second, in the marked colour, opens a dialog
        // saying it is not done.
        assertTrue(!days.get(0).hasOnClickListeners());
        assertEquals(Color.rgb(0, 162, 232), days.get(1).bgPaint.getColor());
        days.get(1).performClick();
        assertEquals("기도가 미완료 상태입니다.", shadowOf(dialog()).getMessage().toString());
        // Confirming writes -1600 into day2, which is index 1.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("-1600", row(id, "day2"));
    }

    // ---- the rules of a record these jobs rest on ----

    @Test
    public void periodEndsOnStartPlusDaysMinusOneByCalendarDates() {
        // The default zone is swapped and always restored in finally, so later tests keep their
        // own zone.
        TimeZone old = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // In this zone the period crosses the spring clock change, when one day is 23 hours
            // long, so the end must come from calendar dates: the first day plus 55 days.
            AimRecord r = record(0, 56);
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(2026, Calendar.MARCH, 20);
            r.setStartDate(c.getTime());
            c.set(2026, Calendar.MAY, 14);
            assertEquals(c.getTime(), r.endDate);
            r.setStartDate(day(-200));
            // dayCount counts from the start through today, inclusive: 200 days back gives 201.
            assertEquals(201, r.dayCount());
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void countDoneStaysWithinThePeriodAndStateMarksAFutureStartAndAPastEnd() {
        AimRecord r = record(-90, 56);
        // 91 days have passed since the start, but countDone is capped at the record's 56.
        assertEquals(91, r.dayCount());
        assertEquals(56, r.countDone());
        r.updateState();
        assertEquals(1, r.state);
        // A start 55 days back ends today, so the record is still running with state 0. A start
        // tomorrow gives -1 and nothing done.
        r.setStartDate(day(-55));
        r.updateState();
        assertEquals(0, r.state);
        r.setStartDate(day(1));
        r.updateState();
        assertEquals(-1, r.state);
        assertEquals(0, r.countDone());
    }

    @Test
    public void dayMarksAreDoneBeforeTodayAndPendingFromToday() {
        AimRecord r = record(-30, 54);
        r.initDayMarks();
        // For a start 30 days back, index 30 is today: every earlier day holds a negative code,
        // and today and later days a positive one.
        assertArrayEquals(new int[] {-600, -1600, -3600, -600, 3000, 2000},
                new int[] {r.dayStates[0], r.dayStates[1], r.dayStates[26], r.dayStates[27], r.dayStates[30], r.dayStates[53]});
        r = record(-3, 56);
        r.initDayMarks();
        // For a start 3 days back, index 2 is yesterday and done, and index 3 is today and
        // pending.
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
        // The record is written and then read back from position 0; the copy must match in its day
        // array and in every other field.
        r.writeToParcel(p, 0);
        p.setDataPosition(0);
        AimRecord c = AimRecord.CREATOR.createFromParcel(p);
        assertArrayEquals(r.dayStates, c.dayStates);
        assertEquals(fields(r), fields(c));
    }

    @Test
    public void nextAlarmIsTheFirstAlarmTimeAheadWithinThePeriod() {
        AimRecord r = record(1, 56);
        r.id = 3;
        r.alarm = true;
        r.alarmTime = 630;
        // Starting tomorrow with 6:30 set, the first alarm is tomorrow at 6:30.
        assertEquals(at(1, 6, 30), nextAlarm(r));
        r.setStartDate(day(-10));
        r.alarmTime = 0;
        // For a record running for ten days with alarm time 0, today's midnight has already
        // passed, so the next alarm is tomorrow at 0:00. Exactly one alarm remains, so the earlier
        // one was replaced.
        assertEquals(day(1).getTime(), nextAlarm(r));
    }

    private long nextAlarm(AimRecord r) {
        r.scheduleNextAlarm(ctx);
        // Gives the trigger time when exactly one alarm is scheduled, and otherwise -(count + 1),
        // a negative value that no real time can match.
        return alarms().size() == 1 ? alarms().get(0).getTriggerAtMs() : -alarms().size() - 1;
    }

    private static String fields(AimRecord r) {
        // Joins every field except dayStates, so one comparison covers them all.
        return r.id + " " + r.kidoDays + r.grace + r.petition + r.startDate + r.endDate + r.alarm + r.alarmTime + " " + r.state + " " + r.graceId;
    }

    /**
     * Builds an AimRecord with its period set and nothing stored.
     */
    private static AimRecord record(int startOffset, int kidoDays) {
        AimRecord r = new AimRecord();
        r.kidoDays = kidoDays;
        r.setStartDate(day(startOffset));
        return r;
    }

    // A row laid out as the save code lays it out, its graces dated in the given order.
    private int insert(String petition, int startOffset, int kidoDays, int state, String... graces) {
        AimRecord r = new AimRecord();
        r.kidoDays = kidoDays;
        r.setStartDate(day(startOffset));
        // The day values come from initDayMarks: negative before today and positive from today on.
        r.initDayMarks();
        ContentValues v = new ContentValues();
        for (int i = 0; i < kidoDays; i++) {
            v.put(HistoryDb.dayColumns[i], r.dayStates[i]);
        }
        v.put("petition", petition);
        // History.grace holds the last grace, or empty text when there is none.
        v.put("grace", graces.length > 0 ? graces[graces.length - 1] : "");
        v.put("startDate", r.startDate.getTime());
        v.put("state", state);
        v.put("kido_days", kidoDays);
        HistoryDb db = db();
        int id = (int) db.db.insert("History", null, v);
        for (int i = 0; i < graces.length; i++) {
            // Grace dates are 1, 2 and so on, so later graces sort as newer.
            db.db.execSQL("INSERT INTO Grace (grace, date, history_id) VALUES (?, ?, ?)", new Object[] {graces[i], i + 1, id});
        }
        db.close();
        return id;
    }

    private String row(int id, String... columns) {
        HistoryDb db = db();
        Cursor c = db.queryById(id);
        StringBuilder b = new StringBuilder();
        // Returns empty text when there is no such row, and otherwise the requested columns joined
        // by spaces.
        for (int i = 0; c.moveToFirst() && i < columns.length; i++) {
            b.append(i > 0 ? " " : "").append(c.getString(c.getColumnIndex(columns[i])));
        }
        c.close();
        db.close();
        return b.toString();
    }

    private long count(String table, String where) {
        HistoryDb db = db();
        // A null where counts every row.
        long n = DatabaseUtils.queryNumEntries(db.db, table, where);
        db.close();
        return n;
    }

    private HistoryDb db() {
        HistoryDb db = new HistoryDb(ctx);
        // Callers close each HistoryDb they get.
        db.open();
        return db;
    }

    // Opens row `row` of `list` (or the top-right button), changes and saves that screen, returns its result.
    private <T extends Activity> T edit(Activity host, ListView list, int row, Class<T> cls, Consumer<T> change) {
        if (list != null) {
            click(list, row);
        } else {
            host.findViewById(R.id.imageView_editTop_ok).performClick();
        }
        Intent intent = next(host, cls);
        T screen = start(cls, intent);
        change.accept(screen);
        // Only the item editor is saved here through button_ts; the other screens save inside
        // change.
        if (screen instanceof KidoAimItemEditAct) {
            screen.findViewById(R.id.button_ts).performClick();
        }
        idle();
        // A result goes to the host only when the child set one, as it would when returning to it.
        if (shadowOf(screen).getResultIntent() != null) {
            shadowOf(host).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
            idle();
        }
        return screen;
    }

    private ActivityController<KidoAimViewAct> view(int id) {
        // Window focus is given after setup; the view screen reads its record again when focus
        // returns.
        return Robolectric.buildActivity(KidoAimViewAct.class, in(KidoAimViewAct.class).putExtra("_id", id)).setup().windowFocusChanged(true);
    }

    private Intent in(Class<?> cls) {
        return new Intent(ctx, cls);
    }

    private <T extends Activity> T open(Class<T> cls, String key, Object value) {
        Intent i = in(cls);
        // An Integer goes in as an int extra, and anything else as a Parcelable.
        return start(cls, value instanceof Integer ? i.putExtra(key, (int) value) : i.putExtra(key, (Parcelable) value));
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> cls) {
        // Started intents are consumed in order until one names cls, and the others are dropped.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        // Fails when no started intent names cls.
        fail("no " + cls.getSimpleName() + " started");
        return null;
    }

    private static void click(ListView list, int pos) {
        // The adapter builds the row's view, so the item click listener gets a real view for that
        // position.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        idle();
    }

    private List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(ListView list, int pos, int id) {
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }

    private static void pick(DatePicker picker, Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar's month is zero-based, which is the form updateDate expects.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Date day(int offset) {
        return new Date(at(offset, 0, 0));
    }

    private static long at(int offset, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Today at hour:minute:00.000, then moved by whole calendar days, so a clock change keeps
        // the same time of day.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis();
    }

    private static String ymd(Date d) {
        // The yyyy-MM-dd form in the default locale, which the screens' dates are compared
        // against.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(d);
    }
}
