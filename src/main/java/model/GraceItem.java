/*
 * Plain holder of one Grace row, whose public fields callers set and read directly.
 */
package model;

import java.util.Date;

/**
 * One Grace row: id, text, date and the id of the history it belongs to (history_id).
 */
public class GraceItem {
    public int id;
    public String text;
    public Date date;
    public int historyId;
}
