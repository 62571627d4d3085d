/*
 * One static pass-through that sets the builder's large icon from an Icon and returns the builder
 * for chaining.
 */
package notification;

import android.app.Notification;
import android.graphics.drawable.Icon;

/**
 * Builder calls added in API 23.
 */
public final class NotificationApi23 {

    public static Notification.Builder setLargeIcon(Notification.Builder builder, Icon icon) {
        return builder.setLargeIcon(icon);
    }
}
