/*
 * Registers the export notification channel in its constructor on API 26 and above; on older
 * versions construction does nothing.
 */
package app.export;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationChannelSetup implements NotificationSetup {

    public NotificationChannelSetup(Context context, NotificationManager notificationManager) {
        // NotificationChannel exists only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The first string is the channel ID and the second is the user-visible name. Creating
            // a channel again with the same ID does not add a duplicate.
            NotificationChannel channel = new NotificationChannel(
                    "ExportService",
                    "ExportServiceChannelId",
                    importance
            );
            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }
    }
}
