/*
 * Hosts four content tabs plus an info button, and routes launch intents that carry a positive
 * "_id" extra straight to KidoAimListAct after dismissing notification 1. Tab clicks go through
 * ButtonClickListener, and selectTab decides what is shown: it highlights one button, sets the
 * title and either lets ActionHost draw the section or fills the history list itself. The chosen
 * Section is written to preferences when the window loses focus and reapplied through selectTab
 * when focus returns. A battery-optimization prompt is scheduled on each creation until a result
 * with request code 13 records "battery_opt_setting" as done.
 */
package kara300.mookjukido;

import task.DelayedRunnable;

import action.ActionHost;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.taltaro.ui.ButtonClickListener;
import app.taltaro.ui.HistoryDb;
import app.taltaro.ui.ItemAdapter;
import app.taltaro.ui.ItemClickListener;

import app.reminder.ReminderUtils;
import app.reminder.Section;

import app.taltaro.dialog.HistoryLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import model.AimRecord;

public class MainAct extends AppCompatActivity {
    /**
     * Last "_id" read from an intent extra; only values above 0 trigger the jump, so a missing key
     * (read as 0) does nothing.
     */
    public int pendingId = 0;

    public static final int NO_MODE = 0;

    // UI
    public Button doButton, historyButton, whatButton, prayerButton;
    public ImageButton infoButton;

