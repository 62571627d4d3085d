/*
 * Runs after a data check: it hides the InfoAct progress indicator and, only when hasData is
 * false, shows a short toast saying there is no data to back up.
 */
package app.taltaro.ui;

import kara300.mookjukido.InfoAct;

public final class DataCheckRunnable implements Runnable{
    public final InfoAct activity;
    public final boolean hasData;

    public DataCheckRunnable(InfoAct activity, boolean hasData) {
        this.activity = activity;
        this.hasData = hasData;
    }

    @Override
    public final void run() {
        activity.progressController.hideProgress();
        if (!hasData) {
            android.widget.Toast.makeText(activity, "백업할 데이터가 없습니다.", android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
