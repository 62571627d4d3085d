/*
 * Checks the JSON backup and restore of the History and Grace tables under Robolectric, through
 * InfoAct's ChangeLog and PrivacyDesc buttons and through a touch on TempAct. Rows go straight
 * into the same database through HistoryDbHelper, and results are read back as single values
 * through one(). The backups run on the activities' executors, so drain() must finish that work
 * and idle the main looper before a file, a toast or a started activity can be checked. A restore
 * gets its file from pick(), which answers the chooser the screen launched with an in-memory
 * stream and returns the result through the activity's result registry.
 */
package kara300.mookjukido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import app.taltaro.ui.HistoryDbHelper;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider caches each authority's roots in a static map, which would keep an earlier
        // test's files directory
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Every call opens a new connection at schema version 2, and each caller closes the one it
     * opened.
     */
    SQLiteDatabase db() {
        return new HistoryDbHelper(ctx, "mookjukido.db", null, 2).getWritableDatabase();
    }

    /**
     * Returns the first column of the first row as text, or null when the query gives no row, for
     * example a lookup by an _id that was never restored.
     */
    String one(String sql) {
        SQLiteDatabase d = db();
        Cursor c = d.rawQuery(sql, null);
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        d.close();
        return s;
    }

    /**
     * Inserts one History row and one Grace row whose history_id is the new row's id, so a backup
     * has something to write in both tables.
     */
    void seed() {
        SQLiteDatabase d = db();
        ContentValues v = new ContentValues();
        v.put("petition", "p");
        v.put("startDate", 1000L);
        v.put("kido_days", 54);
        long id = d.insert("History", null, v);
        ContentValues g = new ContentValues();
        g.put("grace", "g");
        g.put("date", 1000L);
        g.put("history_id", id);
        d.insert("Grace", null, g);
        d.close();
    }

    /**
     * shutdown lets queued work finish but accepts no new tasks, and the 20 second wait fails the
     * test if the backup hangs. Idling the main looper then runs what that work posted back, such
     * as closing the progress dialog, a toast or the share chooser.
     */
    static void drain(ExecutorService e) throws Exception {
        e.shutdown();
        assertTrue(e.awaitTermination(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File backupFile(Context ctx) {
        // Only files named rosario_*.json count. listFiles gives null when the directory cannot be
        // listed, and both null and an empty list mean that no backup was written.
        File[] files = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles((dir, n) -> n.startsWith("rosario_") && n.endsWith(".json"));
        return files == null || files.length == 0 ? null : files[0];
    }

    /**
     * Builds a History row as a backup holds it: day1 to day72 all 0, state 0, and an _id only
     * when one is given. start is an Object, so a row can carry either a number or a text date.
     */
    static JSONObject row(Object id, String petition, Object start) throws Exception {
        JSONObject h = new JSONObject();
        if (id != null) h.put("_id", id);
        for (int i = 1; i <= 72; i++) h.put("day" + i, 0);
        return h.put("petition", petition).put("startDate", start).put("state", 0);
    }

    /**
     * Runs the action that opens the picker and drains TempAct's background work first, because
     * its touch runs a backup before it asks for a file. It then skips started-for-result intents
     * until it reaches the one whose wrapped intent is ACTION_GET_CONTENT.
     */
    void pick(Activity a, Runnable opener, String text) throws Exception {
        opener.run();
        if (a instanceof TempAct) drain(((TempAct) a).backgroundExecutor);
        ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(a).getNextStartedActivityForResult();
        } while (!Intent.ACTION_GET_CONTENT.equals(((Intent) asked.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction()));
        // The result goes back under the launcher's own request code, so the registered callback
        // receives the picked URI as if the user had chosen it.
        int code = asked.requestCode;
        // The URI is built from the text's hash, so each picked content has its own address, and
        // the content resolver shadow serves the text's UTF-8 bytes for it.
        Uri uri = Uri.parse("content://picked/" + text.hashCode() + ".json");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        ((androidx.activity.ComponentActivity) a).getActivityResultRegistry().dispatchResult(code, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void infoBackupWritesBothTablesAndSharesThroughFileProvider() throws Exception {
        // With one row seeded, ChangeLog shows a progress dialog that stays up until the executor
        // has finished and the main looper has run.
        seed();
        InfoAct a = Robolectric.buildActivity(InfoAct.class).setup().get();
        a.findViewById(R.id.ChangeLog).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        drain(a.executor);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The written file is a single JSON object holding a history array and a grace array.
        JSONObject o = new JSONObject(new String(Files.readAllBytes(backupFile(ctx).toPath()), StandardCharsets.UTF_8));
        assertEquals("p", o.getJSONArray("history").getJSONObject(0).getString("petition"));
        assertEquals("g", o.getJSONArray("grace").getJSONObject(0).getString("grace"));
        // The started activity is a chooser that wraps the send intent, so ACTION_SEND is read
        // from its EXTRA_INTENT. The stream must come from the app's fileprovider authority.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ctx.getPackageName() + ".fileprovider", stream.getAuthority());
    }

    @Test
    public void infoBackupWithoutDataSaysSoAndWritesNothing() throws Exception {
        // Nothing is seeded, so both tables are empty: the backup only shows a toast, and it
        // neither writes a file nor starts a share.
        InfoAct a = Robolectric.buildActivity(InfoAct.class).setup().get();
        a.findViewById(R.id.ChangeLog).performClick();
        drain(a.executor);
        assertEquals("백업할 데이터가 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, backupFile(ctx));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void infoRestoreReadsObjectFormArrayFormAndIgnoresNonJson() throws Exception {
        InfoAct a = Robolectric.buildActivity(InfoAct.class).setup().get();
        Runnable open = () -> a.findViewById(R.id.PrivacyDesc).performClick();

        // Text that does not parse as JSON leaves History empty.
        pick(a, open, "not json");
        assertEquals("0", one("select count(*) from History"));

        // Object form: keys use the column names and _id values are kept, so the grace with _id 5
        // still points at History row 7.
        JSONObject h = row(7, "object", 5000L).put("alarm", 1).put("alarm_time", 700).put("kido_days", 72);
        JSONObject g = new JSONObject().put("_id", 5).put("grace", "은혜").put("date", 5000L).put("history_id", 7);
        pick(a, open, new JSONObject().put("history", new JSONArray().put(h)).put("grace", new JSONArray().put(g)).toString());
        assertEquals("object|72|700", one("select petition||'|'||kido_days||'|'||alarm_time from History where _id=7"));
        assertEquals("7", one("select history_id from Grace where _id=5"));

        // older form: an array with text dates, kidoDays and alarmTime, and each grace in its row;
        // a date in another form stays as it is and the other rows are still converted
        JSONObject old = row(null, "array", "2025-03-22 08:00:33").put("kidoDays", "56").put("alarmTime", "630").put("grace", " 기도 ");
        pick(a, open, new JSONArray().put(old).put(row(null, "number", 5000L).put("kidoDays", "54").put("alarmTime", "")).toString());
        // The rows get _id 1 and 2 even though row 7 was restored just before, which only holds if
        // the restore emptied History first. alarm is 1 for the row whose alarmTime is 630, and
        // the grace text comes back trimmed.
        assertEquals("array|56|630|1", one("select petition||'|'||kido_days||'|'||alarm_time||'|'||alarm from History where _id=1"));
        assertEquals("number|54|5000", one("select petition||'|'||kido_days||'|'||startDate from History where _id=2"));
        assertEquals("기도", one("select grace from Grace where history_id=1"));
    }

    @Test
    public void tempActTouchBacksUpAndPickedFileIsRestored() throws Exception {
        // The touch backs up the seeded row before the file chooser opens, and the picked array
        // then brings in row 9 under its own _id.
        seed();
        TempAct a = Robolectric.buildActivity(TempAct.class).setup().get();
        pick(a, () -> a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)),
                new JSONArray().put(row(9, "restored", "2025-03-22 08:00:33").put("kidoDays", "54").put("alarmTime", "")).toString());
        assertTrue(backupFile(ctx) != null);
        assertEquals("restored", one("select petition from History where _id=9"));

        // a database it cannot open, as a newer version leaves it: the backup ends and closes its progress
        SQLiteDatabase newer = db();
        // Setting the stored version above the 2 that the helper asks for makes the next open a
        // downgrade.
        newer.setVersion(3);
        newer.close();
        TempAct b = Robolectric.buildActivity(TempAct.class).setup().get();
        b.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        drain(b.backgroundExecutor);
        // The progress dialog must be closed even though the backup could not read the database.
        assertFalse(b.progressController.progressDialog.isShowing());
    }
}
