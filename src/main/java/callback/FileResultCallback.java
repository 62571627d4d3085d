/*
 * Acts on results from launched activities by mode, and does nothing unless the result is
 * RESULT_OK with data. The backup modes pass the picked document's Uri to restore, which reports
 * the outcome with a toast. The default mode then reloads TempAct. The edit modes put the returned
 * record back on the screen and rebuild its list.
 */
package callback;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import org.json.JSONObject;

import app.taltaro.ui.DataLoadTask;
import kara300.mookjukido.KidoAimEditAct;
import kara300.mookjukido.KidoGraceListAct;
import kara300.mookjukido.TempAct;

/**
 * Modes 4 (InfoAct) and 7 (TempAct) read a picked JSON backup into the database. Modes 5
 * (KidoAimEditAct) and 6 (KidoGraceListAct) take back the "History" an edit screen returns.
 */
public final class FileResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int mode;
    public final Activity activity;

    public FileResultCallback(int mode, Activity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // A cancelled picker or screen comes back without data, so this guard protects every read
        // and cast below.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            return;
        }
        switch (mode) {
            case 4: {
                restore(activity, result.getData().getData());
                return;
            }
            case 5: {
                KidoAimEditAct act = (KidoAimEditAct) activity;
                act.history = result.getData().getParcelableExtra("History");
                act.setupListView();
                return;
            }
            case 6: {
                KidoGraceListAct act = (KidoGraceListAct) activity;
                // The record is replaced only when the intent carries one, but the list reloads
                // either way.
                if (result.getData().hasExtra("History")) {
                    act.history = result.getData().getParcelableExtra("History");
                }
                act.reloadItems();
                return;
            }
            // Any mode other than 4, 5 and 6 lands here, so the activity must be a TempAct.
            default: {
                TempAct act = (TempAct) activity;
                restore(act, result.getData().getData());
                // The reload runs after restore, so it sees the inserted rows. restore catches its
                // own errors, so the reload also runs after a failed import.
                new DataLoadTask(act, 1).run();
            }
        }
    }

    /**
     * Reads the file with TempAct.readJsonFile (a backup object or the older array form) and
     * inserts its rows. A file that is not JSON changes nothing.
     */
    private static void restore(Context context, Uri uri) {
        // Only the history array is required: a missing one throws and ends in the failure toast.
        // Rows already inserted before a later failure are kept.
        try {
            JSONObject o = TempAct.readJsonFile(context, uri);
            TempAct.insertHistoryRows(context, o.getJSONArray("history"));
            if (o.optJSONArray("grace") != null) {
                TempAct.insertGraceRows(context, o.optJSONArray("grace"));
            }
            Toast.makeText(context, "가져오기를 마쳤습니다.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "가져올 수 없는 파일입니다.", Toast.LENGTH_SHORT).show();
        }
    }
}
