/*
 * Opens a screen when an alarm notification is tapped: it clears notification 1, then launches
 * KidoAimViewAct if this package owns the top task and MainAct otherwise, passing the aim id as
 * "_id".
 */
package kara300.mookjukido;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class AlarmNotificationAct extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        Objects.requireNonNull(extras);
        int keyId = extras.getInt("KeyId");
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
        String topActivity = null;
        // getRunningTasks(1) yields at most one task; an empty list leaves topActivity null, which
        // falls back to MainAct.
        for (ActivityManager.RunningTaskInfo taskInfo : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1)) {
            topActivity = taskInfo.topActivity.getPackageName();
        }
        Intent launchIntent;
        if (topActivity == null || !topActivity.equals("kara300.mookjukido")) {
            launchIntent = new Intent(this, MainAct.class);
        } else {
            launchIntent = new Intent(this, KidoAimViewAct.class);
            // CLEAR_TOP finishes any activities above an existing KidoAimViewAct.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        launchIntent.putExtra("_id", keyId);
        startActivity(launchIntent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
