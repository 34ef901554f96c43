/*
 * Static one-line forwarders: one sets an Icon as the big picture of a notification style, the
 * other records a network byte count on a playback-metrics builder.
 */
package app.enums;

import android.app.Notification;
import android.graphics.drawable.Icon;
import android.media.metrics.PlaybackMetrics;

public final class BigPictureHelper {
    public static void setBigPicture(final Notification.BigPictureStyle bigPictureStyle, final Icon bigPicture) {
        bigPictureStyle.bigPicture(bigPicture);
    }

    public static void setNetworkBytesRead(final PlaybackMetrics.Builder builder, final long networkBytesRead) {
        builder.setNetworkBytesRead(networkBytesRead);
    }
}
