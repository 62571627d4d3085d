/*
 * Static pass-throughs that each hand one value to the same-named Notification.Builder setter and
 * return the builder that call returns, so calls can be chained. The underlying builder methods
 * exist only from API 20, so callers must reach these behind a version check.
 */
package notification;

import android.app.Notification;

/**
 * Builder calls added in API 20.
 */
public final class NotificationApi20 {

    public static Notification.Builder setLocalOnly(Notification.Builder builder, boolean localOnly) {
        return builder.setLocalOnly(localOnly);
    }

    public static Notification.Builder setGroup(Notification.Builder builder, String groupKey) {
        return builder.setGroup(groupKey);
    }

    public static Notification.Builder setSortKey(Notification.Builder builder, String sortKey) {
        return builder.setSortKey(sortKey);
    }

    public static Notification.Builder setGroupSummary(Notification.Builder builder, boolean isGroupSummary) {
        return builder.setGroupSummary(isGroupSummary);
    }
}
