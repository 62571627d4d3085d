/*
 * Static helpers for building notifications on API 26 and later. createBuilder registers the
 * channel under the given id and then returns a builder bound to that id. The other helpers
 * forward one value each to the matching Notification.Builder setter and return the builder for
 * chaining. A caller therefore gets its builder from createBuilder before chaining the setters.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Builder calls added in API 26.
 */
public final class NotificationApi26 {

    /**
     * A notification only appears on an existing channel, so the channel is created first; creating
     * it again changes nothing.
     */
    public static Notification.Builder createBuilder(Context context, String channelId) {
        // The channel gets a fixed display name and default importance. Creating the channel with
        // an id that already exists leaves that channel as it is.
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(channelId, "9일기도 알림", NotificationManager.IMPORTANCE_DEFAULT));
        // The builder carries the channel id, so whatever it builds posts on the channel
        // registered just above.
        return new Notification.Builder(context, channelId);
    }

    public static Notification.Builder setBadgeIconType(Notification.Builder builder, int icon) {
        return builder.setBadgeIconType(icon);
    }

    public static Notification.Builder setSettingsText(Notification.Builder builder, CharSequence text) {
        return builder.setSettingsText(text);
    }

    public static Notification.Builder setShortcutId(Notification.Builder builder, String shortcutId) {
        return builder.setShortcutId(shortcutId);
    }

    /**
     * The duration is in milliseconds. After that time the system cancels the posted notification
     * if it is still shown.
     */
    public static Notification.Builder setTimeoutAfter(Notification.Builder builder, long durationMs) {
        return builder.setTimeoutAfter(durationMs);
    }

    public static Notification.Builder setGroupAlertBehavior(Notification.Builder builder, int groupAlertBehavior) {
        return builder.setGroupAlertBehavior(groupAlertBehavior);
    }
}
