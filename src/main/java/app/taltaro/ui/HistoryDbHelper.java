/*
 * Creates and migrates the schema that HistoryDb reads. onCreate builds History from
 * HistoryDb.dayColumns plus the fixed fields, builds the Grace table, and indexes startDate and
 * Grace.date. onUpgrade acts only when moving from version 1. It adds the later day columns and
 * kido_days, creates Grace, and seeds Grace with one row per existing history.
 */
package app.taltaro.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class HistoryDbHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder create = new StringBuilder("create table History (_id INTEGER PRIMARY KEY  AUTOINCREMENT, ");
        int i = 0;
        // One INTEGER column per dayColumns entry, each defaulting to 0.
        while (i < HistoryDb.dayColumns.length) {
            create.append(HistoryDb.dayColumns[i]).append(" INTEGER DEFAULT 0, ");
            i++;
        }
        create.append("grace VARCHAR, petition VARCHAR, startDate LONG, state INTEGER DEFAULT 0, alarm BOOL DEFAULT FALSE, alarm_time INTEGER DEFAULT 1230 ,kido_days INTEGER DEFAULT 0)");
        create.append(";");
        db.execSQL(create.toString());
        db.execSQL("CREATE INDEX History_startDate on History (startDate);");
        db.execSQL("CREATE TABLE Grace(_id INTEGER PRIMARY KEY, grace TEXT, date LONG, history_id INT, FOREIGN KEY(history_id) REFERENCES History(id))");
        db.execSQL("CREATE INDEX Grace_date on Grace (date);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion && oldVersion == 1) {
            // Indexes 56 to 71 add day57 to day72, 16 columns in all.
            for (int i = 56; i < HistoryDb.dayColumns.length; i++) {
                db.execSQL("ALTER TABLE History ADD COLUMN " + HistoryDb.dayColumns[i] + "  INTEGER DEFAULT 0");
            }
            // Rows migrated from version 1 get kido_days 56, while a freshly created table
            // defaults to 0.
            db.execSQL("ALTER TABLE History ADD COLUMN kido_days  INTEGER DEFAULT 56");
            db.execSQL("CREATE TABLE Grace(_id INTEGER PRIMARY KEY, grace TEXT, date DATE, history_id INT, FOREIGN KEY(history_id) REFERENCES History(id))");
            db.execSQL("CREATE INDEX Grace_date on Grace (date);");
            // copy each history's grace into the new Grace table
            Cursor old = db.query("History", new String[]{"_id", "grace", "startDate"}, null, null, null, null, null);
            // An empty History table leaves Grace empty.
            if (old.moveToFirst()) {
                do {
                    int historyId = old.getInt(0);
                    String grace = old.getString(1);
                    long startDate = old.getLong(2);
                    ContentValues values = new ContentValues();
                    values.put("history_id", historyId);
                    values.put("grace", grace);
                    // The history's start date becomes the date of its copied grace.
                    values.put("date", startDate);
                    db.insert("Grace", null, values);
                } while (old.moveToNext());
            }
            old.close();
        }
    }

    public HistoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
