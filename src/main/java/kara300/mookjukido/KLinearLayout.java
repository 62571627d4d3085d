/*
 * LinearLayout that sees key events before the input method does. If an activity was set through
 * setAct and the input method manager reports it is active, a Back key calls onFinished on that
 * activity, so the activity must implement FinishCallback. The event then always goes on to the
 * parent class.
 */
package kara300.mookjukido;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import app.taltaro.ui.FinishCallback;

public class KLinearLayout extends LinearLayout {
	// ==== 変数 ====
	public Activity activity;

	public KLinearLayout(
		final Context	context,
		final AttributeSet attrs )
	{
		super(context, attrs);
	}

	// ==== 実装 ====
	/**
	 * キーボードが開いている時に戻るボタンが押されていたらアクティビティに通知する
	 * @param event : 押下イベントの情報
	 * @return 親クラスの処理結果
	 */
	@Override
	public boolean dispatchKeyEventPreIme(
		final KeyEvent event ) {
		if ( activity != null ) {
			final InputMethodManager imm	= (InputMethodManager)
				activity.getSystemService( Context.INPUT_METHOD_SERVICE );
			if ( imm.isActive() ) {
				// There is no check on the key action, so both the press and the release of Back
				// reach onFinished.
				if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
					((FinishCallback)activity).onFinished();
				}
			}
		}
		return super.dispatchKeyEventPreIme( event );
	}

	// ==== 設定・取得 ====
	public void setAct( final Activity activity ) { this.activity = activity; }
}
