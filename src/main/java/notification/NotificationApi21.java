/*
 * Static pass-throughs for Notification.Builder setters that exist from API 21. Each hands its
 * arguments straight to the builder and returns what the builder returns, so a caller can chain
 * several of them inside a single version check.
 */
package notification;

import android.app.Notification;
import android.media.AudioAttributes;
import android.net.Uri;

/**
 * Builder calls added in API 21.
 */
public final class NotificationApi21 {

    public static Notification.Builder setCategory(Notification.Builder builder, String category) {
        return builder.setCategory(category);
    }

    public static Notification.Builder setColor(Notification.Builder builder, int argb) {
        return builder.setColor(argb);
    }

    public static Notification.Builder setVisibility(Notification.Builder builder, int visibility) {
        return builder.setVisibility(visibility);
    }

    public static Notification.Builder setPublicVersion(Notification.Builder builder, Notification publicVersion) {
        return builder.setPublicVersion(publicVersion);
    }

    /**
     * The audio attributes travel with the sound URI in this one call rather than being set
     * separately.
     */
    public static Notification.Builder setSound(Notification.Builder builder, Uri sound, AudioAttributes audioAttributes) {
        return builder.setSound(sound, audioAttributes);
    }

    public static Notification.Builder addPerson(Notification.Builder builder, String uri) {
        return builder.addPerson(uri);
    }
}
