package app.taltaro.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import kara300.mookjukido.CTCalendarAct;
import kara300.mookjukido.KidoAimEditAct;
import kara300.mookjukido.KidoAimItemEditAct;
import kara300.mookjukido.KidoAimListAct;
import kara300.mookjukido.KidoAimViewAct;
import kara300.mookjukido.KidoGraceListAct;
import kara300.mookjukido.KidoMysteryListAct;
import kara300.mookjukido.KidoPlay54Act;
import kara300.mookjukido.KidoPlay9Act;
import kara300.mookjukido.MainAct;
import main.HistoryLoader;
import model.GraceItem;
import model.HistoryData;
import model.KidoHistory;
import model.KidoItem;
import app.reminder.AlarmKind;
import app.reminder.ReminderUtils;

/**
 * mode picks the host type: 0 HistoryLoader, 1 KidoAimEditAct, 2 KidoAimListAct, 3
 * KidoGraceListAct, any other KidoMysteryListAct.
 */
public final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{
    public final int mode;
    public final Object host;

    public ItemClickListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (mode) {
            case 0: {
                HistoryLoader loader = (HistoryLoader) host;
                // position indexes loader.items directly, so the list rows must line up one-to-one
                // with that list.
                int aId = ((KidoItem) ((ArrayList) loader.items).get(position)).id;

                MainAct activity = (MainAct) loader.activity;

                Intent intent = new Intent(activity, KidoAimViewAct.class);
                intent.putExtra("_id", aId);

                activity.startActivityForResult(intent, 4);
                activity.overridePendingTransition(
                        2130772020, 2130772021);
                return;
            }
            case 1: {
                KidoAimEditAct activity = (KidoAimEditAct) host;
                // Row 5 opens nothing.
                if (position == 5) {
                    // position 5 opens nothing
                } else {
                    KidoHistory history = activity.history;
                    Intent intent = null;
                    // Row 1 opens the grace list. Every other row opens the editor with the
                    // AlarmKind whose ordinal equals the row. So the row order must follow the
                    // AlarmKind declaration order, and a row past the last constant throws.
                    if (position == 1) {
                        intent = new Intent(activity, KidoGraceListAct.class);
                        intent.putExtra("History", history);
                    } else {
                        intent = new Intent(activity, KidoAimItemEditAct.class);
                        intent.putExtra("History", history);
                        intent.putExtra(AlarmKind.class.getName(), AlarmKind.values()[position]);
                    }
                    activity.resultLauncher.v0(intent);
                    activity.overridePendingTransition(
                            2130772020,
                            2130772021);
                }
                return;
            }
            case 2: {
                KidoAimListAct activity = (KidoAimListAct) host;
                int aId = -1;
                // A history whose state is -1 only shows a toast with its start date.
                if (((KidoHistory) activity.items.get(position)).state == -1) {
                    // aId is reused here as the toast duration.
                    aId = android.widget.Toast.LENGTH_SHORT;
                    android.widget.Toast.makeText(activity, new StringBuilder(String.valueOf(((KidoHistory) activity.items.get(position)).getStartDateText())).append("부터 시작 됩니다.").toString(), aId).show();
                } else {
                    // getDayNo() is 1-based, so dayStates is read at getDayNo() - 1. A negative
                    // state for that day opens the calendar. Otherwise the player opens at that
                    // zero-based day.
                    if (((KidoHistory) activity.items.get(position)).dayStates[((KidoHistory) activity.items.get(position)).getDayNo() - 1] < 0) {
                        Intent intent = new Intent(activity, CTCalendarAct.class);
                        intent.putExtra("_id", ((KidoHistory) activity.items.get(position)).id);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(2130772020, 2130772021);
                    } else {
                        // 54-day courses use KidoPlay54Act, and any other length uses
                        // KidoPlay9Act.
                        Intent intent = new Intent(activity, ((KidoHistory) activity.items.get(position)).days == 54 ? KidoPlay54Act.class : KidoPlay9Act.class);
                        intent.putExtra("KeyId", ((KidoHistory) activity.items.get(position)).id);
                        intent.putExtra("KidoDayNo", ((KidoHistory) activity.items.get(position)).getDayNo() - 1);
                        intent.putExtra("KidoDays", ((KidoHistory) activity.items.get(position)).days);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(2130772020, 2130772021);
                    }
                }
                return;
            }
            case 3: {
                KidoGraceListAct activity = (KidoGraceListAct) host;
                GraceItem data = (GraceItem) activity.items.get(position);
                HistoryData history = activity.history;
                // The activity's own history object is changed in place before it is sent, so
                // graceId and graceTitle stay set on the activity.
                history.graceId = data.id;
                Intent intent = new Intent(activity, KidoAimItemEditAct.class);
                history.graceTitle = data.title;
                intent.putExtra("History", history);
                intent.putExtra(AlarmKind.class.getName(), AlarmKind.GRACE);
                activity.launcher.v0(intent);
                activity.overridePendingTransition(2130772020, 2130772021);
                return;
            }
            default: {
                KidoMysteryListAct activity = (KidoMysteryListAct) host;
                String time = Integer.toString(position);
                // The stored value sits under "KidoKind" plus the row number. -1 when absent means
                // no run is in progress.
                int startTime = ReminderUtils.getPrefInt(-1, activity,"KidoKind" + time);
                if (startTime > -1) {
                    AlertDialog alert = new AlertDialog.Builder(activity).setMessage("기도가 진행중입니다.").setCancelable(true)
                            .setNegativeButton("이어하기", new MysteryDialogListener(activity, time, startTime, 0))
                            .setPositiveButton("다시하기", new MysteryDialogListener(activity, time, position * 1000, 1)).create();
                    alert.setTitle("알림");
                    alert.show();
                } else {
                    activity.launchKind(time, position * 1000);
                }
                return;
            }
        }
    }
}
