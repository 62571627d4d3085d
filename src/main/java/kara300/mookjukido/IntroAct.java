/*
 * Splash screen that runs ReminderUtils.processDueReminders when created and schedules a
 * DelayedTask on a Timer for 3 seconds later. A touch down before then cancels the timer, opens
 * MainAct with KeyId 0 and finishes. onDestroy also cancels the timer, so the task cannot start
 * after the activity is gone.
 */
package kara300.mookjukido;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.taltaro.ui.DelayedTask;
import app.reminder.ReminderUtils;

import java.util.Timer;

public class IntroAct extends AppCompatActivity {
	// ==== 固定値 ====
	public static final int DEFAULT_VALUE		= 0;

	// ==== 変数 ====
	public Timer splashTimer;

	// ==== 実装 ====
	/** タッチイベントが起きた時に呼ばれる
	 * @param event : 動作イベント
	 * @return		: いつもfalse
	 * */
	@Override
	public boolean onTouchEvent( final MotionEvent event ) {
		// Only a press starts the move; other touch actions are ignored.
		if ( event.getAction() != MotionEvent.ACTION_DOWN ) return false;
		// Cancelling first keeps the scheduled task from also running.
		splashTimer.cancel();
		final Intent intent 	= new Intent( this,
			MainAct.class );
		intent.putExtra("KeyId", 0 );
		startActivity( intent );
		overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
		finish();
		return false;
	}

	/** アクティビティ作成時に呼ばれる */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_intro );

		ReminderUtils.processDueReminders( this );

		// 3秒後にタスクを実行する、タッチによっても移動する
		splashTimer = new Timer();
		splashTimer.schedule( new DelayedTask( this, 0 ), 3000 );	// 3秒待ち
	}

	/** 破棄される前に呼ばれる */
	@Override
	public void onDestroy() {
		splashTimer.cancel();
		super.onDestroy();
	}
}
