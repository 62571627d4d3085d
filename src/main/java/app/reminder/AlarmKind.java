/*
 * Six alarm kinds; their ordinals follow declaration order.
 */
package app.reminder;

public enum AlarmKind {
    PETITION,
    GRACE,
    KIDO_DAYS,
    DATE,
    ALARM,
    DELETE,
}
