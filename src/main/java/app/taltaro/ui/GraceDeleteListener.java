/*
 * Confirm handler for deleting one grace entry from the list. It removes the Grace row, then reads
 * the newest remaining entry for the same history by date. That text, or an empty string if none
 * remain, goes into the History row and the in-memory history before the list reloads. The
 * position must still index the item when the dialog is confirmed.
 */
package app.taltaro.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;

import kara300.mookjukido.KidoGraceListAct;

import model.GraceItem;

// Deletes a grace entry and sets the history's grace to its latest remaining entry
public final class GraceDeleteListener implements DialogInterface.OnClickListener {

    public final KidoGraceListAct act;
    public final int position;

    public GraceDeleteListener(KidoGraceListAct act, int position) {
        this.act = act;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HistoryDb db = new HistoryDb(act);
        db.open();
        // The item is looked up at confirm time, using the position captured when the dialog
        // opened.
        GraceItem item = (GraceItem) act.items.get(position);
        int id = item.id;
        String sql = "_id=" + id;
        db.db.delete("Grace", sql, null);
        int historyId = item.historyId;
        sql = "history_id = " + historyId;

        // Newest first and limited to one row, so the cursor holds at most the latest remaining
        // grace.
        Cursor cursor = db.db.query("Grace", new String[]{"grace"}, sql, null, null, null, "date DESC", "1");

        String grace;
        if (cursor.moveToFirst()) {
            grace = cursor.getString(0);
        } else {
            grace = "";
        }

        cursor.close();

        ContentValues values = new ContentValues();
        values.put("grace", grace);
        sql = "_id=" + historyId;
        db.db.update("History", values, sql, null);
        db.close();
        dialog.dismiss();
        act.history.grace = grace;
        act.reloadItems();
    }
}
