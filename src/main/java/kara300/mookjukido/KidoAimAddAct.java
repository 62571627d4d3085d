/*
 * Prepares a new AimRecord starting today at midnight, alarm off at 12:30, with 54 or 56 days
 * taken from the "kodo56" preference, and shows its headline, end date and alarm time. Controls
 * are handed to helper objects built with this activity and an integer selector, and those helpers
 * reach the record and views through the public fields. onCheckedChanged stores the chosen day
 * count, collectInputs copies the trimmed text in and recomputes state and dates, and onFinished
 * closes both pickers. All of them use fields that onCreate assigns.
 */
package kara300.mookjukido;

import action.ActionHost;

import text.NoteTextWatcher;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import app.taltaro.ui.BackPressCallback;

import check.CheckChangeListener;

import focus.FocusChangeListener;

import app.reminder.ReminderUtils;

import app.taltaro.ui.AddActClickHandler;
import app.taltaro.ui.AmPmClickListener;
import app.taltaro.ui.DatePickListener;
import app.taltaro.ui.DelayedTask;
import app.taltaro.ui.FinishCallback;
import app.taltaro.ui.HistoryDb;
import app.taltaro.ui.TimePickListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

import model.AimRecord;

public class KidoAimAddAct extends AppCompatActivity
        implements FinishCallback,RadioGroup.OnCheckedChangeListener {
	public static final int DEFAULT_FLAG = 0;

	public EditText noteInput;//テキスト
	public ImageButton actionButton;
	public DatePicker datePicker;
	public TimePicker timePicker;
	public CheckBox alarmCheck;

	public TextView summaryView;
	public TextView dateView;
	public TextView timeView;

	//ピッカーの状態
	public int pickerState;

	//入力
	public HistoryDb dbHelper;
	public AimRecord record;
	public InputMethodManager inputMethodManager;
	public ActionHost actionHost;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kido_aim_add);

		noteInput = (EditText)findViewById(R.id.title);
		actionButton = (ImageButton)findViewById(R.id.actionButton);
		datePicker = (DatePicker)findViewById(R.id.datePicker);
		timePicker = (TimePicker)findViewById(R.id.timePicker);
		alarmCheck = (CheckBox)findViewById(R.id.alarmCheck);

		summaryView = (TextView)findViewById(R.id.summary);
		dateView = (TextView)findViewById(R.id.dateText);
		timeView = (TextView)findViewById(R.id.timeText);
		// Starting picker state. onFinished moves focus for 3 and 4 and then sets 1, and
		// onCheckedChanged sets 5.
		pickerState = 2;

		//カレンダー処理のために日付をクリアする
		Calendar calendar = Calendar.getInstance();
		// Keeps year, month and day but sets hour of day, minute and second to zero. This set call
		// leaves milliseconds alone, hence the separate step below.
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),0,0,0);
		calendar.set(Calendar.MILLISECOND, 0);

		//今日のレコードを作成
		SharedPreferences shared =
				PreferenceManager.getDefaultSharedPreferences(this);
		int kido;
		RadioButton kc = (RadioButton)findViewById(R.id.k9);
		// When the preference is on, the k9 button is hidden and k6 is checked with 54 days.
		// Otherwise k9 is shown, checked and paired with 56. The only listener leading to
		// onCheckedChanged is attached to the segmented group further down, so these checks do not
		// reach it and kidoDays comes from these literals.
		if (shared.getBoolean("kodo56", false)) {
			kc.setVisibility(View.GONE);//56を隠し
			((RadioButton)findViewById(R.id.k6)).setChecked(true);
			kido = 54;
		}
		else {
			kc.setVisibility(View.VISIBLE);//56を表示
			kc.setChecked(true);
			kido = 56;
		}

		record = new AimRecord();
		record.id = -1;
		record.petition = "";
		record.startDate = calendar.getTime();//時間もクリアされる
		record.kidoDays = kido;
		// startDate and kidoDays are assigned first because the end date shown below is worked out
		// from them.
		record.updateDisplayDate();
		record.initDayMarks();
		record.alarm = false;
		// Hours and minutes are packed as HHMM: 1230 splits into hour 1230/100 = 12 and minute
		// 1230%100 = 30 when the time picker is set.
		record.alarmTime = 1230;
		summaryView.setText(record.getHeadline());//見出しを設定
		dateView.setText(new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(record.endDate));
		timeView.setText(record.alarmTimeText());

		KLinearLayout rl = (KLinearLayout)findViewById(R.id.abs_root);
		rl.setAct(this);

		//戻る
		ImageButton backButton = (ImageButton)findViewById(R.id.backButton);
		backButton.setImageResource(R.drawable.nav_ax_close);
		// One handler class serves the back, button_ts, action, complete and give-up controls. The
		// second argument, 0 to 4, is all that tells them apart.
		backButton.setOnClickListener(
				new AddActClickHandler(this, 0)
		);

		ImageButton button_ts = (ImageButton)findViewById(R.id.button_ts);
		button_ts.setBackgroundResource(R.drawable.button_circle_shape);
		button_ts.setOnClickListener(
				new AddActClickHandler(this, 1)
		);

		//テキストインプット
		noteInput.setOnFocusChangeListener(
				new FocusChangeListener(2, this)
		);
		noteInput.addTextChangedListener(new NoteTextWatcher(this, 1));

		//アクションボタン
		actionButton.setOnClickListener(
				new AddActClickHandler(this, 2)
		);
		//完了
		findViewById(R.id.complete).setOnClickListener(
				new AddActClickHandler(this,3)
		);
		//断念
		findViewById(R.id.giveup).setOnClickListener(
				new AddActClickHandler(this,4)
		);

		//日付選択
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(record.startDate);
		// The date picker opens on the record's start date, which is today. Its changes go to
		// DatePickListener with selector 0.
		datePicker.init(startCalendar.get(Calendar.YEAR),
				startCalendar.get(Calendar.MONTH),
				startCalendar.get(Calendar.DAY_OF_MONTH),
				new DatePickListener(this, 0));
		//時間選択
		timePicker.setHour(record.alarmTime/100);
		timePicker.setMinute(record.alarmTime%100);//分単位で取り出し
		timePicker.setOnTimeChangedListener(new TimePickListener(this, 0));
		//時間選択のためAM/PM
		DateFormatSymbols symbols = new DateFormatSymbols();
		final String[] amPmStrings = symbols.getAmPmStrings();
		// Reaches into the time picker's own child views and takes the third child of the first
		// one as the AM/PM control. If that child is not a Button, no AM/PM handler is attached.
		ViewGroup tp = (ViewGroup)timePicker.getChildAt(0);
		View v = tp.getChildAt(2);//AM/PM
		if (v instanceof Button) {
			((Button)v).setOnClickListener(
					new AmPmClickListener(this,amPmStrings, 2)
			);
		}
		//アラームチェックボックス
		alarmCheck.setOnCheckedChangeListener(
				new CheckChangeListener(this,2)
		);
		//日数選択
		SegmentedGroup sg = (SegmentedGroup)findViewById(R.id.segmentedGroup);
		sg.setOnCheckedChangeListener(this);
		//遅延タスク
		DelayedTask tsk = new DelayedTask(this,1);
		// The task runs once, 500 ms later, on the Timer's own background thread rather than the
		// UI thread.
		new Timer().schedule(tsk, 500);//遅延時間後に実行される

		//データベース
		dbHelper = new HistoryDb(this);

		//アクションホスト
		actionHost = new ActionHost(this);

		//戻る操作
		getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 4));
	}

	/*
	 * ピッカーを閉じてフォーカスを移す
	 */
	@Override
	public final void onFinished() {
		datePicker.setVisibility (View.GONE);
		timePicker.setVisibility (View.GONE);
		// The state is read before the reset to 1 below. Values other than 3 or 4 just close the
		// pickers.
		if (pickerState == 3) {
			datePicker.requestFocus();//日付選択のためフォーカス強制
		}
		else if (pickerState == 4) {
			timePicker.requestFocus();//時間選択のためフォーカス強制
		}
		pickerState = 1;
	}


	/*
	 * 入力をレコードへ: the trimmed petition, then state and end date for the picked start and day
	 * count, since onCheckedChanged sets kidoDays without a setter
	 */
	public final void collectInputs() {
		record.petition = noteInput.getText().toString().trim();
		record.updateState();
		record.updateDisplayDate();
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any day-count change closes both pickers before storing the count. It also hides the
		// soft keyboard, but only when the input method manager is set and a view has focus.
		pickerState = 5;
		timePicker.requestFocus();

		if (datePicker != null) {
			datePicker.setVisibility(View.GONE);
		}
		if (timePicker != null) {
			timePicker.setVisibility(View.GONE);
		}

		View view = this.getCurrentFocus();
		if (inputMethodManager != null && view != null){
			IBinder binder = view.getWindowToken();
			inputMethodManager.hideSoftInputFromWindow (binder, 0);
		}
		// Buttons map to table positions: k6 to index 0, k9 to 1, k10 to 2. Any other id leaves
		// kidoDays as it was.
		int[] kido = ReminderUtils.KIDO_DAYS;
		if (checkedId == R.id.k6) {
			record.kidoDays = kido[0];
		}
		else if (checkedId == R.id.k9) {
			record.kidoDays = kido[1];
		}
		else if (checkedId == R.id.k10) {
			record.kidoDays = kido[2];
		}
	}
}
