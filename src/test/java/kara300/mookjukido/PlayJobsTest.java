/*
 * Drives the play screens through whole prayers on Robolectric. ShadowMediaPlayer gives every raw
 * sound a length of SOUND_MS, and PlayerShadow keeps the playback speed. Time moves only when a
 * test advances the main looper: finishSound() runs the clock past one sound so the player
 * completes, and settle() keeps idling while the dial's animation threads are alive, so the moves
 * they post take effect. record() writes records straight into History and column() reads them
 * back. Screens get their record, day and length from the extras that day() builds, and the
 * mystery screens keep their place in the KidoKind preferences.
 */
package kara300.mookjukido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import alarm.AlarmScheduler;
import app.taltaro.ui.HistoryDb;
import app.taltaro.ui.KidoState;

/** The guided prayer and the mystery list, through the play screens and the platform player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerShadow.class)
public class PlayJobsTest {
    /**
     * Every sound lasts this many milliseconds, so advancing the clock by it ends exactly one
     * sound.
     */
    private static final int SOUND_MS = 1000;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    /** Host part: the player's media info for every raw sound, as MediaPlayer.create opens it. */
    @Before
    public void sounds() throws Exception {
        // Before each test, every field of R.raw is registered as a sound under its
        // android.resource URI, with length SOUND_MS and no preparation delay. The player shadow
        // has no data for a source that was not added.
        for (Field f : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + ctx.getPackageName() + "/" + f.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        }
    }

    @Test
    public void lastDayOfANineDayRecordPlaysEveryStepAndFinishesTheRecord() {
        int id = record(9, 0);
        // This alarm an hour ahead exists only so the end of the record can be seen to cancel it.
        AlarmScheduler.set(ctx, id, System.currentTimeMillis() + 3600_000);
        // KidoDayNo counts from 0, so day 8 of a 9-day record is the last one, stored in column
        // day9.
        KidoPlay9Act act = open(KidoPlay9Act.class, day(KidoPlay9Act.class, id, 8, 9));
        List<String> texts = new ArrayList<>();
        List<Integer> sounds = playThrough(act, texts);

        List<String> wanted = new ArrayList<>();
        // Sounds and texts must follow, step by step, the full expected order for group 0.
        assertEquals(steps(0, wanted), sounds);
        assertEquals(wanted, texts);
        // The finished day holds -600 and the record's state becomes 1. The calendar then opens
        // for the same _id.
        assertEquals(-600, column(id, "day9"));
        assertEquals(1, column(id, "state"));
        assertTrue(shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(CTCalendarAct.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("_id", 0));
    }

    @Test
    public void pausedDayStepsSeeksJumpsToABeadAndReturnsToWhereItPaused() {
        int id = record(54, 1000);
        KidoPlay54Act act = open(KidoPlay54Act.class, day(KidoPlay54Act.class, id, 1, 54));
        // The first player is kept so that pausing and resuming are checked on the same instance.
        MediaPlayer first = act.mediaPlayer;
        assertTrue(shadowOf(first).isReallyPlaying());

        // Pausing shows the progress bar. The second click resumes, and the third leaves it paused
        // at code 1000.
        act.pauseButton.performClick();
        assertFalse(shadowOf(first).isReallyPlaying());
        assertEquals(View.VISIBLE, act.progressBar.getVisibility());
        act.pauseButton.performClick();
        assertTrue(shadowOf(first).isReallyPlaying());
        act.pauseButton.performClick();

        // the button that moves forward is the one marked 다음, the other 이전
        assertEquals("다음 이전", act.prevStepButton.getContentDescription() + " " + act.nextStepButton.getContentDescription());
        // From the paused position one button moves to 1200 and the other back to 1100, and each
        // time the text and the progress bar follow the state.
        act.prevStepButton.performClick();
        settle();
        assertStep(act, 1200);
        act.nextStepButton.performClick();
        settle();
        assertStep(act, 1100);
        // speed_up keeps the step at 1100 and sets the offset within it to 5000; speed_down then
        // moves to 1040 with offset 10005.
        act.findViewById(R.id.speed_up).performClick();
        assertEquals(1100, act.state.code);
        assertEquals(5000, act.state.progress);
        act.findViewById(R.id.speed_down).performClick();
        assertEquals(1040, act.state.code);
        assertEquals(10005, act.state.progress);
        // dialButtons[3] jumps to code 1123, bead 3 of a ten-bead step, and places the center bead
        // at dialXs[3].
        act.dialButtons[3].performClick();
        settle();
        assertEquals(1123, act.state.code);
        assertEquals(act.state.getValue(), act.progressBar.getProgress());
        assertEquals(act.dialXs[3], ((ViewGroup.MarginLayoutParams) act.centerButton.getLayoutParams()).leftMargin);

        // Play returns to 1000, where playback was paused, and starts a new player on that step's
        // first sound.
        act.playButton.performClick();
        settle();
        assertEquals(1000, act.state.code);
        assertTrue(shadowOf(act.mediaPlayer).isReallyPlaying());
        assertEquals(KidoState.dayTitleIds[1][0][0], shadowOf(act.mediaPlayer).getSourceResId());
    }

    @Test
    public void speedIconSetAndTextPanelAreKept() {
        int id = record(9, 0);
        KidoPlay9Act act = open(KidoPlay9Act.class, day(KidoPlay9Act.class, id, 0, 9));
        // Starting from 1.0, two presses up and one down leave 1.1, so each press changes the
        // speed by 0.1 and the display shows one decimal.
        act.findViewById(R.id.increase_button).performClick();
        act.findViewById(R.id.increase_button).performClick();
        act.findViewById(R.id.decrease_button).performClick();
        assertEquals(1.1f, act.mediaPlayer.getPlaybackParams().getSpeed(), 0.001);
        assertEquals("1.1", ((TextView) act.findViewById(R.id.speed_display)).getText().toString());
        ((RadioButton) act.findViewById(R.id.kido2_icon)).performClick();
        // The chosen icon set is stored as iconkind 2.
        assertEquals(2, prefs.getInt("iconkind", -1));

        View toggle = act.findViewById(R.id.togglebutton);
        toggle.performClick();
        assertEquals(View.VISIBLE, act.contentText.getVisibility());
        // The text panel shows the current step's description, dayDescIds[0][0][0] at the start of
        // day 0.
        assertEquals(ctx.getString(KidoState.dayDescIds[0][0][0]), act.contentText.getText().toString());
        toggle.performClick();
        assertEquals(View.GONE, act.contentText.getVisibility());

        // A second screen on the same record starts with the same speed and icon, so both outlive
        // the first screen.
        KidoPlay9Act again = open(KidoPlay9Act.class, day(KidoPlay9Act.class, id, 0, 9));
        assertEquals(1.1f, again.mediaPlayer.getPlaybackParams().getSpeed(), 0.001);
        assertEquals("1.1", ((TextView) again.findViewById(R.id.speed_display)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.kido2_icon)).isChecked());
    }

    @Test
    public void aMysteryKeepsItsPlaceAndTheFullRunGoesOnToTheNextSet() {
        // commit writes the places synchronously, before the screens read them.
        prefs.edit().putInt("KidoKind2", 2000).putInt("KidoKind4", 540).commit();
        KidoPlayEachAct each = open(KidoPlayEachAct.class, new Intent(ctx, KidoPlayEachAct.class).putExtra("KidoKind", "2"));
        assertEquals(KidoState.dayTitleIds[2][0][0], shadowOf(each.mediaPlayer).getSourceResId());
        finishSound();
        // One finished sound moves group 2 from 2000 to 2010, and leaving the screen saves that
        // place under KidoKind2.
        assertEquals(2010, each.state.code);
        each.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(2010, prefs.getInt("KidoKind2", 0));

        KidoPlayFullAct full = open(KidoPlayFullAct.class, new Intent(ctx, KidoPlayFullAct.class).putExtra("KidoKind", "4"));
        // From 540, one sound takes the full run on to 1100, which plays dayTitleIds[1][1][0];
        // leaving saves 1100 under KidoKind4.
        finishSound();
        assertEquals(1100, full.state.code);
        assertEquals(KidoState.dayTitleIds[1][1][0], shadowOf(full.mediaPlayer).getSourceResId());
        full.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1100, prefs.getInt("KidoKind4", 0));
    }

    @Test
    public void mysteryListStartsContinuesOrRestartsAMystery() {
        KidoMysteryListAct act = open(KidoMysteryListAct.class, new Intent(ctx, KidoMysteryListAct.class));
        ListView list = act.findViewById(R.id.listView_card);
        // With no saved place, item 1 stores 1000 and starts the screen with KidoKind "1".
        list.performItemClick(null, 1, 1);
        assertEquals(1000, prefs.getInt("KidoKind1", 0));
        assertEquals("1", shadowOf(act).getNextStartedActivity().getStringExtra("KidoKind"));

        // With 1234 saved, the click asks first: the negative button keeps the saved place, and
        // the positive one resets it to 1000.
        prefs.edit().putInt("KidoKind1", 1234).commit();
        list.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        Intent play = shadowOf(act).getNextStartedActivity();
        // The screen started by that intent opens at the saved 1234.
        assertEquals(1234, open(KidoPlayEachAct.class, play).state.code);

        list.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1000, prefs.getInt("KidoKind1", 0));
        assertEquals(KidoPlayEachAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /** Plays until the screen closes, checking the bead on the dial; returns each step's sound. */
    private List<Integer> playThrough(KidoPlayViewAct act, List<String> texts) {
        List<Integer> sounds = new ArrayList<>();
        MediaPlayer seen = null;
        // guard caps the loop at 20000 passes, so a run that never finishes fails its assertions
        // instead of looping forever.
        for (int guard = 0; guard < 20000 && !act.isFinishing(); guard++) {
            MediaPlayer mp = act.mediaPlayer;
            // Each step plays on a new player, so a player is recorded once, the first time it is
            // really playing.
            if (mp != null && mp != seen && shadowOf(mp).isReallyPlaying()) {
                seen = mp;
                sounds.add(shadowOf(mp).getSourceResId());
                texts.add(act.contentText.getText().toString());
                // The center bead is checked against the dial position of bead ch only in the nd 2
                // step of rows 1 to 5.
                if (act.state.nd == 2 && act.state.nw > 0) {
                    ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) act.centerButton.getLayoutParams();
                    assertEquals(act.dialXs[act.state.ch], at.leftMargin);
                    assertEquals(act.dialYs[act.state.ch], at.topMargin);
                }
                finishSound();
            } else {
                settle();
            }
        }
        return sounds;
    }

    /** Every step of a mystery set in order: row 0 says its repeated prayer 3 times, rows 1 to 5 10 times. */
    private List<Integer> steps(int group, List<String> texts) {
        List<Integer> sounds = new ArrayList<>();
        for (int nw = 0; nw <= 6; nw++) {
            for (int nd = 0; nd < KidoState.dayTitleIds[group][nw].length; nd++) {
                for (int n = nd != 2 ? 1 : nw == 0 ? 3 : 10; n > 0; n--) {
                    sounds.add(KidoState.dayTitleIds[group][nw][nd]);
                    texts.add(ctx.getString(KidoState.dayDescIds[group][nw][nd]));
                }
            }
        }
        return sounds;
    }

    private void assertStep(KidoPlayViewAct act, int code) {
        assertEquals(code, act.state.code);
        // The text and the progress bar must agree with the state the screen now holds.
        assertEquals(ctx.getString(act.state.getDescId()), act.contentText.getText().toString());
        assertEquals(act.state.getValue(), act.progressBar.getProgress());
    }

    private void finishSound() {
        // Advancing the clock by one sound's length lets the player shadow reach the end and post
        // its completion, which settle then runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOUND_MS));
        settle();
    }

    /** Lets the bead's animation threads post their moves and runs them on the main looper. */
    private void settle() {
        // It idles at least five times, then keeps going while an animation thread is alive, up to
        // 5000 passes. The 1 ms sleep gives those threads time to post before the next idle.
        for (int i = 0; i < 5000 && (i < 5 || animating()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the last thread posted as it ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dial animates on unnamed threads, each starting the next before it ends. */
    private static boolean animating() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The JVM names a thread made without a name Thread-N, so any such live thread counts
            // as animating.
            if (t.getName().startsWith("Thread-")) return true;
        }
        return false;
    }

    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start, resume and visible, and settle then lets the first sound and
        // the dial moves begin.
        T act = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return act;
    }

    private Intent day(Class<?> cls, int id, int dayNo, int days) {
        return new Intent(ctx, cls).putExtra("KeyId", id).putExtra("KidoDayNo", dayNo).putExtra("KidoDays", days);
    }

    /** A running record with its alarm on, every day stored as the given start code. */
    private int record(int days, int code) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < days; i++) {
            // Only the first days columns are filled, each with the same start code.
            v.put(HistoryDb.dayColumns[i], code);
        }
        v.put("petition", "petition");
        v.put("startDate", System.currentTimeMillis());
        v.put("alarm", true);
        // 23:59, stored as hour*100 + minute.
        v.put("alarm_time", 2359);
        v.put("kido_days", days);
        // The insert returns the new record's _id; the helper's connection is left open.
        return (int) new HistoryDb(ctx).helper.getWritableDatabase().insert("History", null, v);
    }

    private int column(int id, String name) {
        Cursor c = new HistoryDb(ctx).helper.getReadableDatabase().query("History", new String[]{name}, "_id=?", new String[]{"" + id}, null, null, null);
        // The row must exist, because the value is read from the first row without checking the
        // move.
        c.moveToFirst();
        int value = c.getInt(0);
        c.close();
        return value;
    }
}
