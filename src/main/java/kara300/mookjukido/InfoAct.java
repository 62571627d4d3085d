/*
 * Builds the info screen in onCreate: it registers the file result launcher and the permission
 * helper, puts the app version in the title, sets the 72 switch from the stored kodo56 preference
 * and attaches listeners to each button. onResume runs every time the screen comes back. It hides
 * the battery row once the app is exempt from battery optimization and asks permissionChecker to
 * run its notification check again. openWebPage is the shared way to open WebViewerAct with a
 * title and content.
 */
package kara300.mookjukido;

import callback.FileResultCallback;

import app.taltaro.dialog.HistoryLoader;

import check.CheckChangeListener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import app.taltaro.ui.BackPressCallback;

import app.taltaro.ui.InfoClickListener;
import app.taltaro.ui.SettingsClickListener;

import task.DialogTask;

import action.ActionHost;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Info and settings screen: version, links, the 72 switch, battery and notification shortcuts, and
 * the notification permission check.
 */
public class InfoAct extends AppCompatActivity {
	// ==== 固定値 ====
	public static final int DEFAULT_VALUE		= 0;

	// ==== 変数 ====
	public HistoryLoader progressController;
	/**
	 * Registered in onCreate because the activity result API requires registration before the
	 * activity starts; results go to the FileResultCallback.
	 */
	public ActivityResultLauncher restorePicker;
	public ActionHost permissionChecker;
	public final ExecutorService executor	= Executors.newSingleThreadExecutor();

	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_info );

		progressController		= new HistoryLoader( 18, this );

		// 結果を受け取るランチャーを登録
		restorePicker	= registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new FileResultCallback( 4, this )
		);

		// 通知の許可チェックを用意
		permissionChecker	= new ActionHost( this );

		// 戻るボタンのイベントを設定
		getOnBackPressedDispatcher().addCallback( this, new BackPressCallback( this, 3 ) );

		// 本アプリのバージョンを設定
		String version	= "0.0";
		// If the package lookup fails, the title keeps the "0.0" fallback.
		try {
			final PackageInfo packageInfo = getPackageManager().getPackageInfo( getPackageName(), 0 );
			version = packageInfo.versionName;
		} catch ( android.content.pm.PackageManager.NameNotFoundException shouldNotHappen ) {
			// パッケージ名には正しい自分のパッケージ名が常に入るため発生しない
		}
		final TextView titleText	= (TextView)findViewById( R.id.TitleD );
		titleText.setText( "묵주기도 V" + version );

		// スイッチボタンの状態を設定 - kodo56 設定の反対
		final SharedPreferences pref	= PreferenceManager.getDefaultSharedPreferences( this );
		// The switch shows the opposite of kodo56; with no stored value the preference reads
		// false, so the switch starts checked.
		final boolean isKodo56	= pref.getBoolean( "kodo56", false );
		final CompoundButton switch72	= (Switch)findViewById( R.id.Switch_72 );
		switch72.setChecked( !isKodo56 );

		// 各種クリックイベントを用意
		findViewById( R.id.ReferenceBtn ).setOnClickListener( new InfoClickListener( this, 0 ) );
		findViewById( R.id.TwitterBtn ).setOnClickListener( new InfoClickListener( this, 1 ) );
		findViewById( R.id.ChangeLog ).setOnClickListener( new InfoClickListener( this,2 ) );
		findViewById( R.id.PrivacyDesc ).setOnClickListener( new InfoClickListener( this, 3 ) );
		findViewById( R.id.ButtonDesc ).setOnClickListener( new InfoClickListener( this, 4 ) );
		findViewById( R.id.UsageDesc ).setOnClickListener( new InfoClickListener( this, 5 ) );
		findViewById( R.id.BtnClose ).setOnClickListener( new InfoClickListener( this, 6 ) );
		// The change listener is attached after setChecked, so setting the initial state above
		// does not trigger it.
		switch72.setOnCheckedChangeListener( new CheckChangeListener( this, 1 ) );
		findViewById( R.id.BatteryBtn ).setOnClickListener( new SettingsClickListener( this, 0 ) );
		findViewById( R.id.NoticeBtn ).setOnClickListener( new SettingsClickListener( this, 1 ) );
	}

	/** 再開された時に呼ばれる */
	@Override
	public void onResume() {
		super.onResume();

		// バッテリー最適化が無効なら設定項目を隠す
		final PowerManager power	= (PowerManager) getSystemService( POWER_SERVICE );
		// Checked on every resume, so an exemption granted elsewhere hides the row on return;
		// nothing here shows the row again.
		if ( power.isIgnoringBatteryOptimizations( getPackageName() ) ) {
			findViewById( R.id.batteryRow ).setVisibility( View.GONE );
		}

		// 通知の許可を確認する
		permissionChecker.requestAction(
			new DialogTask(5, this),
			false
		);
	}

    /** WebViewerActを開く
     * @param	title : タイトル
     * @param	content : 表示する内容
     */
	public void openWebPage(
		final String title,
		final String content
	) {
		final Intent intent		= new Intent( this, WebViewerAct.class );
		intent.putExtra( "Kind", 0 );
		// The cast picks the Serializable overload of putExtra; a bare null matches several
		// overloads and does not compile.
		intent.putExtra( "Menu", (Serializable)null );
		intent.putExtra( "Title", title );
		intent.putExtra( "Content", content );
		startActivity( intent );
		overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
	}
}
