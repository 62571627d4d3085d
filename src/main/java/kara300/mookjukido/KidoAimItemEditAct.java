/*
 * Edits a single field of the record passed in the "History" extra, with the field chosen by an
 * AlarmKind extra keyed by that enum's class name. It reuses the add screen's layout and hides its
 * text, date, time and day-count sections. It then shows only the section for the kind: the text
 * field for PETITION or GRACE, the day-count buttons for KIDO_DAYS, the date picker for DATE, or
 * the time picker and alarm check box for ALARM. Back and button_ts go to ItemEditSaveListener
 * with selectors 0 and 1. setupInputs must run before focusNote, because focusNote schedules the
 * task that setupInputs creates.
 */
package kara300.mookjukido;

import action.ActionHost;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import app.taltaro.ui.BackPressCallback;

import check.CheckChangeListener;

import task.DialogTask;

import app.taltaro.ui.AmPmToggleListener;
import app.taltaro.ui.DatePickListener;
import app.taltaro.ui.DelayedTask;
import app.taltaro.ui.FinishCallback;
import app.taltaro.ui.ItemEditSaveListener;
import app.taltaro.ui.TimePickListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;

import app.reminder.AlarmKind;

import model.AimRecord;

public class KidoAimItemEditAct extends AppCompatActivity implements FinishCallback {

	/*
	 * 編集種別に応じてフォーカスを移すか画面を閉じる
	 */
	@Override
	public final void onFinished() {
		// For the two text kinds this calls onBackPressed(). DATE and ALARM only move focus to their
		// picker, and any other kind does nothing.
		if (entryKind != AlarmKind.PETITION && entryKind != AlarmKind.GRACE) {
			if (entryKind == AlarmKind.DATE) {
				datePicker.requestFocus();
				return;
			}
			if (entryKind == AlarmKind.ALARM) {
				timePicker.requestFocus();
			}
			return;
		}
		// Goes through the dispatcher, so the back callback registered at the end of onCreate is
		// offered the event.
		getOnBackPressedDispatcher().onBackPressed();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kido_aim_add);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Fails with NullPointerException when the intent carries no extras.
		Objects.requireNonNull(extras);
		history = extras.getParcelable("History");
		// Null when the intent has no such extra. In that case no branch below matches and all
		// four sections stay hidden.
		entryKind = (AlarmKind)(intent.getSerializableExtra(AlarmKind.class.getName()));

		noteInput = (EditText) findViewById(R.id.title);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		alarmCheck = (CheckBox) findViewById(R.id.alarmCheck);

		titleView = (TextView) findViewById(R.id.summary);
		dateView = (TextView) findViewById(R.id.dateText);
		timeView = (TextView) findViewById(R.id.timeText);

		//アクションホスト
		actionHost = new ActionHost(this);

		KLinearLayout rl = (KLinearLayout)findViewById(R.id.abs_root);
		rl.setAct(this);

		//戻る
		ImageButton backButton = (ImageButton)findViewById(R.id.backButton);
		backButton.setOnClickListener(
				new ItemEditSaveListener(this,0)
		);

		ImageButton button_ts = (ImageButton)findViewById(R.id.button_ts);
		button_ts.setBackgroundResource(R.drawable.button_circle_shape);
		button_ts.setOnClickListener(
				new ItemEditSaveListener(this,1)
		);

