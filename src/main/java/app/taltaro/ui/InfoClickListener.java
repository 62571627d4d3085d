/*
 * Routes clicks on the info screen by mode: email contact, an external web page, backup, restore
 * from a picked file, two in-app help pages, and back navigation.
 */
package app.taltaro.ui;

import android.content.Intent;
import android.view.View;

import kara300.mookjukido.InfoAct;
import task.BackupTask;

public final class InfoClickListener implements View.OnClickListener {
    public final int mode;
    public final InfoAct activity;

    public InfoClickListener(InfoAct activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail.
                android.content.Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:support@mail.example"));
                activity.startActivity(android.content.Intent.createChooser(emailIntent, "이메일 앱 선택"));
                return;
            case 1:
                android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(android.net.Uri.parse("http://m.pauline.or.kr/?pId=FMGD0020&gcode=cd0018211&cname=media"));
                activity.startActivity(intent);
                return;
            case 2:
                // The progress indicator goes up before the backup task is queued on the
                // activity's executor, and DataCheckRunnable calls hideProgress on the same
                // controller.
                activity.progressController.showProgress();
                activity.executor.execute(new BackupTask(11, activity));
                return;
            case 3:
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                // Only JSON files are offered, and CATEGORY_OPENABLE keeps to files that can be
                // opened as a stream; the result goes to the activity's restorePicker.
                pickIntent.setType("application/json");
                pickIntent.addCategory(Intent.CATEGORY_OPENABLE);

                activity.restorePicker.launch(Intent.createChooser(pickIntent, "JSON 파일 선택"));
                return;
            case 4:
                activity.openWebPage("내보내기 설명", "backup/backup");
                return;
            case 5:
                activity.openWebPage("가져오기 설명", "backup/restore");
                return;
            default:
                // Going through the dispatcher lets any registered back callbacks run just as they
                // do for the system back key.
                activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
