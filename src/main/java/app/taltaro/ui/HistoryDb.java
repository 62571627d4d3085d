/*
 * Wraps the app's SQLite database. History holds one row per history: 72 day columns, then grace,
 * petition, startDate, state, alarm, alarm_time and kido_days. Grace rows point to a history
 * through history_id. Callers construct an instance, call open(), run queries or updates through
 * db, and then call close(). The static column ids give each field's index in a cursor built from
 * columns.
 */
package app.taltaro.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.taltaro.util.QueryUtil;

public final class HistoryDb {
    public final HistoryDbHelper helper;
    public SQLiteDatabase db;
    /**
     * Index n names the column for 0-based day slot n, so slot 0 is day1 and slot 71 is day72.
     */
    public static final String[] dayColumns = {"day1", "day2", "day3", "day4", "day5", "day6", "day7", "day8", "day9", "day10", "day11", "day12", "day13", "day14", "day15", "day16", "day17", "day18", "day19", "day20", "day21", "day22", "day23", "day24", "day25", "day26", "day27", "day28", "day29", "day30", "day31", "day32", "day33", "day34", "day35", "day36", "day37", "day38", "day39", "day40", "day41", "day42", "day43", "day44", "day45", "day46", "day47", "day48", "day49", "day50", "day51", "day52", "day53", "day54", "day55", "day56", "day57", "day58", "day59", "day60", "day61", "day62", "day63", "day64", "day65", "day66", "day67", "day68", "day69", "day70", "day71", "day72"};
    public static final int[] dayNumbers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72};
    public final String[] columns;
    /**
     * These indexes are valid only for cursors whose projection is columns, for example grace at
     * 73 and kido_days at 79.
     */
    public static final int graceColumnId;
    public static final int petitionColumnId;
    public static final int startDateColumnId;
    public static final int stateColumnId;

    public static final int acColumnId;
    public static final int atColumnId;
    public static final int kdColumnId;

    public final void updateState(int id, int state) {
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        // If no row has that _id, nothing is updated.
        this.db.update("History", cv, QueryUtil.equalsClause("_id=", id), null);
    }

    public final void updateDayValue(int id, int day, int value) {
        ContentValues cv = new ContentValues();
        // day is a 0-based slot from 0 to 71. Any other value throws
        // ArrayIndexOutOfBoundsException.
        cv.put(dayColumns[day], value);
        this.db.update("History", cv, QueryUtil.equalsClause("_id=", id), null);
    }

    public final Cursor queryById(int id) {
        String selection = QueryUtil.equalsClause("_id = ", id);
        return this.db.query("History", this.columns, selection, null, null, null, null);
    }

    public final Cursor queryGraces(int id) {
        String selection = QueryUtil.equalsClause("history_id = ", id);
        // Newest grace first.
        return this.db.query("Grace", new String[]{"_id", "grace", "date", "history_id"}, selection, null, null, null, "date DESC");
    }

    public final void open() {
        try {
            // If the writable open throws SQLiteException, db is opened read-only instead.
            this.db = this.helper.getWritableDatabase();
        } catch (SQLiteException e) {
            this.db = this.helper.getReadableDatabase();
        }
    }

    public final void close() {
        // Nothing was opened when open() threw.
        if (this.db != null) this.db.close();
    }

    public final Cursor queryActive() {
        // Histories reach state 1 when their last day is recorded, so this returns the unfinished
        // ones.
        return this.db.query("History", this.columns, "state < 1", null, null, null, "startDate ASC");
    }

    public final Cursor queryAll() {
        // every stored history, finished ones too, oldest start first
        return this.db.query("History", this.columns, null, null, null, null, "startDate ASC");
    }

    public HistoryDb(Context context) {
        // Version 2 makes HistoryDbHelper.onUpgrade migrate a version 1 file on the first open.
        this.helper = new HistoryDbHelper(context, "mookjukido.db", null, 2);
        List<String> cols = new ArrayList<>();
        cols.add("_id");
        cols.addAll(Arrays.asList(dayColumns));
        cols.add("grace");
        cols.add("petition");
        cols.add("startDate");
        cols.add("state");
        cols.add("alarm");
        cols.add("alarm_time");
        cols.add("kido_days");
        // The order is _id, day1 to day72, then the seven fields. The static ids below depend on
        // this order.
        this.columns = cols.toArray(new String[0]);
    }

    // column indexes of the fields that follow the day columns
    static {
        // _id is index 0 and dayN is index N, so the first field after day72 sits at 72 + 1 = 73.
        // The next ones are petition 74, startDate 75, state 76, alarm 77, alarm_time 78 and
        // kido_days 79.
        int id = dayNumbers[71] + 1;
        graceColumnId = id;
        id++;
        petitionColumnId = id;
        id++;
        startDateColumnId = id;
        id++;
        stateColumnId = id;
        id++;
        acColumnId = id;
        atColumnId = id + 1;
        id = atColumnId + 1;
        kdColumnId = id;
    }
}
