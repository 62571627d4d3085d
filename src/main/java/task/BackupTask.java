/*
 * Runnable that does one of two jobs chosen by its mode and casts target to the type that job
 * needs. The backup path opens the history database only to count History rows, then closes it
 * before the export runs. Its outcome is always posted back to the UI thread. Every mode other
 * than 11, not just 12, falls to the default branch and only hides a loader's progress.
 */
package task;

import android.database.DatabaseUtils;

import app.taltaro.dialog.HistoryLoader;
import app.taltaro.ui.DataCheckRunnable;
import app.taltaro.ui.DataLoadTask;
import app.taltaro.ui.HistoryDb;
import kara300.mookjukido.InfoAct;

/**
 * Mode 11 backs up both tables of InfoAct's database to a JSON file and offers to share it, with
 * DataLoadTask's backup, then reports to DataCheckRunnable. Mode 12 hides the progress.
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
                HistoryDb hdb = new HistoryDb(activity);
                hdb.open();
                // Nothing is written when there is no record.
                boolean hasData = DatabaseUtils.queryNumEntries(hdb.db, "History") > 0;
                // The count is taken and the connection closed before backup runs, so the export
                // is not sharing this open handle.
                hdb.close();
                if (hasData) {
                    DataLoadTask.share(activity, DataLoadTask.backup(activity));
                }
                // The result is posted even when nothing was written, so the screen learns the
                // outcome either way.
                activity.runOnUiThread(new DataCheckRunnable(activity, hasData));
                return;
            }
            default:
                ((HistoryLoader) target).hideProgress();
        }
    }
}
