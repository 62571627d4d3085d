/*
 * Opens an editor for adding a grace entry to the record passed in as the "History" parcelable.
 * onCreate hides four sections, then shows only the edit area again, sets the text field up as a
 * top-aligned box of seven lines and requests focus. A DelayedTask then runs once on a Timer after
 * 500 ms. imm and editText are public fields, and the task and click listeners receive this
 * activity.
 */
package kara300.mookjukido;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import app.taltaro.ui.BackPressCallback;

import app.taltaro.ui.DelayedTask;
import app.taltaro.ui.FinishCallback;
import app.taltaro.ui.GraceAddClickListener;

import java.util.Objects;
import java.util.Timer;

import model.AimRecord;

/**
 * 은혜 기록 추가 Activity
 */
public class KidoGraceAddAct extends AppCompatActivity implements FinishCallback {
    public static final int DEFAULT_FLAG = 0;
    public AimRecord history;
    public EditText editText;
    public InputMethodManager imm;
    public DelayedTask focusTask;

    // 뒤로 가기 처리
    @Override
    public final void onFinished() {
        // Going through the dispatcher lets the registered BackPressCallback handle the close.
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * 액티비티 생성 시 실행되는 메서드
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grace_add);
        Bundle extras = getIntent().getExtras();
        // Throws NullPointerException at once if the activity was started without extras.
        Objects.requireNonNull(extras);
        history = extras.getParcelable("History");
        editText = (EditText) findViewById(R.id.edit_text);
        KLinearLayout kl = (KLinearLayout) findViewById(R.id.keyboardLinearLayout);
        kl.setAct(this);

        ImageButton ibr = (ImageButton) findViewById(R.id.imageView_editTop_home);
        ibr.setImageResource(R.drawable.ic_go_action_owner);
        // The codes 0 and 1 pick the action inside GraceAddClickListener for the header button and
        // the save button.
        ibr.setOnClickListener(new GraceAddClickListener(this, 0));
        ImageButton ib = (ImageButton) findViewById(R.id.graceSave);
        ib.setBackgroundResource(R.drawable.card_bo);
        ib.setOnClickListener(new GraceAddClickListener(this, 1));

        ScrollView sclv = (ScrollView) findViewById(R.id.scrollViewMemo);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sclv.getLayoutParams();
        float scale = getResources().getDisplayMetrics().density;
        // At density 1 the margin is 100 px. Otherwise it is 100 / density rounded: density 2
        // gives 50, density 1.5 gives 67 (66.7 + 0.5), and density 3 gives 33.
        lp.topMargin = (scale == 1) ? 100 : ((int) ((100 / scale) + 0.5));
        sclv.setLayoutParams(lp);

        RelativeLayout rlEdit = (RelativeLayout) findViewById(R.id.rlAimList);
        LinearLayout llBop = (LinearLayout) findViewById(R.id.linearLayoutBop);
        LinearLayout llButtons = (LinearLayout) findViewById(R.id.linearLayoutButtons);
        LinearLayout llp = (LinearLayout) findViewById(R.id.linearLayoutProgress);
        // All four sections are hidden first, and only rlEdit is shown again below, so the other
        // three stay hidden.
        rlEdit.setVisibility(View.GONE);
        llBop.setVisibility(View.GONE);
        llButtons.setVisibility(View.GONE);
        llp.setVisibility(View.GONE);


        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        focusTask = new DelayedTask(this, 3);


        rlEdit.setVisibility(View.VISIBLE);
        editText.setMinLines(7);
        editText.setGravity(Gravity.TOP);
        editText.setHint("");
        // Puts the cursor after any text already in the field.
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
        Timer t = new Timer();
        // Timer runs the task once, 500 ms later, on its own background thread rather than the UI
        // thread.
        t.schedule(focusTask, 500);

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 9));
    }
}
