package app.reminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import app.taltaro.ui.HistoryDb;

import java.util.Calendar;
import java.util.Date;

public abstract class ReminderUtils {

    /**
     * Values are kept in this order.
     */
    public static final int[] KIDO_DAYS = {54, 56, 72};

    /**
     * Launch the system screen that lets the user exempt this app from battery
     * optimization. Fires REQUEST_IGNORE_BATTERY_OPTIMIZATIONS at the given
     * activity if not already whitelisted.
     */
    public static void requestBatteryOptimizationExemption(Activity context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String packageName = context.getPackageName();

        boolean alreadyIgnored = powerManager.isIgnoringBatteryOptimizations(packageName);
        if (!alreadyIgnored) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            // The result comes back to the activity's onActivityResult under request code 13.
            context.startActivityForResult(intent, 13);
        }
    }

    /** Read a default int preference. */
    public static int getPrefInt(int defaultValue, Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(key, defaultValue);
    }

    /** Convert a dp value to px using the current display density. */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density != 1.0f) {
            dp = (int) ((dp * density) + 0.5);
        }
        return dp;
    }

    /**
     * Scan all active KidoAims and mark any whose deadline has passed in
     * HistoryDb. A KidoAim's deadline is (start_date + kido_days - 1).
     */
    public static void processDueReminders(Context context) {
        // Today is set to midnight, so an aim counts as overdue from the first moment after its
        // deadline day.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        HistoryDb db = new HistoryDb(context);
        Cursor cursor = null;
        try {
            db.open();
            cursor = db.queryActive();
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 holds the aim id.
                    int kaId = cursor.getInt(0);
                    int kidoDays = cursor.getInt(HistoryDb.kdColumnId);
                    long startTs = cursor.getLong(HistoryDb.startDateColumnId);

                    Date startDate = new Date(startTs);
                    Calendar deadlineCal = Calendar.getInstance();
                    deadlineCal.setTime(startDate);
                    // The deadline keeps the start's time of day. With kido_days 9 and a start on
                    // day 1, the deadline is day 9, and the aim gets state 1 from midnight of day
                    // 10.
                    deadlineCal.add(Calendar.DAY_OF_MONTH, kidoDays - 1);
                    Date deadline = deadlineCal.getTime();

                    if (today.getTime().getTime() > deadline.getTime()) {
                        // This runs once for each overdue row while the cursor is open.
                        db.updateState(kaId, 1);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Failures are ignored; what was opened is still closed below.
        } finally {
            db.close();
            if (cursor != null) cursor.close();
        }
    }

    /** Write an int preference synchronously. */
    public static void putPrefInt(AppCompatActivity context, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit writes on the calling thread before returning, unlike apply.
        editor.commit();
    }
}
