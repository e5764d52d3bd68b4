/*
 * Builds and looks up the one channel, with id glance, that glance notifications post to. Every
 * builder and lookup uses the same CHANNEL_ID constant.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The notification channel of the glance notification (API 26 and up).
 */
public final class NotificationChannels {
    public static final String CHANNEL_ID = "glance";

    private NotificationChannels() {}

    public static NotificationChannel findChannel(NotificationManager nm) {
        // Returns null while no channel with this id has been created.
        return nm.getNotificationChannel(CHANNEL_ID);
    }

    // Nothing has to be in place before the channel is made: its id and name are constants.
    public static void prepareChannel() {}

    public static NotificationChannel newChannel() {
        return new NotificationChannel(CHANNEL_ID, "Требует вас", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void configureChannel(NotificationChannel channel) {
        channel.setDescription("Уведомления о том, что требует вас");
        // Private visibility hides the notification's contents on a secure lock screen and shows
        // its public version there instead.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    public static Notification.Builder newBuilder(Context context) {
        return new Notification.Builder(context, CHANNEL_ID);
    }
}
