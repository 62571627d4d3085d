/*
 * Two static pass-throughs for API 29 builder setters: one toggles system-generated contextual
 * actions, and the other attaches bubble metadata. Both return the builder for chaining.
 */
package notification;

import android.app.Notification;

/**
 * Builder calls added in API 29.
 */
public final class NotificationApi29 {

    public static Notification.Builder setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allowed) {
        return builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    public static Notification.Builder setBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata data) {
        return builder.setBubbleMetadata(data);
    }
}
