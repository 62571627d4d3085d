/*
 * Mutable pair of a message object and a flag, set in the constructor and left public so callers
 * can change either one later.
 */
package support;

/**
 * Status message of a record and whether its restart view is shown.
 */
public final class DayState {
    public Object message;
    public boolean enabled;

    public DayState(Object message, boolean enabled) {
        this.message = message;
        this.enabled = enabled;
    }
}
