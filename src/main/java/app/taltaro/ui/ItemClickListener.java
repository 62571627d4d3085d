/*
 * One item-click listener for five lists, where mode fixes both the host type and the action. Mode
 * 0 opens an AimRecord's view screen from MainAct, and mode 1 sends KidoAimEditAct rows to the
 * grace list or the item editor. Mode 2 opens the calendar or the player for an aim, mode 3 stores
 * the chosen grace on the edited record, and the default starts or resumes a mystery kind. Every
 * branch casts host, so a listener built with the wrong host fails on its first click.
 */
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
import kara300.mookjukido.R;
import app.taltaro.dialog.HistoryLoader;
import model.GraceItem;
import model.AimRecord;
import app.reminder.AlarmKind;
import app.reminder.ReminderUtils;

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
                // loader.items is read as a raw ArrayList and its element is cast to AimRecord, so
                // the list must hold AimRecords.
                int aId = ((AimRecord) ((ArrayList) loader.items).get(position)).id;

                MainAct activity = (MainAct) loader.activity;

                Intent intent = new Intent(activity, KidoAimViewAct.class);
                intent.putExtra("_id", aId);

                // Request code 4 is the same one CalendarClickListener uses for this view screen.
                activity.startActivityForResult(intent, 4);
                activity.overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            }
            case 1: {
                KidoAimEditAct activity = (KidoAimEditAct) host;
                if (position == 5) {
                    // position 5 opens nothing
                } else {
                    AimRecord history = activity.history;
                    Intent intent = null;
                    // Row 1 goes to the grace list, and any other row except 5 goes to the item
                    // editor with AlarmKind.values()[position], so each such row must be a valid
                    // AlarmKind ordinal in matching order.
                    if (position == 1) {
                        intent = new Intent(activity, KidoGraceListAct.class);
                        intent.putExtra("History", history);
                    } else {
                        intent = new Intent(activity, KidoAimItemEditAct.class);
                        intent.putExtra("History", history);
                        intent.putExtra(AlarmKind.class.getName(), AlarmKind.values()[position]);
                    }
                    // Both targets return through the activity's resultLauncher callback.
                    activity.resultLauncher.launch(intent);
                    activity.overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
                return;
            }
            case 2: {
                KidoAimListAct activity = (KidoAimListAct) host;
                if (((AimRecord) activity.items.get(position)).state == -1) {
                    // A state of -1 only shows a toast with the start date and opens nothing.
                    android.widget.Toast.makeText(activity, new StringBuilder(String.valueOf(activity.items.get(position).getStartDateText())).append("부터 시작 됩니다.").toString(), android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    // A finished record opens the calendar. Otherwise dayCount() is 1-based, so
                    // dayStates is read at dayCount() - 1. A negative state for that day opens the
                    // calendar, and any other opens the player at that zero-based day.
                    if (((AimRecord) activity.items.get(position)).state == 1 || ((AimRecord) activity.items.get(position)).dayStates[((AimRecord) activity.items.get(position)).dayCount() - 1] < 0) {
                        Intent intent = new Intent(activity, CTCalendarAct.class);
                        intent.putExtra("_id", ((AimRecord) activity.items.get(position)).id);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        // A 54-day record uses KidoPlay54Act and any other length uses
                        // KidoPlay9Act, and the day number passed to it is zero-based.
                        Intent intent = new Intent(activity, ((AimRecord) activity.items.get(position)).kidoDays == 54 ? KidoPlay54Act.class : KidoPlay9Act.class);
                        intent.putExtra("KeyId", ((AimRecord) activity.items.get(position)).id);
                        intent.putExtra("KidoDayNo", ((AimRecord) activity.items.get(position)).dayCount() - 1);
                        intent.putExtra("KidoDays", ((AimRecord) activity.items.get(position)).kidoDays);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
                return;
            }
            case 3: {
                KidoGraceListAct activity = (KidoGraceListAct) host;
                GraceItem data = (GraceItem) activity.items.get(position);
                AimRecord history = activity.history;
                // The activity's own history object is changed in place before it is sent, so
                // graceId and grace stay set on the activity.
                history.graceId = data.id;
                Intent intent = new Intent(activity, KidoAimItemEditAct.class);
                history.grace = data.text;
                intent.putExtra("History", history);
                intent.putExtra(AlarmKind.class.getName(), AlarmKind.GRACE);
                // The grace choice returns through the grace list's own launcher with the kind
                // fixed to GRACE, unlike mode 1, where the row picks the kind.
                activity.launcher.launch(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            }
            default: {
                KidoMysteryListAct activity = (KidoMysteryListAct) host;
                // The row position serves as the kind, both as the preference key suffix and as
                // the base of the start value: row 2 reads "KidoKind2" and restarts at 2000.
                String kind = Integer.toString(position);
                int savedPosition = ReminderUtils.getPrefInt(-1, activity,"KidoKind" + kind);
                // The default of -1, returned when the key is absent, starts the kind directly,
                // while a saved value of 0 or more asks whether to resume from it or restart at
                // position * 1000.
                if (savedPosition > -1) {
                    AlertDialog alert = new AlertDialog.Builder(activity).setMessage("기도가 진행중입니다.").setCancelable(true)
                            .setNegativeButton("이어하기", new MysteryDialogListener(activity, kind, savedPosition, 0))
                            .setPositiveButton("다시하기", new MysteryDialogListener(activity, kind, position * 1000, 1)).create();
                    alert.setTitle("알림");
                    alert.show();
                } else {
                    activity.launchKind(kind, position * 1000);
                }
                return;
            }
        }
    }
}
