package task;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.taltaro.dialog.HistoryLoader;
import app.taltaro.ui.DataCheckRunnable;
import app.taltaro.ui.HistoryDb;
import kara300.mookjukido.InfoAct;
import kara300.mookjukido.TempAct;

/**
 * Mode 11 backs up both tables of InfoAct's database to a JSON file and offers to share it, as
 * DataLoadTask does for TempAct, then reports to DataCheckRunnable. Mode 12 hides the progress.
 */
public final class BackupTask implements Runnable {
    public final int mode;
    public final Object target;

    public BackupTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 11: {
                InfoAct activity = (InfoAct) target;
                boolean hasData = false;
                String filename = null;
                HistoryDb hdb = new HistoryDb(activity);
                try {
                    hdb.open();
                    Cursor cursor = hdb.db.query("History", hdb.columns, null, null, null, null, null);
                    // Nothing is written when there is no record.
                    hasData = cursor.getCount() > 0;
                    JSONArray jsonArray = TempAct.cursorToJson(cursor);
                    cursor.close();
                    if (hasData) {
                        Cursor gcursor = hdb.db.query("Grace", new String[]{"_id", "grace", "date", "history_id"}, null, null, null, null, null);
                        JSONArray gjsonArray = TempAct.cursorToJson(gcursor);
                        gcursor.close();
                        JSONObject backupJson = new JSONObject();
                        backupJson.put("history", jsonArray);
                        backupJson.put("grace", gjsonArray);
                        String name = "rosario_" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREAN).format(new Date()) + ".json";
                        TempAct.writeTextToDownloads(activity, backupJson.toString(), name);
                        filename = name;
                    }
                } catch (Exception e) {
                    // backup failed, nothing to share
                } finally {
                    hdb.close();
                }
                if (filename != null) {
                    File downloadDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    File file = new File(downloadDir, filename);
                    if (downloadDir != null && file.exists()) {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "묵주기도 백업");
                        emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(Intent.createChooser(emailIntent, "백업하기"));
                    }
                }
                activity.runOnUiThread(new DataCheckRunnable(activity, hasData));
                return;
            }
            default:
                ((HistoryLoader) target).hideProgress();
        }
    }
}
