/*
 * Robolectric tests that drive each screen of the app: the splash, the main tabs and their lists,
 * the info screen, the new-record form, and the image and web viewers. Each test builds its
 * activity through `setup()`, acts on real views, and checks what was shown, stored or started.
 * `insertRecord` and `stateOf` seed and read the History table directly. This lets the splash test
 * check the state it rewrites. `next` pulls the intents the screens start, so a test can see where
 * a click leads without running the target screen.
 */
package kara300.mookjukido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.reminder.Section;
import app.taltaro.ui.HistoryDbHelper;

@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
    /**
     * The runtime permission that both the alarm box on the new-record screen and the notice
     * button on the info screen request.
     */
    static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";
    /**
     * Helpers and tests share this context, so they see the same database file and default
     * preferences as the screens under test.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Opens `mookjukido.db` at version 2 and inserts one History row with a fixed petition.
     * `start` is in epoch milliseconds. Returns the new row id, which `SQLiteDatabase.insert`
     * gives as -1 on failure.
     */
    static long insertRecord(Context ctx, long start, int days, int state) {
        SQLiteDatabase db = new HistoryDbHelper(ctx, "mookjukido.db", null, 2).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("petition", "p");
        v.put("startDate", start);
        v.put("kido_days", days);
        v.put("state", state);
        long id = db.insert("History", null, v);
        db.close();
        return id;
    }

    /**
     * Reads back the state column of one row. The row must exist: on an unknown id `moveToFirst`
     * finds nothing and `getInt` throws.
     */
    static int stateOf(Context ctx, long id) {
        SQLiteDatabase db = new HistoryDbHelper(ctx, "mookjukido.db", null, 2).getReadableDatabase();
        android.database.Cursor c = db.rawQuery("select state from History where _id=?", new String[]{"" + id});
        c.moveToFirst();
        int s = c.getInt(0);
        c.close();
        db.close();
        return s;
    }

    /**
     * `setup()` runs create, start, resume and visible, so the tab buttons and the list are ready
     * to click on return.
     */
    ActivityController<MainAct> main() {
        return Robolectric.buildActivity(MainAct.class, new Intent(ctx, MainAct.class).putExtra("KeyId", 0)).setup();
    }

    /**
     * Each call takes one intent off the shadow's queue of started activities. It returns null
     * when nothing, or nothing more, was started.
     */
    static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void splashMarksOverdueAndOpensMainOnTouchOrAfterThreeSeconds() throws Exception {
        // 100 days is 8,640,000,000 ms, past the int range, hence the `L` suffix. A record started
        // that long ago with 54 days has run over. One started now has not.
        long old = insertRecord(ctx, System.currentTimeMillis() - 100L * 86400000L, 54, 0);
        long now = insertRecord(ctx, System.currentTimeMillis(), 54, 0);
        IntroAct intro = Robolectric.buildActivity(IntroAct.class).setup().get();
        // The states are read straight after `setup()`, so the splash rewrites them during its
        // creation, before any touch or timer.
        assertEquals(1, stateOf(ctx, old));
        assertEquals(0, stateOf(ctx, now));
        // A press anywhere skips the wait and both starts the main screen and finishes the splash.
        intro.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(MainAct.class.getName(), next(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());

        IntroAct waiting = Robolectric.buildActivity(IntroAct.class).setup().get();
        // The timer runs on its own thread, so only real time moves it on. 3.3 s leaves a margin
        // over the 3 s wait. Idling the main looper then runs the work it posted.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainAct.class.getName(), next(waiting).getComponent().getClassName());

        // a database it cannot open, as a newer version leaves it: the splash still leads on
        SQLiteDatabase newer = ctx.openOrCreateDatabase("mookjukido.db", 0, null);
        // Version 3 is above the 2 that the helpers open with.
        newer.setVersion(3);
        newer.close();
        IntroAct unread = Robolectric.buildActivity(IntroAct.class).setup().get();
        unread.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(MainAct.class.getName(), next(unread).getComponent().getClassName());
    }

    @Test
    public void tabsSetTitleAndHighlightAndAreRestoredAfterFocusLoss() {
        ActivityController<MainAct> c = main();
        MainAct a = c.get();
        // Choosing a tab sets the shared title and gives only that tab the `bg_tab_sel`
        // background, so the DO tab loses it.
        a.whatButton.performClick();
        assertEquals("묵주기도란", ((TextView) a.findViewById(R.id.title_txt)).getText().toString());
        assertEquals(R.drawable.bg_tab_sel, shadowOf(a.whatButton.getBackground()).getCreatedFromResId());
        assertFalse(R.drawable.bg_tab_sel == shadowOf(a.doButton.getBackground()).getCreatedFromResId());
        a.prayerButton.performClick();
        c.windowFocusChanged(false);

        // A new MainAct instance, so the PRAYER mode it shows on focus gain must come from state
        // saved outside the first activity when that one lost focus.
        ActivityController<MainAct> c2 = main();
        c2.windowFocusChanged(true);
        assertEquals(Section.PRAYER, c2.get().mode);
        assertEquals("주요기도문", ((TextView) c2.get().findViewById(R.id.title_txt)).getText().toString());
    }

    @Test
    public void infoButtonOpensInfoAct() {
        MainAct a = main().get();
        a.infoButton.performClick();
        assertEquals(InfoAct.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void firstRunAsksBatteryExemptionOnceAndResult13StopsIt() {
        MainAct a = main().get();
        // The battery request is posted with a delay, so the looper clock is advanced one second
        // before looking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", asked.intent.getAction());
        assertEquals(13, asked.requestCode);
        // Result code 0 is a refusal. The flag is still stored, so a refusal also ends the asking.
        shadowOf(a).receiveResult(asked.intent, 0, null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("battery_opt_setting", false));

        MainAct again = main().get();
        // Two seconds covers the delay seen above, so a null here means no request was posted at
        // all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    /**
     * Switches tab first, so the list's adapter holds that tab's entries. Then it clicks the row
     * with position and id equal to `row`. It returns null when the click shows a dialog instead
     * of starting a screen.
     */
    Intent clickRow(MainAct a, Button tab, int row) {
        tab.performClick();
        ListView list = a.findViewById(R.id.history_ListView);
        list.performItemClick(null, row, row);
        return next(a);
    }

    @Test
    public void sectionsListTheirEntriesAndOpenTheirScreens() {
        MainAct a = main().get();
        assertEquals(KidoAimListAct.class.getName(), clickRow(a, a.doButton, 0).getComponent().getClassName());
        // The DO tab lists three entries: aim list, mystery list and the whole rosary.
        assertEquals(3, ((ListView) a.findViewById(R.id.history_ListView)).getAdapter().getCount());
        assertEquals(KidoMysteryListAct.class.getName(), clickRow(a, a.doButton, 1).getComponent().getClassName());
        // the whole rosary opens KidoPlayFullAct; a run in progress is continued or restarted
        assertEquals("4", clickRow(a, a.doButton, 2).getStringExtra("KidoKind"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Seeding progress under `KidoKind4` makes the third row ask whether to continue before
        // opening.
        prefs.edit().putInt("KidoKind4", 2100).commit();
        int[] buttons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        // Negative keeps the saved 2100 and continues. Positive resets it to 0 and restarts.
        // Either way KidoPlayFullAct opens afterwards.
        int[] kept = {2100, 0};
        for (int i = 0; i < 2; i++) {
            assertNull(clickRow(a, a.doButton, 2));
            ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
            // Runs the work the dialog button posted, which starts the play screen.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(KidoPlayFullAct.class.getName(), next(a).getComponent().getClassName());
            assertEquals(kept[i], prefs.getInt("KidoKind4", -1));
        }

        Intent what = clickRow(a, a.whatButton, 0);
        assertEquals(WebViewerAct.class.getName(), what.getComponent().getClassName());
        assertEquals(Section.WHAT, what.getSerializableExtra("Menu"));
        Intent images = clickRow(a, a.whatButton, 2);
        assertEquals(ImageViewerAct.class.getName(), images.getComponent().getClassName());
        // The third WHAT row carries an array of four image resources for the viewer.
        assertEquals(4, images.getIntArrayExtra("Images").length);

        Intent prayer = clickRow(a, a.prayerButton, 3);
        assertEquals(Section.PRAYER, prayer.getSerializableExtra("Menu"));
        assertEquals("성모송", prayer.getStringExtra("Title"));
        // every page a section opens exists
        for (int i = 0; i < 6; i++) {
            String page = clickRow(a, a.prayerButton, i).getStringExtra("Content");
            try {
                a.getAssets().open("html/" + page + ".html").close();
            } catch (Exception e) {
                throw new AssertionError(page);
            }
        }
    }

    @Test
    public void newRecordKeepsPetitionClosesPickersAndGatesTheAlarmTime() {
        KidoAimAddAct a = Robolectric.buildActivity(KidoAimAddAct.class).setup().get();
        EditText note = a.noteInput;
        // The petition reaches `record` as the text changes, with no save step.
        note.setText("청원");
        assertEquals("청원", a.record.petition);
        a.findViewById(R.id.complete).performClick();
        assertEquals(View.VISIBLE, a.datePicker.getVisibility());
        // Completing opens the date picker and sets `pickerState` to 3.
        assertEquals(3, a.pickerState);
        // The listener is called directly. Focusing the note field closes the open picker and
        // moves `pickerState` back to 2.
        note.getOnFocusChangeListener().onFocusChange(note, true);
        assertEquals(View.GONE, a.datePicker.getVisibility());
        assertEquals(2, a.pickerState);

        // without the notification permission the box asks for it and opens no picker
        a.alarmCheck.setChecked(true);
        assertEquals(NOTIFY, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, a.timePicker.getVisibility());

        shadowOf(a.getApplication()).grantPermissions(NOTIFY);
        // The box is unchecked first because `setChecked(true)` on a box already checked fires no
        // change. The second check then reaches the listener with the permission granted, opening
        // the time picker at state 4.
        a.alarmCheck.setChecked(false);
        a.alarmCheck.setChecked(true);
        assertEquals(View.VISIBLE, a.timePicker.getVisibility());
        assertEquals(4, a.pickerState);
    }

    @Test
    public void infoScreenJobs() {
        InfoAct a = Robolectric.buildActivity(InfoAct.class).setup().get();
        // The title starts with a fixed text followed by the version.
        assertTrue(((TextView) a.findViewById(R.id.TitleD)).getText().toString().startsWith("묵주기도 V"));
        // notification button: resume hides nothing and asks nothing while not granted
        View notice = a.findViewById(R.id.NoticeBtn);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // Creating and resuming the screen requests nothing. Only a click asks.
        assertNull(shadowOf(a).getLastRequestedPermission());
        notice.performClick();
        assertEquals(NOTIFY, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(NOTIFY);
        // Once the permission is granted, the next click hides the button instead of asking again.
        notice.performClick();
        assertEquals(View.GONE, notice.getVisibility());

        // the 72 switch is stored inverted as kodo56, which the new-record screen reads
        android.widget.CompoundButton sw = a.findViewById(R.id.Switch_72);
        // The switch starts checked, which matches a missing or false `kodo56`.
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("kodo56", false));
        KidoAimAddAct add = Robolectric.buildActivity(KidoAimAddAct.class).setup().get();
        // With `kodo56` true, the new-record screen hides the `k9` choice and preselects `k6`.
        assertEquals(View.GONE, add.findViewById(R.id.k9).getVisibility());
        assertTrue(((android.widget.RadioButton) add.findViewById(R.id.k6)).isChecked());

        a.findViewById(R.id.ReferenceBtn).performClick();
        // The reference button starts a chooser. The mail intent sits inside it as `EXTRA_INTENT`,
        // with a mailto address.
        Intent mail = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        a.findViewById(R.id.TwitterBtn).performClick();
        assertEquals(Intent.ACTION_VIEW, next(a).getAction());
        a.findViewById(R.id.ButtonDesc).performClick();
        // Both help buttons open the web viewer on pages under `backup/`.
        assertEquals("backup/backup", next(a).getStringExtra("Content"));
        a.findViewById(R.id.UsageDesc).performClick();
        assertEquals("backup/restore", next(a).getStringExtra("Content"));
        a.findViewById(R.id.BatteryBtn).performClick();
        // The same request code 13 as the first-run request on the main screen.
        assertEquals(13, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void testActShowsHeaderAndThreeRows() {
        TestAct a = Robolectric.buildActivity(TestAct.class).setup().get();
        LinearLayout main = a.findViewById(R.id.mainLayout);
        // Four children: a header and three rows. Row 3's second view ends with its row number.
        assertEquals(4, main.getChildCount());
        LinearLayout third = (LinearLayout) main.getChildAt(3);
        assertTrue(((TextView) third.getChildAt(1)).getText().toString().endsWith("3"));
    }

    @Test
    public void imageViewerPagesWithButtonsAndFlings() {
        Intent i = new Intent(ctx, ImageViewerAct.class).putExtra("Images", new int[]{R.drawable.c1_1, R.drawable.c2_1, R.drawable.c3_1});
        ImageViewerAct a = Robolectric.buildActivity(ImageViewerAct.class, i).setup().get();
        // The first image is drawn at creation, at position 0.
        assertTrue(a.imageViewA.getDrawable() != null);
        a.nextButton.performClick();
        assertEquals(1, a.position);
        assertEquals(View.VISIBLE, a.prevButton.getVisibility());
        // A fling from x 300 to x 100 with velocity -500 moves left and advances to position 2,
        // the last of three. There the next button hides and its clicks do nothing.
        a.onFling(MotionEvent.obtain(0, 0, 0, 300, 10, 0), MotionEvent.obtain(0, 0, 1, 100, 10, 0), -500, 0);
        assertEquals(2, a.position);
        assertEquals(View.GONE, a.nextButton.getVisibility());
        a.nextButton.performClick();
        assertEquals(2, a.position);
        a.prevButton.performClick();
        assertEquals(1, a.position);
        // A rightward fling with velocity 500 goes back from 1 to 0, where the prev button hides.
        a.onFling(MotionEvent.obtain(0, 0, 0, 100, 10, 0), MotionEvent.obtain(0, 0, 1, 300, 10, 0), 500, 0);
        assertEquals(0, a.position);
        assertEquals(View.GONE, a.prevButton.getVisibility());

        // with two images each end shows the way back; with one there is no next
        a = Robolectric.buildActivity(ImageViewerAct.class, i.putExtra("Images", new int[]{R.drawable.c1_1, R.drawable.c2_1})).setup().get();
        a.nextButton.performClick();
        assertEquals(View.VISIBLE, a.prevButton.getVisibility());
        a.prevButton.performClick();
        assertEquals(View.VISIBLE, a.nextButton.getVisibility());
        // A single image leaves nothing to advance to, so the position stays 0.
        a = Robolectric.buildActivity(ImageViewerAct.class, i.putExtra("Images", new int[]{R.drawable.c1_1})).setup().get();
        a.nextButton.performClick();
        assertEquals(0, a.position);
    }

    @Test
    public void webViewerShowsPageTitleAndSectionIcon() {
        Intent i = new Intent(ctx, WebViewerAct.class).putExtra("Kind", 0).putExtra("Menu", Section.PRAYER)
                .putExtra("Title", "성모송").putExtra("Content", "section/hail");
        WebViewerAct a = Robolectric.buildActivity(WebViewerAct.class, i).setup().get();
        assertEquals("성모송", a.tv.getText().toString());
        WebView wv = a.findViewById(R.id.wv);
        assertEquals("file:///android_asset/html/section/hail.html", shadowOf(wv).getLastLoadedUrl());
        android.widget.ImageButton ib = a.findViewById(R.id.ib);
        // The PRAYER section shows the `bible` icon on the image button.
        assertEquals(R.drawable.bible, shadowOf(ib.getDrawable()).getCreatedFromResId());
    }
}
