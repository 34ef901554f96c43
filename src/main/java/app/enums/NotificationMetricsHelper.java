/*
 * Two static forwarders: one tells a big-picture notification style whether to show its image
 * while collapsed, the other records network transfer time in milliseconds on a playback-metrics
 * builder.
 */
package app.enums;

import android.app.Notification;
import android.media.metrics.PlaybackMetrics;

public final class NotificationMetricsHelper {
    public static void showBigPictureWhenCollapsed(final Notification.BigPictureStyle bigPictureStyle, final boolean showBigPictureWhenCollapsed) {
        bigPictureStyle.showBigPictureWhenCollapsed(showBigPictureWhenCollapsed);
    }

    public static void setNetworkTransferDurationMillis(final PlaybackMetrics.Builder builder, final long networkTransferDurationMillis) {
        builder.setNetworkTransferDurationMillis(networkTransferDurationMillis);
    }
}
