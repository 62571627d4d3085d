/*
 * Four sections, each with an explicit int code equal to its ordinal.
 */
package app.reminder;

public enum Section {
    DO(0),
    HISTORY(1),
    WHAT(2),
    PRAYER(3);

    public final int code;

    Section(int code) {
        this.code = code;
    }
}
