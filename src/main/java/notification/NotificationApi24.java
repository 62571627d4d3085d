/*
 * One static pass-through that stores the given texts as the builder's remote input history and
 * returns the builder.
 */
package notification;

import android.app.Notification;

/**
 * Builder calls added in API 24.
 */
public final class NotificationApi24 {

    public static Notification.Builder setRemoteInputHistory(Notification.Builder builder, CharSequence[] text) {
        return builder.setRemoteInputHistory(text);
    }
}
