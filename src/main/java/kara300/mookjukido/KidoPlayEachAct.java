/*
 * Runs a single prayer whose progress code is kept in preferences under "KidoKind" plus the kind
 * extra. onCreate loads that code into a KidoState, and persistProgress writes state.code back to
 * the same key. stopKeepAwake saves it that way before finishing.
 */
package kara300.mookjukido;

import android.os.Bundle;

import app.taltaro.ui.KidoState;

import app.reminder.ReminderUtils;

/**
 * 개별 기도 실행 Activity
 */
public class KidoPlayEachAct extends KidoPlayViewAct {
    public String kindKey;

    @Override
    public final void persistProgress() {
        ReminderUtils.putPrefInt(this, kindKey, state.code);
    }

    public void onDayLoaded() {}

    /**
     * 액티비티 생성 시 intent에서 값을 가져와 상태 초기화
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kindKey = "KidoKind" + getIntent().getExtras().getString("KidoKind");
        // 0 is used when nothing is stored under the key yet.
        int savedValue = ReminderUtils.getPrefInt(0, this, kindKey);
        state = new KidoState(savedValue);
        onDayLoaded();
        state.view = this;
        prepareIdleLayout();
    }

    /**
     * 기도 종료 처리 후 화면 종료
     */
    @Override
    public final void stopKeepAwake() {
        releaseWakeLock();
        persistProgress();
        finish();
        overridePendingTransition(R.anim.dialog_left, R.anim.dialog_right);
    }
}
