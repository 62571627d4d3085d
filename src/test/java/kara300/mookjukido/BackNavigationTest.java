/*
 * Robolectric tests that start screens with a record matching the row inserted in setUp, press
 * back or a close control, and check that the screen finishes and what it hands back or removes.
 * MediaPlayer is given a fixed media length so play screens can prepare without real audio, and
 * PlayerShadow is installed for every test. Database checks count rows by the record id through
 * HistoryDb's helper.
 */
package kara300.mookjukido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import androidx.activity.ComponentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.Date;

import alarm.AlarmScheduler;
import app.reminder.AlarmKind;
import app.taltaro.ui.HistoryDb;
import model.AimRecord;

/** Back and close on every screen, with what each screen hands back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerShadow.class)
public class BackNavigationTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Row id of the record setUp inserts; record(), intent() and rows() all key on it.
     */
    private int id;

    @Before
    public void setUp() {
        // Every data source reports a 1000 ms length and zero preparation delay, so player screens
        // can start inside the test.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        id = insertRecord();
    }

    /** A 56-day record that started today, alarm on at 23:59, with one grace. */
    private int insertRecord() {
        HistoryDb hd = new HistoryDb(ctx);
        // Rows are written through the helper's database directly, not through HistoryDb's own
        // open and insert methods.
        SQLiteDatabase db = hd.helper.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("petition", "petition");
        v.put("grace", "grace");
        // startDate is today's midnight, so the record is on the first day of its 56.
        v.put("startDate", today().getTime());
        v.put("alarm", 1);
        // 2359 is in HHMM form, the last minute of the day.
        v.put("alarm_time", 2359);
        v.put("kido_days", 56);
        int rowId = (int) db.insert("History", null, v);
        ContentValues g = new ContentValues();
        g.put("grace", "grace");
        g.put("date", System.currentTimeMillis());
        g.put("history_id", rowId);
        // The Grace row points back through history_id, so the delete test can check that removing
        // the record removes this row too.
        db.insert("Grace", null, g);
        db.close();
        return rowId;
    }

    private static Date today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Builds the parcel screens receive as History, with the same values as the inserted row so
     * the two agree.
     */
    private AimRecord record() {
        AimRecord r = new AimRecord();
        r.id = id;
        r.petition = "petition";
        r.grace = "grace";
        r.setKidoDays(56);
        r.setStartDate(today());
        r.alarm = true;
        r.alarmTime = 2359;
        return r;
    }

    private Intent intent(Class<?> cls) {
        // Screens get the record both as the History parcel and as its id under _id.
        return new Intent(ctx, cls).putExtra("History", record()).putExtra("_id", id);
    }

    private int rows(String table, String where) {
        HistoryDb hd = new HistoryDb(ctx);
        SQLiteDatabase db = hd.helper.getReadableDatabase();
        // The where argument is joined into the SQL and compared with the record id, so callers
        // pass a column name or a condition ending in one, as in state=0 and _id.
        android.database.Cursor c = db.rawQuery("select count(*) from " + table + " where " + where + "=?",
                new String[] {String.valueOf(id)});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    @Test
    public void everyScreenClosesOnBackAndOnItsCloseButton() {
        // Each entry pairs the intent that opens a screen with the id of its close control; 0
        // means the screen is checked with back only.
        Object[][] screens = {
                {intent(CTCalendarAct.class), R.id.BtnClose},
                {intent(ImageViewerAct.class).putExtra("Images", new int[] {R.drawable.info}), 0},
                {intent(InfoAct.class), R.id.BtnClose},
                {intent(KidoAimAddAct.class), R.id.backButton},
                {intent(KidoAimEditAct.class), R.id.closeButton},
                {intent(KidoAimItemEditAct.class).putExtra(AlarmKind.class.getName(), AlarmKind.PETITION), R.id.backButton},
                {new Intent(ctx, KidoAimListAct.class).putExtra("_id", 0), R.id.closeButton},
                {intent(KidoAimViewAct.class), R.id.imageView_editTop_back},
                {intent(KidoGraceAddAct.class), R.id.imageView_editTop_home},
                {intent(KidoGraceListAct.class), R.id.imageView_editTop_back},
                {new Intent(ctx, KidoMysteryListAct.class), R.id.imageView_editTop_back},
                {intent(WebViewerAct.class).putExtra("Kind", 0).putExtra("Title", "t").putExtra("Content", "p"), R.id.ib},
        };
        for (Object[] s : screens) {
            Intent i = (Intent) s[0];
            // One fresh instance is started for back and another for the close control, so one
            // press cannot affect the other check.
            ComponentActivity back = start(i).get();
            back.getOnBackPressedDispatcher().onBackPressed();
            // The message names the component so that a failure shows which screen did not finish.
            assertTrue("back " + i.getComponent(), back.isFinishing());
            int closeId = (Integer) s[1];
            if (closeId != 0) {
                Activity close = start(i).get();
                close.findViewById(closeId).performClick();
                assertTrue("close " + i.getComponent(), close.isFinishing());
            }
        }
    }

    private static ActivityController<? extends ComponentActivity> start(Intent i) {
        ActivityController<? extends ComponentActivity> c;
        try {
            // The class is looked up by name from the intent, so one loop can start every screen
            // type.
            c = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(ComponentActivity.class), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // KidoAimViewAct builds its buttons on focus.
        return c.setup().windowFocusChanged(true);
    }

    @Test
    public void graceListHandsTheRecordBack() {
        KidoGraceListAct act = Robolectric.buildActivity(KidoGraceListAct.class, intent(KidoGraceListAct.class)).setup().get();
        // The record is changed on the screen first, so the result shows that back returns the
        // screen's current copy rather than the one it was started with.
        act.history.grace = "changed";
        act.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        AimRecord back = shadowOf(act).getResultIntent().getParcelableExtra("History");
        assertEquals(id, back.id);
        assertEquals("changed", back.grace);
    }

    @Test
    public void itemEditCancelHandsNothingBack() {
        Intent i = intent(KidoAimItemEditAct.class).putExtra(AlarmKind.class.getName(), AlarmKind.PETITION);
        KidoAimItemEditAct cancel = Robolectric.buildActivity(KidoAimItemEditAct.class, i).setup().get();
        // The back button is the cancel path here, and the screen finishes with RESULT_CANCELED.
        cancel.findViewById(R.id.backButton).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRecordAndItsAlarm() {
        // An alarm is set first so the test can see the delete remove it.
        AlarmScheduler.schedule(ctx, id);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        KidoAimEditAct act = Robolectric.buildActivity(KidoAimEditAct.class, intent(KidoAimEditAct.class)).setup().get();
        ListView lv = act.findViewById(R.id.ListView1);
        // Forces the list's adapter rows into child views so that a row's button can be clicked.
        shadowOf(lv).populateItems();

        lv.getChildAt(5).findViewById(R.id.delete_Button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Declining first: once queued work runs, the record is still there and the screen stays
        // open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows("History", "_id"));
        assertFalse(act.isFinishing());

        lv.getChildAt(5).findViewById(R.id.delete_Button).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirming: the record, its Grace row and its alarm are all gone, and the screen
        // finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows("History", "_id"));
        assertEquals(0, rows("Grace", "history_id"));
        assertNull(shadowOf(am).getNextScheduledAlarm());
        assertTrue(act.isFinishing());
    }

    @Test
    public void playerBackOnTheLastDayLeavesTheRecordRunning() {
        // Back on the last day leaves the record running (state 0).
        Intent i = new Intent(ctx, KidoPlay9Act.class).putExtra("KeyId", id).putExtra("KidoDayNo", 55).putExtra("KidoDays", 56);
        KidoPlay9Act nine = Robolectric.buildActivity(KidoPlay9Act.class, i).setup().get();
        nine.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(nine.isFinishing());
        // One matching row means the back press left the record in state 0.
        assertEquals(1, rows("History", "state=0 and _id"));
    }
}
