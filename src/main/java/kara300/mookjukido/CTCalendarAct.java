/*
 * Shows one saved record's period as a month calendar grid, one cell per day, with blank cells
 * before and after so the grid holds whole weeks. onCreate only keeps the record id from the
 * intent and wires the close and back handlers. Each time the window gains focus,
 * onWindowFocusChanged reloads the record from HistoryDb, rebuilds dayLabels and dayCells month by
 * month, and lays them into the table one week row at a time. The two lists share an index, so the
 * label and the cell at one position describe the same grid slot. The record's dayStates are
 * matched in order to the non-blank cells.
 */
package kara300.mookjukido;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.taltaro.ui.BackPressCallback;

import app.taltaro.ui.CloseClickListener;

import model.AimRecord;
import app.reminder.ReminderUtils;
import app.taltaro.ui.CalendarClickListener;
import app.taltaro.ui.DayCellView;
import app.taltaro.ui.HistoryDb;
import app.taltaro.ui.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CTCalendarAct extends AppCompatActivity {
	// ==== 固定値 ====
	public static final int DEFAULT_VALUE		= 0;

	// ==== 変数 ====
	public AimRecord calendarState;
	/**
	 * Chosen from the period length and the start weekday so that rowCount times seven slots hold
	 * the blanks and the days; the table loop below draws exactly this many week rows.
	 */
	public int rowCount;	// テーブルの行数
	/**
	 * Text for each grid slot in order; "0" marks a blank slot, and the label is later parsed back
	 * into the cell's day, so blanks end up with day 0.
	 */
	public ArrayList< String > dayLabels = null;	// 日付ラベル一覧
	/**
	 * Views for the same slots, index for index with dayLabels; both lists are cleared and
	 * refilled on every rebuild.
	 */
	public ArrayList< DayCellView > dayCells = null;

	// ==== 実装 ====
	/** アクティビティ作成時に呼ばれる */
	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_calendar );

		// 閉じるボタンのイベントを設定
		calendarState = new AimRecord();
		final ImageButton closeButton	= (ImageButton)findViewById( R.id.BtnClose );
		closeButton.setBackgroundResource( R.drawable.btn_cal_close );
		closeButton.setOnClickListener( new CloseClickListener( 4, this ) );

		// 引数として渡された_idを保持する
		final Bundle extras		= getIntent().getExtras();
		// Only the id is kept here; the rest of the record is read when the window gains focus.
		// Bundle.getInt gives 0 when the key is absent.
		calendarState.id = extras.getInt( "_id" );

		// 戻るボタンのイベントを設定
		getOnBackPressedDispatcher().addCallback( this, new BackPressCallback( this, 1 ) );
	}

    /** ウィンドウのフォーカスが変化した時呼ばれる
	 * @param hasFocus : フォーカスが存在する時true
     */
	@Override
	public void onWindowFocusChanged( final boolean hasFocus ) {
		super.onWindowFocusChanged( hasFocus );
		// Losing focus needs no work. Each time focus returns, everything is reloaded and redrawn,
		// so coming back from another screen shows fresh data. Building here also means the parent
		// layout's measured width and height used below are already set.
		if ( ! hasFocus ) return;

		// 保持している_idをもとにDBから状態を読み込む
		final HistoryDb dbHelper	= new HistoryDb( this );
		dbHelper.open();
		Cursor cursor	= dbHelper.queryById( calendarState.id );
		cursor.moveToFirst();
		calendarState.id = cursor.getInt( 0 );
		calendarState.setKidoDays( cursor.getInt( HistoryDb.kdColumnId ) );
		// kidoDays is also the period length, so one count is read per day of the period.
		for ( int index = 0 ; index < calendarState.kidoDays ; ++index ) {
			calendarState.dayStates[ index ] = cursor.getInt( HistoryDb.dayNumbers[ index ] );
		}
		calendarState.grace = cursor.getString( HistoryDb.graceColumnId );
		calendarState.petition = cursor.getString( HistoryDb.petitionColumnId );
		calendarState.setStartDate( new Date( cursor.getLong( HistoryDb.startDateColumnId ) ) );
		// alarm only needs a positive value, while the raw state kept below decides later whether
		// counts are shown (at zero or above).
		calendarState.alarm = cursor.getInt( HistoryDb.acColumnId ) > DEFAULT_VALUE;
		calendarState.alarmTime = cursor.getInt( HistoryDb.atColumnId );
		calendarState.state = cursor.getInt( HistoryDb.stateColumnId );
		// A record saved before its start keeps -1 in the row; unless finished, the start date decides.
		if ( calendarState.state < 1 ) calendarState.updateState();
		// Cursor and helper are closed before any drawing, so nothing below touches the database.
		cursor.close();
		dbHelper.close();


		// 期間を表すフィールドにテキストを設定
		final Calendar c 	= Calendar.getInstance();
		c.setTime( calendarState.startDate );
		final int year	= c.get(Calendar.YEAR);
		final int month	= c.get(Calendar.MONTH);			// 0スタート
		// Not final: day is reused as the running day-of-month counter in every month loop below.
		int day	= c.get(Calendar.DAY_OF_MONTH);
		final TextView periodText	= (TextView)findViewById( R.id.StartDate );
		periodText.setText(
			calendarState.getStartDateText()
				+ " ~ "
				+ new SimpleDateFormat( "yyyy-MM-dd", Locale.getDefault() ).format( calendarState.endDate )
		);

		// カレンダーとしての範囲を用意- 開始日から期間の日数分
		final Calendar cal 	= Calendar.getInstance();
		// cal supplies the year, month and day written into each cell, while gcal supplies each
		// month's length; the two are moved forward together one month at a time.
		cal.set( year, month, day );
		final GregorianCalendar gcal	= new GregorianCalendar();
		gcal.set( year, month, day );
		final int PERIOD		= calendarState.kidoDays;
		int DAY_OF_WEEK			= cal.get(Calendar.DAY_OF_WEEK);
		// Days of the period not yet placed; each month step subtracts what it adds.
		int rest				= PERIOD;	// 処理しきれていない残り
		int start_bg			= 1; 		// 最終月の背景

		// 日付ラベルの一覧を構築すると同時に表示する一日セルの一覧を構築
		if ( dayLabels == null ) {
			dayLabels	= new ArrayList<>();
		}
		// Clearing drops the slots left from the previous focus gain while keeping the same list
		// objects.
		dayLabels.clear();

		if ( dayCells == null ) {
			dayCells	= new ArrayList<>();
		}
		dayCells.clear();
		// The row count has to cover the leading blanks plus the period. Example: 54 days starting
		// Tuesday need 2 blanks plus 54 days, 56 slots, so 8 rows; starting Wednesday gives 3 plus
		// 54, 57 slots, so 9 rows. For 72 days only a Saturday start, 6 blanks plus 72, needs 12
		// rows.
		if ( PERIOD == 56 ) {
			if ( DAY_OF_WEEK == 1 ) {	// 日曜日開始の場合
				rowCount	= 8;		// 56日 / 7日 = 8週間
			} else {
				rowCount	= 9;
			}
		} else if ( PERIOD == 72 ) {
			if ( DAY_OF_WEEK == 7 ) {
				rowCount	= 12;
			} else {
				rowCount	= 11;
			}
		} else {
			if ( DAY_OF_WEEK < 4 ) {
				rowCount	= 8;
			} else {
				rowCount	= 9;
			}
		}

		// 開始日の曜日までの空セルを追加
		while ( DAY_OF_WEEK > 1 ) {
			dayLabels.add( "0" );
			final DayCellView dayCell	= new DayCellView( getApplicationContext() );
			dayCell.setBg( 1 );
			dayCells.add( dayCell );
			--DAY_OF_WEEK;
		}

		// 開始月: 開始日から月末まで
		rest			-= ( gcal.getActualMaximum( Calendar.DAY_OF_MONTH ) - day + 1 );
		int act_cnt		= -1; 	// 最初の日を0回とするためアクション回数は-1スタート
		while ( day <= gcal.getActualMaximum( Calendar.DAY_OF_MONTH ) ) {
			dayLabels.add( Integer.toString( day ) );
			final DayCellView dayCell	= new DayCellView( getApplicationContext() );
			dayCell.setYear( cal.get(Calendar.YEAR) );
			dayCell.setMonth( cal.get(Calendar.MONTH) );
			dayCell.setDay( cal.get(Calendar.DAY_OF_MONTH) );
			// For a 54-day period the cell reached with act_cnt 25 shows ((25 + 1) % 4) * 10 = 20,
			// and act_cnt then jumps by two to 27, so the next cell shows 28 % 4 = 0.
			if ( PERIOD == 54 && act_cnt == 25 ) {
				dayCell.setActCnt( ( ( act_cnt + 1 ) % 4 ) * 10 );
				act_cnt += 2;
			} else {
				// Otherwise the count goes up by one and the cell shows it modulo 4, cycling 0, 1,
				// 2, 3 from the first day.
				dayCell.setActCnt( ( ++act_cnt ) % 4 );
			}
			// Months alternate between background 1 and 2; the blanks before the start share the
			// first month's 1.
			dayCell.setBg( 1 );
			dayCells.add( dayCell );
			++ day;
		}
		// ２ヶ月目
		cal.add( Calendar.MONTH, 1 );
		cal.set( Calendar.DATE, 1 );
		gcal.add( Calendar.MONTH, 1 );
		gcal.set( Calendar.DATE, 1 );
		day	= 1;
		int MaxDay	= gcal.getActualMaximum( Calendar.DAY_OF_MONTH );	// 当該月の最終日
		// Capped at rest when the period ends inside this month; with 42 days left and a 30-day
		// month, all 30 are placed and 12 remain.
		if ( rest - MaxDay <= 0 ) {
			MaxDay	= rest;
		}
		rest		-= MaxDay;
		while ( day <= MaxDay ) {
			dayLabels.add( Integer.toString( day ) );
			final DayCellView dayCell	= new DayCellView( getApplicationContext() );
			dayCell.setYear( cal.get(Calendar.YEAR) );
			dayCell.setMonth( cal.get(Calendar.MONTH) );
			dayCell.setDay( cal.get(Calendar.DAY_OF_MONTH) );
			// For 54 days the same jump-by-two rule applies at act_cnt 25 or 53, whichever of them
			// falls in this month.
			if ( PERIOD == 54 && ( act_cnt == 25 || act_cnt == 53 ) ) {
				dayCell.setActCnt( ( ( act_cnt + 1 ) % 4 ) * 10 );
				act_cnt += 2;
			} else {
				dayCell.setActCnt( ( ++act_cnt ) % 4 );
			}
			dayCell.setBg( 2 );
			dayCells.add( dayCell );
			++ day;
		}
		// A third month is drawn only if days remain; otherwise the period ended in month two, and
		// the closing blanks take its background 2.
		if ( rest > DEFAULT_VALUE ) {
			// ３ヶ月目
			cal.add( Calendar.MONTH, 1 );
			cal.set( Calendar.DATE, 1 );
			gcal.add( Calendar.MONTH, 1 );
			gcal.set( Calendar.DATE, 1 );
			day	= 1;
			MaxDay	= gcal.getActualMaximum( Calendar.DAY_OF_MONTH );	// 当該月の最終日
			if ( rest - MaxDay <= 0 ) {
				MaxDay	= rest;
			}
			while ( day <= MaxDay ) {
				dayLabels.add( Integer.toString( day ) );
				final DayCellView dayCell	= new DayCellView( getApplicationContext() );
				dayCell.setYear( cal.get(Calendar.YEAR) );
				dayCell.setMonth( cal.get(Calendar.MONTH) );
				dayCell.setDay( cal.get(Calendar.DAY_OF_MONTH) );
				// For 54 days the last cell this loop draws shows its count times ten instead of
				// the plain count.
				if ( PERIOD == 54 && day == MaxDay ) {
					dayCell.setActCnt( ( ( ++act_cnt ) % 4 ) * 10 );
				} else {
					dayCell.setActCnt( ( ++act_cnt ) % 4 );
				}
				dayCell.setBg( 1 );
				dayCells.add( dayCell );
				++ day;
			}
			rest		-= MaxDay;
			// A fourth month is drawn only when days remain after the third; its cells and the
			// closing blanks use background 2.
			if ( rest > DEFAULT_VALUE ) {
				// ４ヶ月目
				cal.add( Calendar.MONTH, 1 );
				cal.set( Calendar.DATE, 1 );
				gcal.add( Calendar.MONTH, 1 );
				gcal.set( Calendar.DATE, 1 );
				MaxDay	= gcal.getActualMaximum( Calendar.DAY_OF_MONTH );	// 当該月の最終日
				if ( rest - MaxDay <= 0 ) {
					MaxDay	= rest;
				}
				day		= 1;
				while ( day <= MaxDay ) {
					dayLabels.add( Integer.toString( day ) );
					final DayCellView dayCell	= new DayCellView( getApplicationContext() );
					dayCell.setYear( cal.get(Calendar.YEAR) );
					dayCell.setMonth( cal.get(Calendar.MONTH) );
					dayCell.setDay( cal.get(Calendar.DAY_OF_MONTH) );
					dayCell.setActCnt( ( ++act_cnt ) % 4 );
					dayCell.setBg( 2 );
					dayCells.add( dayCell );
					++ day;
				}
				start_bg	= 2; 	// ４ヶ月目で終了
			}
		} else {
			start_bg	= 2; 	// ２ヶ月目で終了
		}

		// 当該月の月末日
		cal.set( Calendar.DATE, MaxDay );
		DAY_OF_WEEK	= cal.get(Calendar.DAY_OF_WEEK); 		// 当該月の最終日が何曜日か調べる
		if ( DAY_OF_WEEK != Calendar.SATURDAY ) {	// 最終日が土曜日でないなら空セルで埋める
			while ( DAY_OF_WEEK <= Calendar.SATURDAY ) {
				dayLabels.add( "0" );
				final DayCellView dayCell	= new DayCellView( getApplicationContext() );
				dayCell.setBg( start_bg );
				dayCells.add( dayCell );
				++ DAY_OF_WEEK;
			}
		}

		// 現在の日付
		final Calendar nowcal	= Calendar.getInstance();

		// テーブルの用意
		final TableLayout table	= (TableLayout)findViewById( R.id.CTTable );
		table.removeAllViews();
		final LinearLayout parentLayout 	= (LinearLayout)findViewById( R.id.ParentLL );
		final int weekRowHeight	= ReminderUtils.dpToPx( this, 23 ); 	// 曜日行の高さ
		final int height	= parentLayout.getHeight() - weekRowHeight;
		// Adding one pixel to each column makes the seven columns at least as wide as the parent:
		// 1080 / 7 = 154, plus 1 gives 155, and 7 × 155 = 1085.
		final int width		= ( parentLayout.getWidth() / 7 ) + 1;
		// Rows share the height left under the weekday row; 800 px over 9 rows gives round(88.9) =
		// 89.
		final int cellHeight		= Math.round( (float)( height / (float)rowCount ) );	// セルの高さ
		// Used to stop placing cells once the last slot is in, even when that row is not full.
		final int maxI		= dayLabels.size() - 1;		// 最後の要素のインデックス

		// テーブルに一覧を埋め込み
		// 1行目には曜日を表示
		TitleView weekView;
		TableRow row	= new TableRow( this );
		row.setLayoutParams(new TableRow.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		) );
		for ( int i = 1; i <= 7 ; ++i ) {
			weekView	= new TitleView( this );
			weekView.activity = this;
			// Read for positions 0 to 6; the grid below starts every week on Sunday, Calendar's
			// day 1.
			final String[] DAYS	= weekView.getResources().getStringArray( R.array.weekdays );
			weekView.text = DAYS[ i - 1 ];
			weekView.setLayoutParams(new TableRow.LayoutParams(
				width,
				weekRowHeight
			) );
			row.addView( weekView );
		}
		table.addView(
			row,
			new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			)
		);

		// 週別に
		boolean isValues	= false;
		// Counts and click handlers are shown only when the record's state is zero or above.
		if ( calendarState.state >= DEFAULT_VALUE ) isValues = true;
		// Advances only on non-blank cells, so it is the day offset into the period and indexes
		// dayStates.
		int maxValuesIndex	= 0;	// 対応する実行回のインデックス
		int i, j;
		int rowHeight		= 0;
		int usedHeight	= 0;	// 最終行より前の行の高さの合計
		int lastI	= 0;	// 処理中のセルのインデックス
		for ( i = 1; i <= rowCount; ++i ) {
			// テーブルの行として
			row	= new TableRow( this );
			row.setLayoutParams(new TableRow.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			) );
			// The last row takes up the rounding: with height 800, 9 rows and cellHeight 89 it
			// gets 800 - 801 + 89 = 88 px, so the rows add up to the height available.
			if ( ( i == rowCount ) && ( usedHeight < height ) ) {
				// 最終行は残りの高さに合わせる
				usedHeight	= i * cellHeight;
				rowHeight		= height - usedHeight + cellHeight;
			} else {
				rowHeight	= cellHeight;	// セルの高さを取得
			}

			// この中に一週間分の実行の状態を表示
			for ( j = 1; j <= 7; ++ j ) {
				// Blank slots parse to day 0, which keeps them out of both the value check and the
				// today check below.
				dayCells.get( lastI )
					.setDay(
						Integer.parseInt(
							dayLabels.get( lastI ) 	// ラベルとして表現されている数字から日付の値を設定
						)
					);
				dayCells.get( lastI )
					.setLayoutParams(new TableRow.LayoutParams(
						width,
						rowHeight
					) );

				// Each in-period cell uses up one dayStates entry whether or not it shows it. Only
				// entries of zero or more get background 3, the count as the view's tag, and a
				// click listener carrying their index.
				if ( isValues
						&& ( dayCells.get( lastI ).getDay() > DEFAULT_VALUE ) ) {
					if ( calendarState.dayStates[ maxValuesIndex ] >= DEFAULT_VALUE ) {
						dayCells.get( lastI ).setBg( 3 );
						dayCells.get( lastI ).setTag( calendarState.dayStates[ maxValuesIndex ] );
						dayCells.get( lastI )
							.setOnClickListener( new CalendarClickListener( this, maxValuesIndex, 0 ) );
					}
					++ maxValuesIndex;
				}

				final int curDay	= nowcal.get(Calendar.DAY_OF_MONTH); // 現在の日
				final int curMonth	= nowcal.get(Calendar.MONTH);
				final int curYear	= nowcal.get(Calendar.YEAR);
				// Today's cell is highlighted and isValues is switched off, so days after today
				// get no counts or listeners; today's own value was already handled above.
				if ( dayCells.get( lastI ).getDay() == curDay// 今日の日はセルの色を変える
						&& dayCells.get( lastI ).getMonth() == curMonth
						&& dayCells.get( lastI ).getYear() == curYear ) {
					dayCells.get( lastI ).setBg( 3 );
					isValues	= false;
				}
				dayCells.get( lastI ).setTextDay( dayLabels.get( lastI ) );
				// The slot index doubles as the view id.
				dayCells.get( lastI ).setId( lastI );
				dayCells.get( lastI ).invalidate();
				row.addView( dayCells.get( lastI ) );
				// Stops at the last slot so a short final row does not read past the end of the
				// lists.
				if ( maxI == lastI ) break;
				++ lastI;
			}

			// テーブルに行を埋め込み
			table.addView(
				row,
				new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				)
			);
		}
	}
}
