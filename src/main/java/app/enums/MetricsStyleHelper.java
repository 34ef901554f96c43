/*
 * Two static forwarders: one sets the content description of a big-picture notification style, the
 * other passes an int stream-source value unchanged to a playback-metrics builder.
 */
package app.enums;

import android.app.Notification;
import android.media.metrics.PlaybackMetrics;

public final class MetricsStyleHelper {
    public static void setStyleDescription(final Notification.BigPictureStyle bigPictureStyle, final CharSequence setContentDescription) {
        bigPictureStyle.setContentDescription(setContentDescription);
    }

    public static void setStreamSourceValue(final PlaybackMetrics.Builder builder, final int streamSourceValue) {
        builder.setStreamSource(streamSourceValue);
    }
}
