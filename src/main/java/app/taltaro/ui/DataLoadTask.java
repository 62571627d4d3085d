/*
 * Works for a TempAct in two modes. Mode 0 runs backup, which writes the History and Grace tables
 * as one JSON file, then waits 1.5 seconds and passes the name to share. After that it posts a
 * BackupTask built with code 12 and the activity's progressController to the UI thread. Any other
 * mode dismisses the activity's progressDialog if it is showing. backup and share are static, and
 * share does nothing when backup returned null.
 */
package app.taltaro.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.taltaro.dialog.HistoryLoader;
import task.BackupTask;
import kara300.mookjukido.TempAct;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DataLoadTask implements Runnable {
    public final int mode;

    public final TempAct activity;

    public DataLoadTask(TempAct activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                String filename = backup(this.activity);
                try {
                    // An interrupt ends the pause early, and sharing still goes ahead.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
                share(this.activity, filename);
                HistoryLoader loader = this.activity.progressController;
                // This throws NullPointerException before anything is posted if progressController
                // is unset.
                Objects.requireNonNull(loader);
                this.activity.runOnUiThread(new BackupTask(12, loader));
                return;
            default:
                // With no dialog, or a hidden one, this mode does nothing.
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                    return;
                }
                return;
        }
    }

    /**
     * Writes both tables to rosario_<date>.json in the app's Downloads folder and returns the
     * file name, or null when the backup failed.
     */
    public static String backup(Context context) {
        HistoryDb hdb = null;
        String filename = null;
        try {
            hdb = new HistoryDb(context);
            hdb.open();
            // Each row's keys follow the order of hdb.columns.
            Cursor cursor = hdb.db.query("History", hdb.columns, null, null, null, null, null);
            JSONArray jsonArray = TempAct.cursorToJson(cursor);
            cursor.close();
            Cursor gcursor = hdb.db.query("Grace", new String[]{"_id", "grace", "date", "history_id"}, null, null, null, null, null);
            JSONArray gjsonArray = TempAct.cursorToJson(gcursor);
            gcursor.close();
            JSONObject backupJson = new JSONObject();
            // A failed put is ignored and the file is still written, possibly without that key.
            try {
                backupJson.put("history", jsonArray);
                backupJson.put("grace", gjsonArray);
            } catch (Exception e) {
            }
            // The timestamp has one-second resolution, so two backups in the same second get the
            // same name.
            String name = "rosario_" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREAN).format(new Date()) + ".json";
            TempAct.writeTextToDownloads(context, backupJson.toString(), name);
            // filename is set only after the write returns, so any exception above leaves it null.
            filename = name;
        } catch (Exception e) {
            // backup failed, nothing to share
        } finally {
            hdb.close();
        }
        return filename;
    }

    /** Offers the backup file, when there is one, to a mail app through the FileProvider. */
    public static void share(Context context, String filename) {
        if (filename != null) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // This MIME type limits the chooser to apps that handle mail.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "묵주기도 백업");
            // getExternalFilesDir returns null when shared storage is unavailable, and then no
            // chooser appears.
            File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (downloadDir != null) {
                File file = new File(downloadDir, filename);
                if (file.exists()) {
                    // The authority is the package name plus ".fileprovider". The flag
                    // grants read access to the receiving app.
                    emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(emailIntent, "백업하기"));
                }
            }
        }
    }
}