    // MenuForMode
    public Section mode;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once this flag is stored, onCreate stops scheduling the delayed battery-optimization
        // task.
        if (requestCode == 13) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("battery_opt_setting", true);
            editor.commit();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mainpage);

        doButton = findViewById(R.id.btn_do);
        historyButton = findViewById(R.id.btn_history);
        whatButton = findViewById(R.id.btn_whatis);
        prayerButton = findViewById(R.id.btn_prayer);
        infoButton = findViewById(R.id.btn_help);

        // The four tab buttons share listener type 0 and the info button uses type 1, so the tabs
        // are handled alike and the info button separately.
        doButton.setOnClickListener(new ButtonClickListener(this, 0));
        historyButton.setOnClickListener(new ButtonClickListener(this, 0));
        whatButton.setOnClickListener(new ButtonClickListener(this, 0));
        prayerButton.setOnClickListener(new ButtonClickListener(this, 0));
        infoButton.setOnClickListener(new ButtonClickListener(this, 1));

        //Intentなどを受け取って処理
        Intent intent = getIntent();
        handleIntent(intent);

        //Batteryの最適化からの除外
        SharedPreferences preferences = PreferenceManager.
                getDefaultSharedPreferences(MainAct.this);
        if (!preferences.getBoolean("battery_opt_setting", false)) {
            // Posted with a 1000 ms delay instead of run right away, so it fires after creation
            // has finished.
            new Handler().postDelayed(
                    new DelayedRunnable(10, this),
                    1000);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Replacing the stored intent first makes the following getIntent return the new intent,
        // not the one that first created the activity.
        super.onNewIntent(intent);

        //Intentを咀嚼し直す
        setIntent(intent);

        //再度Action呼び出し
        Intent origin = getIntent();

        handleIntent(origin);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // The stored int, written from mode.code on focus loss, is used as an index into
            // Section.values(), so it must be within the enum's range; with nothing stored it
            // defaults to 0, the first constant. Constants not listed in the switch leave the
            // screen unchanged.
            Section savedMode = Section.values()[ReminderUtils.getPrefInt(0, this, Section.class.getName())];
            switch (savedMode) {
                case DO:
                    selectTab(doButton);
                    break;
                case HISTORY:
                    selectTab(historyButton);
                    break;
                case WHAT:
                    selectTab(whatButton);
                    break;
                case PRAYER:
                    selectTab(prayerButton);
                    break;
            }
        } else {
            ReminderUtils.putPrefInt(this, Section.class.getName(), mode.code);
        }
    }

    public final void selectTab(View tab) {
        // All four backgrounds are cleared first so only the branch below re-highlights one
        // button.
        doButton.setBackgroundResource(android.R.color.transparent);
        historyButton.setBackgroundResource(android.R.color.transparent);
        whatButton.setBackgroundResource(android.R.color.transparent);
        prayerButton.setBackgroundResource(android.R.color.transparent);

        // 何番目のボタンが押されたか調べる
        if (tab.getId() == R.id.btn_do) {
            // 現在見ている位置をセット
            TextView titleText = findViewById(R.id.title_txt);
            titleText.setText("기도하기");
            doButton.setBackgroundResource(R.drawable.bg_tab_sel);
            mode = Section.DO;
            ActionHost host = new ActionHost(this);
            host.showSection(mode);
        } else if (tab.getId() == R.id.btn_history) {
            TextView titleText = findViewById(R.id.title_txt);
            titleText.setText("히스토리");
            historyButton.setBackgroundResource(R.drawable.bg_tab_sel);
            mode = Section.HISTORY;

            // The loader owns the items list that becomes the adapter's data, and the same loader
            // is handed to the item click listener, so both see the records read here.
            HistoryLoader loader = new HistoryLoader(this);
            ArrayList<AimRecord> items = loader.items;
            items.clear();
            // 完了済み(state = 1)の履歴を開始日の新しい順に読み込む
            Cursor cursor = null;
            HistoryDb historyDb = null;
            try {
                historyDb = new HistoryDb(this);
                historyDb.open();
                cursor = historyDb.db.query("History", historyDb.columns, "state = 1", null, null, null,
                        "startDate  DESC");
                if (cursor.moveToFirst()) {
                    do {
                        AimRecord record = new AimRecord();
                        record.id = cursor.getInt(0);
                        record.grace = cursor.getString(HistoryDb.graceColumnId);
                        record.kidoDays = cursor.getInt(HistoryDb.kdColumnId);
                        record.setStartDate(new Date(cursor.getLong(HistoryDb.startDateColumnId)));
                        items.add(record);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // 読み込めた分だけ表示する
            } finally {
                // Closing happens in finally so the database and cursor are released on success
                // and on error alike; either may still be null if opening failed.
                if (historyDb != null) {
                    historyDb.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            //候補描画
            ItemAdapter adapter = new ItemAdapter();
            adapter.layoutId = R.layout.r_itemhistory;
            adapter.data = items;
            LayoutInflater layoutInflater =
                    (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            adapter.inflater = layoutInflater;
            //候補が選ばれた場合の処理を用意
            ListView list = findViewById(R.id.history_ListView);
            list.setAdapter(adapter);
            // The list is rebuilt with a new adapter on every visit to this tab, and items were
            // cleared above, so records never pile up across visits.
            list.setOnItemClickListener(new ItemClickListener(0, loader));
        } else if (tab.getId() == R.id.btn_whatis) {
            TextView titleText = findViewById(R.id.title_txt);
            titleText.setText("묵주기도란");
            whatButton.setBackgroundResource(R.drawable.bg_tab_sel);
            mode = Section.WHAT;
            ActionHost host = new ActionHost(this);
            host.showSection(mode);
        } else if (tab.getId() == R.id.btn_prayer) {
            TextView titleText = findViewById(R.id.title_txt);
            titleText.setText("주요기도문");
            prayerButton.setBackgroundResource(R.drawable.bg_tab_sel);
            mode = Section.PRAYER;
            ActionHost host = new ActionHost(this);
            host.showSection(mode);
        }
    }

    public final void handleIntent(Intent intent) {
        Bundle savedData = intent.getExtras();
        // Extras must be present: an intent without them makes requireNonNull throw
        // NullPointerException here.
        Objects.requireNonNull(savedData);
        pendingId = savedData.getInt("_id");

        if (pendingId > 0) {
            //通知を終息させる
            NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notification id 1 is cancelled only when a positive id arrives.
            notiManager.cancel(1);

            //直接号令画面へ
            Intent doAct = new Intent(this, KidoAimListAct.class);
            doAct.putExtra("_id", pendingId);
            startActivity(doAct);
            overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        }
    }

}
