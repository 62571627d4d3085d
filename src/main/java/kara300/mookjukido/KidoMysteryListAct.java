/*
 * Shows the KindKidoes string array as a list, with item clicks handled by ItemClickListener using
 * code 4. launchKind stores a position under a key for each kind and opens KidoPlayEachAct for
 * that kind.
 */
package kara300.mookjukido;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.taltaro.ui.BackPressCallback;

import app.taltaro.ui.CloseClickListener;

import app.taltaro.ui.ItemAdapter;
import app.taltaro.ui.ItemClickListener;

import app.reminder.ReminderUtils;

/**
 * 묵주기도 종류 선택 Activity
 */
public class KidoMysteryListAct extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;

    /**
     * 액티비티 생성 시 실행되는 메서드
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mystery_list);
        ((TextView) findViewById(R.id.edit_title)).setText("묵주기도");
        ImageButton backButton = (ImageButton) findViewById(R.id.imageView_editTop_back);
        backButton.setBackgroundResource(R.drawable.ic_go_action_label_dark);
        backButton.setOnClickListener(new CloseClickListener(8, this));
        ((ImageButton) findViewById(R.id.imageView_editTop_ok)).setVisibility(View.GONE);

        String[] kinds = getResources().getStringArray(R.array.KindKidoes);
        ItemAdapter itemsAdapter = new ItemAdapter(this, kinds);
        ListView list = (ListView) findViewById(R.id.listView_card);
        list.setAdapter(itemsAdapter);
        list.setOnItemClickListener(new ItemClickListener(4, this));

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 11));
    }

    /**
     * 기도 종류별 설정을 저장하고 상세 페이지로 이동하는 메서드
     * kind : 기도 종류
     * position : 설정할 포지션
     */
    public final void launchKind(String kind, int position) {
        // The key is "KidoKind" + kind. KidoPlayEachAct builds the same key from the "KidoKind"
        // extra and loads its starting code from it, so position becomes the value that screen
        // reads.
        ReminderUtils.putPrefInt(this, "KidoKind" + kind, position);
        Intent intent = new Intent(this, KidoPlayEachAct.class);
        intent.putExtra("KidoKind", kind);
        startActivity(intent);
        overridePendingTransition(R.anim.dialog_up, R.anim.dialog_down);
    }
}