		//上余白を画面密度で補正する
		ScrollView sv =  (ScrollView)findViewById(R.id.scrollView);
		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)sv.getLayoutParams();
		// The fixed 100 is divided by the display density and rounded. Density 2.0 gives 100/2.0 +
		// 0.5 = 50.5, so 50; density 1.5 gives 66.67 + 0.5, so 67; density 1.0 keeps 100.
		float scale = this.getResources().getDisplayMetrics().density;
		int h = 100;
		if (scale != 1.0f) {
			h = (int)((float)h/(scale) + 0.5);
		}
		layoutparams.topMargin = h;
		sv.setLayoutParams(layoutparams);

		RelativeLayout editText = (RelativeLayout)findViewById(R.id.editText);
		LinearLayout datePickerLayout = (LinearLayout)findViewById(R.id.datePickerLayout);
		LinearLayout timePickerLayout = (LinearLayout)findViewById(R.id.timePickerLayout);
		LinearLayout kiDoLayout = (LinearLayout)findViewById(R.id.kidoGroup);
		// Everything is hidden first so that each kind below only has to show its own section.
		editText.setVisibility(View.GONE);
		datePickerLayout.setVisibility(View.GONE);
		timePickerLayout.setVisibility(View.GONE);
		kiDoLayout.setVisibility(View.GONE);


		if (entryKind == AlarmKind.PETITION) {
			//キーボード設定
			setupInputs();
			editText.setVisibility(View.VISIBLE);
			noteInput.setText(history.petition);
			// Needs the focusTask made by setupInputs just above, since Timer.schedule throws
			// NullPointerException for a null task.
			focusNote();
		}
		else if (entryKind == AlarmKind.GRACE) {
			//キーボード設定
			setupInputs();
			editText.setVisibility(View.VISIBLE);
			noteInput.setText(history.grace);
			focusNote();
		}
		else if (entryKind == AlarmKind.KIDO_DAYS) {
			//日数選択を表示
			kiDoLayout.setVisibility(View.VISIBLE);

			// The preference first sets the default button, as on the add screen. The switch below
			// then checks the button for the stored day count; for example, a stored 72 checks
			// k10. Any count other than 54, 56 or 72 keeps the default.
			SharedPreferences shared =
					PreferenceManager.getDefaultSharedPreferences(this);
			RadioButton kc = (RadioButton)findViewById(R.id.k9);
			if (shared.getBoolean("kodo56", false)) {
				kc.setVisibility(View.GONE);//56を隠し
				((RadioButton)findViewById(R.id.k6)).setChecked(true);
			}
			else {
				kc.setVisibility(View.VISIBLE);//56を表示
				kc.setChecked(true);
			}


			switch (history.kidoDays) {
				case 54:
					((RadioButton)findViewById(R.id.k6)).setChecked(true);
					break;
				case 56:
					((RadioButton)findViewById(R.id.k9)).setChecked(true);
					break;
				case 72:
					((RadioButton)findViewById(R.id.k10)).setChecked(true);
					break;
				default:
					;
			}
		}
		else if (entryKind == AlarmKind.DATE) {
			//キーボード設定
			setupInputs();
			//日付のみ
			datePickerLayout.setVisibility(View.VISIBLE);
			datePicker.setVisibility(View.VISIBLE);

			//日付選択
			Calendar startCalendar = Calendar.getInstance();
			// The picker opens on the stored start date, while the text views show the headline
			// and the stored end date.
			startCalendar.setTime(history.startDate);
			datePicker.init(startCalendar.get(Calendar.YEAR),
					startCalendar.get(Calendar.MONTH),
					startCalendar.get(Calendar.DAY_OF_MONTH),
					new DatePickListener(this, 1));
			titleView.setText(history.getHeadline());
			Date date = history.endDate;
			dateView.setText(new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(date));
		}
		else if (entryKind == AlarmKind.ALARM) {
			//キーボード設定
			setupInputs();
			timePickerLayout.setVisibility(View.VISIBLE);
			timePicker.setVisibility(View.VISIBLE);

			//値の設定
			timePicker.setHour(history.alarmTime/100);
			timePicker.setMinute(history.alarmTime%100);//分単位で取り出し
			// The stored alarm flag is restored before the listener is attached, so this does not
			// reach CheckChangeListener.
			alarmCheck.setChecked(history.alarm);
			//イベントの通達
			if (history.alarm == true) {
				// The dialog task is requested only when the stored alarm is already on.
				actionHost.requestAction(new DialogTask(7, this), true);
			}
			alarmCheck.setOnCheckedChangeListener(
					new CheckChangeListener(this,3)
			);
			timePicker.setOnTimeChangedListener(new TimePickListener(this, 1));
			//時間選択のためAM/PM
			DateFormatSymbols symbols = new DateFormatSymbols();
			final String[] amPmStrings = symbols.getAmPmStrings();
			// As on the add screen, the third child of the picker's first child is taken as the
			// AM/PM control. It gets an AmPmToggleListener only when it is a Button.
			ViewGroup tp = (ViewGroup)timePicker.getChildAt(0);
			View v = tp.getChildAt(2);//AM/PM
			if (v instanceof Button) {
				((Button)v).setOnClickListener(
						new AmPmToggleListener(this, amPmStrings)
				);
			}

			timeView.setText(history.alarmTimeText());
		}
		//戻る操作
		getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 6));
	}

	/**
	 * Each call builds a new DelayedTask because a TimerTask can be scheduled only once;
	 * scheduling the same task again throws IllegalStateException.
	 */
	public final void setupInputs() {
		//入力デバイス
		inputMethodManager = (InputMethodManager) getSystemService (
				Context.INPUT_METHOD_SERVICE);
		//遅延タスク
		focusTask = new DelayedTask(this, 2);
	}

	/*
	 * メモ入力時の処理
	 */
	public final void focusNote() {
		// Turns the field into a multi-line box filled from the top, with the cursor placed after
		// the existing text.
		noteInput.setMinLines(7);
		noteInput.setGravity(Gravity.TOP);
		noteInput.setHint("");

		noteInput.setSelection(noteInput.getText().length());

		noteInput.requestFocus();

		// Focus is requested now, and focusTask follows 500 ms later on the Timer's thread.
		Timer m_timer = new Timer();
		m_timer.schedule(focusTask, 500);//遅延時間後に実行される
	}

	//field
	public static final int DEFAULT_FLAG = 0;
	public InputMethodManager inputMethodManager;
	public DelayedTask focusTask;
	public AimRecord history;
	public AlarmKind entryKind;
	public EditText noteInput;//テキスト
	public DatePicker datePicker;
	public TimePicker timePicker;
	public CheckBox alarmCheck;

	public TextView titleView;
	public TextView dateView;
	public TextView timeView;

	public ActionHost actionHost;
}
