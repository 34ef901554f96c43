/*
 * Static forwarder that records the number of video frames played on a playback-metrics builder.
 */
package app.enums;

import android.media.metrics.PlaybackMetrics;

public final class VideoFramesMetricsHelper {
    public static void setVideoFramesPlayed(final PlaybackMetrics.Builder builder, final int videoFramesPlayed) {
        builder.setVideoFramesPlayed(videoFramesPlayed);
    }
}
