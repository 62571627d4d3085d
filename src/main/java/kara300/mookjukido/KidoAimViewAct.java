/*
 * Shows one stored prayer record, chosen by the "_id" extra, with its petition, date range, grace
 * entries and a status line. onCreate only sets the layout, creates the empty cache record and
 * registers the back handler; all loading and view building happens in onWindowFocusChanged. The
 * record row is read into cache first, and every later step reads cache for the labels, the grace
 * query and the status message, so that load must come first. Grace rows are read in a second
 * database session and added as views under linearLayoutGrace.
 */
package kara300.mookjukido;

import support.DayState;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.taltaro.ui.BackPressCallback;

import app.taltaro.ui.HistoryDb;
import app.taltaro.ui.ViewActClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.reminder.ReminderUtils;

import model.AimRecord;
import model.GraceItem;

/**
 * 기도 내용 확인 Activity
 */
public class KidoAimViewAct extends AppCompatActivity {
    public static final int DEFAULT_DAY_NO = 0;
    /**
     * Holds the record from the most recent load; every label and the status logic below read
     * their values from it.
     */
    public AimRecord cache;

    /**
     * 액티비티 생성 시 실행되는 메서드
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 타이틀 바 가림
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // XML 레이아웃 사용
        setContentView(R.layout.history_view);
        // Created once and reused on every focus gain, so if a later load finds no row, fields
        // from an earlier load stay in place.
        cache = new AimRecord();
        // 뒤로 가기 버튼 처리
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 8));
    }

    /**
     * 윈도우 포커스 변경 시 기도 기록을 로드하고 UI를 설정하는 메서드
     * focus : 변경된 포커스 상태
     */
    @Override
    public final void onWindowFocusChanged(boolean focus) {
        // Runs on each focus gain, for example when returning from another screen, so the record
        // and the grace list are read again each time.
        if (focus) {
            // 히스토리 데이터 로드
            int i = 0;
            // getInt returns 0 when the "_id" key is absent, so a start without that extra queries
            // id 0.
            Bundle extras = getIntent().getExtras();
            cache.id = extras.getInt("_id");
            HistoryDb hd = new HistoryDb(this);
            Cursor cur = null;
            // An exception in open, the query or any column read leaves the screen through the
            // back dispatcher, and the finally block still closes the cursor and the database.
            try {
                hd.open();
                cur = hd.queryById(cache.id);
                if (cur.moveToFirst()) {
                    cache.id = cur.getInt(0);
                    cache.setKidoDays(cur.getInt(HistoryDb.kdColumnId));
                    // The loop bound is cache.kidoDays as it stands after setKidoDays. It reads one
                    // stored value per day from the matching dayNumbers column.
                    for (i = 0; i < cache.kidoDays; i++) {
                        cache.dayStates[i] = cur.getInt(HistoryDb.dayNumbers[i]);
                    }
                    cache.grace = cur.getString(HistoryDb.graceColumnId);
                    cache.petition = cur.getString(HistoryDb.petitionColumnId);
                    // The start date is stored as epoch milliseconds and is turned back into a
                    // Date here.
                    cache.setStartDate(new Date(cur.getLong(HistoryDb.startDateColumnId)));
                    // Any positive stored value means the alarm is on. Zero or a negative value
                    // means off.
                    cache.alarm = (cur.getInt(HistoryDb.acColumnId) > 0);
                    cache.alarmTime = cur.getInt(HistoryDb.atColumnId);
                    cache.state = cur.getInt(HistoryDb.stateColumnId);
                } else {
                    // 기록이 없으면 이전 화면으로
                    getOnBackPressedDispatcher().onBackPressed();
                }
            } catch (Exception e) {
                getOnBackPressedDispatcher().onBackPressed();
            } finally {
                if (cur != null) {
                    cur.close();
                }
                hd.close();
            }

            // 제목 설정
            ((TextView) findViewById(R.id.edit_title)).setText("기도내용");
            // 이전 화면으로 돌아가기 버튼
            ImageButton ibr = (ImageButton) findViewById(R.id.imageView_editTop_back);
            ibr.setBackgroundResource(R.drawable.ic_reply);
            // The second argument picks the action inside ViewActClickListener: 0 here, 1 for the
            // close button, and 2 and 3 for the two buttons further down.
            ibr.setOnClickListener(new ViewActClickListener(this, 0));
            // 닫기 버튼
            ImageButton ib = (ImageButton) findViewById(R.id.imageView_editTop_ok);
            ib.setBackgroundResource(R.drawable.ic_clear);
            ib.setOnClickListener(new ViewActClickListener(this, 1));
            // 메모 내용 표시
            ((TextView) findViewById(R.id.textView_memo)).setText(cache.petition);
            // 날짜 정보 표시
            ((TextView) findViewById(R.id.textView_date)).setText(cache.dateLabel() + ", (" + cache.kidoDays + "일)");

            // 은혜 기록 로드 및 표시
            ArrayList<GraceItem> list = new ArrayList<GraceItem>();
            // A new HistoryDb is opened because the first one was closed in the finally block
            // above.
            HistoryDb hd2 = new HistoryDb(this);
            Cursor cur2 = null;
            try {
                hd2.open();
                // Graces are matched on cache.id, which here is the id from the record row, or the
                // extra's id if no row was read.
                cur2 = hd2.queryGraces(cache.id);
                if (cur2.moveToFirst()) {
                    do {
                        GraceItem si = new GraceItem();
                        // Columns are read by position: 0 id, 1 text, 2 date in milliseconds, 3
                        // history id.
                        si.id = cur2.getInt(0);
                        si.text = cur2.getString(1);
                        si.date = new Date(cur2.getLong(2));
                        si.historyId = cur2.getInt(3);
                        list.add(si);
                    } while (cur2.moveToNext());
                }
            } catch (Exception e) {
                // 읽기 실패 시 읽은 만큼만 표시
            } finally {
                if (cur2 != null) {
                    cur2.close();
                }
                hd2.close();
            }
            // 은혜 기록 리스트 UI에 추가
            LinearLayout ll = null;
            TextView tv1 = null, tv2 = null;
            GraceItem item = null;
            // Both paddings are converted once and shared by every row built below.
            int normalPadding = ReminderUtils.dpToPx(this, 10);
            int smallPadding = ReminderUtils.dpToPx(this, 5);
            // This one params object is shared by the first row's container and both of its text
            // views.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll = (LinearLayout) findViewById(R.id.linearLayoutGrace);
            // Without this clear, each focus gain would add another copy of every grace row.
            ll.removeAllViews();
            // The first row is always added, even when there are no graces, so the card keeps one
            // blank title and date pair. Unlike later rows, it has no divider.
            LinearLayout linear = new LinearLayout(this);
            linear.setLayoutParams(params);
            linear.setGravity(Gravity.CENTER_VERTICAL);
            linear.setOrientation(LinearLayout.VERTICAL);
            tv1 = new TextView(this);
            tv1.setLayoutParams(params);
            tv1.setEllipsize(TextUtils.TruncateAt.END);
            tv1.setGravity(Gravity.CENTER_VERTICAL);
            tv1.setPadding(normalPadding, normalPadding, normalPadding, 0);
            tv2 = new TextView(this);
            tv2.setLayoutParams(params);
            tv2.setPadding(normalPadding, smallPadding, normalPadding, normalPadding);
            tv1.setTextAppearance(R.style.EditTextCardInputItemTitle);
            tv2.setTextAppearance(R.style.EditTextCardInputItemDone);
            linear.addView(tv1);
            linear.addView(tv2);
            ll.addView(linear);
            if (0 >= list.size()) {
                tv1.setText("");
                tv2.setText("");
            } else {
                item = list.get(0);
                tv1.setText(item.text);
                // Dates use the pattern yyyy-MM-dd HH:mm in the default locale.
                tv2.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(item.date));
            }
            // Each grace from index 1 on gets its own container, with a divider 1 pixel high above
            // its title and date. With 3 graces, 2 such containers follow the first row.
            for (i = 1; i < list.size(); i++) {
                LinearLayout llayout = new LinearLayout(this);
                llayout.setLayoutParams(params);
                llayout.setGravity(Gravity.CENTER_VERTICAL);
                llayout.setOrientation(LinearLayout.VERTICAL);
                item = list.get(i);
                TextView tvline = new TextView(this);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        1);
                tvline.setLayoutParams(params2);
                TextView tvtitle = new TextView(this);
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvtitle.setLayoutParams(params3);
                tvtitle.setEllipsize(TextUtils.TruncateAt.END);
                tvtitle.setGravity(Gravity.CENTER_VERTICAL);
                tvtitle.setPadding(normalPadding, normalPadding, normalPadding, 0);
                tvtitle.setText(item.text);
                TextView tvdate = new TextView(this);
                RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvdate.setLayoutParams(params4);
                tvdate.setPadding(normalPadding, smallPadding, normalPadding, normalPadding);
                tvdate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(item.date));
                // Passing a null theme reads the plain color resource.
                tvline.setBackgroundColor(getResources().getColor(R.color.listLine, null));
                tvtitle.setTextAppearance(R.style.EditTextCardInputItemTitle);
                tvdate.setTextAppearance(R.style.EditTextCardInputItemDone);
                llayout.addView(tvline);
                llayout.addView(tvtitle);
                llayout.addView(tvdate);
                ll.addView(llayout);
            }

            // 기도 상태에 따른 버튼 표시 및 리스너 설정
            DayState cor;
            // When countDone is below 1, the message gives the start date and enabled is false, so
            // the restart area is hidden.
            if (cache.countDone() < 1) {
                cor = new DayState(cache.getStartDateText() + "부터 시작됩니다.", false);
            } else {
                cor = new DayState("", true);
            }
            if (cor.enabled) {
                // With state 1 the record is shown as finished, and the restart view stays hidden.
                if (cache.state == 1) {
                    cor.enabled = false;
                    cor.message = "기도가 완료 되었습니다.";
                } else {
                    // This branch runs only when countDone was at least 1, so doneDays - 1 is not
                    // negative as long as countDone returns the same value again.
                    int doneDays = cache.countDone();
                    // This reads the result of the last counted day. With countDone 3 it reads
                    // dayStates[2].
                    int churnResult = cache.dayStates[doneDays - 1];
                    int churn = 0;
                    // The code is split by 1000. A remainder of 0 gives churn 0. Otherwise a value
                    // below -1 gives churn 2 and disables restart, and anything else gives churn
                    // 1. Examples: 3000 gives churn 0, -2005 gives churn 2, and 1005 gives churn
                    // 1.
                    if (churnResult % 1000 == 0) {
                        cor.enabled = true;
                        churn = 0;
                    } else if (churnResult < -1) {
                        cor.enabled = false;
                        churn = 2;
                    } else {
                        cor.enabled = true;
                        churn = 1;
                    }
                    // The first half of the days uses Results[0] and the second half uses
                    // Results[1], counted again from 1. With kidoDays 54 (half 27): day 27 shows
                    // as 27, day 30 shows as 3. With kidoDays 9 (half 4): day 5 shows as 1.
                    int idx = (doneDays <= (cache.kidoDays / 2) ? 0 : 1);
                    // The kind index is Math.abs(churnResult / 1000), so -2005 and 2005 both pick
                    // KindKidoes[2].
                    cor.message = getResources().getStringArray(R.array.Results)[idx] + ", " + (idx == 0 ? doneDays : doneDays - (cache.kidoDays / 2)) + "일째 " + getResources().getStringArray(R.array.KindKidoes)[Math.abs(churnResult / 1000)]
                            + " " + getResources().getStringArray(R.array.Churns)[churn];
                }
            }

            ((TextView) findViewById(R.id.textView_result)).setText((String) cor.message);
            // The restart area is shown, and its button is wired, only while enabled is still
            // true.
            findViewById(R.id.restartLayout).setVisibility(cor.enabled ? View.VISIBLE : View.GONE);
            if (cor.enabled) {
                findViewById(R.id.buttonRestart).setOnClickListener(new ViewActClickListener(this, 2));
            }
            // buttonStart gets action 3 in every case, whatever the status.
            findViewById(R.id.buttonStart).setOnClickListener(new ViewActClickListener(this, 3));
        }
    }
}
