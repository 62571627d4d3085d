package kara300.mookjukido;

import alarm.AlarmScheduler;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import app.taltaro.ui.HistoryDb;
import app.taltaro.ui.KidoState;

/**
 * 9일 기도 Activity 클래스
 */
public class KidoPlay9Act extends KidoPlayViewAct {
    /**
     * keyId is the History row id. days is the total day count. dayNo counts from 0, so the last
     * day is days - 1.
     */
    public int keyId, days, dayNo;

    @Override
    public final void persistProgress() {
        HistoryDb hd = new HistoryDb(this);
        hd.open();
        // Writes the progress into this day's column of the keyId row.
        hd.updateDayValue(keyId, dayNo, state.code);
        hd.close();
    }

    public void onDayLoaded() {}

    /**
     * 액티비티 생성 시 intent에서 값을 가져와 상태 초기화
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        keyId = intent.getExtras().getInt("KeyId");
        dayNo = intent.getExtras().getInt("KidoDayNo");
        days = intent.getExtras().getInt("KidoDays");

        HistoryDb hd = new HistoryDb(this);
        hd.open();
        // The column comes from dayColumns[dayNo] and the row from keyId. The stored value seeds
        // KidoState.
        Cursor cur = hd.db.query("History", new String[] {HistoryDb.dayColumns[dayNo]}, "_id = " + keyId, null, null, null, null);
        cur.moveToFirst();
        int savedValue = cur.getInt(0);
        cur.close();
        hd.close();
        // state must exist before onDayLoaded and prepareIdleLayout, which both read it.
        state = new KidoState(savedValue);
        state.view = this;
        onDayLoaded();
        prepareIdleLayout();
    }

    /**
     * 기도 종료 처리 및 캘린더 화면으로 이동
     */
    @Override
    public final void stopKeepAwake() {
        releaseWakeLock();
        // Progress is saved before any completion marking.
        persistProgress();
        // Only the last day marks the record completed and schedules the alarm. With days 9, that
        // is dayNo 8.
        if (dayNo == days - 1) {
            HistoryDb hd = new HistoryDb(this);
            hd.open();
            hd.updateState(keyId, 1);
            hd.close();
            AlarmScheduler.schedule(this, keyId);
        }
        // Returns to the calendar for the same record.
        Intent intent = new Intent(this, CTCalendarAct.class);
        intent.putExtra("_id", keyId);
        startActivity(intent);
        overridePendingTransition(R.anim.up, R.anim.down);
        finish();
    }
}
