/*
 * Click handler for the add-grace screen. Action 0 just goes back. Any other action checks the
 * trimmed text and writes it as the history's current grace and as a new dated Grace row linked to
 * the history. It then returns the updated history to the caller and goes back. Blank input shows
 * an alert and writes nothing.
 */
package app.taltaro.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import java.util.Date;

import kara300.mookjukido.KidoGraceAddAct;

// Action 0 goes back; any other action saves the entered grace to the history
public final class GraceAddClickListener implements View.OnClickListener {

    public final int action;
    public final KidoGraceAddAct act;

    public GraceAddClickListener(KidoGraceAddAct act, int action) {
        this.action = action;
        this.act = act;
    }

    @Override
    public final void onClick(View view) {

        switch (action) {
            case 0:
                act.getOnBackPressedDispatcher().onBackPressed();
                break;

            default:

                String value = act.editText.getText().toString().trim();
                // The text is trimmed first, so input made only of whitespace counts as empty.
                if (value.isEmpty()) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(act);
                    builder.setMessage("받은 은혜를 입력하세요.")
                            .setCancelable(false)
                            .setPositiveButton("확 인", null);

                    android.app.AlertDialog alert = builder.create();
                    alert.setTitle("알림");
                    alert.show();
                } else {
                    // The in-memory history is updated before the database writes, so the result
                    // intent carries the same text.
                    act.history.grace = value;
                    HistoryDb db = new HistoryDb(act);
                    db.open();
                    // One ContentValues serves both writes: the History update gets only grace,
                    // then history_id and date are added for the Grace insert.
                    int id = act.history.id;
                    ContentValues values = new ContentValues();
                    values.put("grace", value);
                    db.db.update("History", values, "_id="+id, null);
                    values.put("history_id", id);
                    Date date = new Date();
                    // GraceDeleteListener orders Grace rows by this date column to find the latest
                    // entry.
                    values.put("date", date.getTime()); // getTime – gets a long value 1970년 1월 1일 00:00:00 GMT부터 ,,,
                    db.db.insert("Grace", null, values);
                    db.close();
                    Intent intent = act.getIntent();
                    intent.putExtra("History", act.history);
                    // The caller gets the history with its new grace.
                    act.setResult(Activity.RESULT_OK, intent);
                    act.getOnBackPressedDispatcher().onBackPressed();
                }
                break;
        }
    }
}
