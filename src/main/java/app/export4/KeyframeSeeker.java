/*
 * Finds sample times around a timestamp by seeking the extractor and stepping through samples,
 * leaving it wherever the scan stopped.
 */
package app.export4;

import com.fenriro.sdk.ve.media.FFmpegMediaExtractor;

public final class KeyframeSeeker {
    public final FFmpegMediaExtractor extractor;

    public KeyframeSeeker(FFmpegMediaExtractor extractor) {
        this.extractor = extractor;
    }

    /**
     * If the seek lands at or after timeUs, timeUs itself is returned. Otherwise every remaining
     * sample is scanned, and the latest time not after timeUs is returned, or Long.MIN_VALUE if
     * there is none.
     */
    public final long previousKeyframe(long timeUs) {
        extractor.seekTo(timeUs);
        if (extractor.getSampleTime() >= timeUs) {
            return timeUs;
        }
        long previous = Long.MIN_VALUE;
        do {
            long sampleTime = extractor.getSampleTime();
            if (sampleTime <= timeUs) {
                previous = Math.max(sampleTime, previous);
            }
        } while (extractor.advance());
        return previous;
    }

    /**
     * Returns the landed sample time when it is at or after timeUs. Otherwise it scans until the
     * stream ends or it advances onto an I-frame, taking the earliest time at or after timeUs,
     * else the current or last-read time. For Long.MIN_VALUE the shortcut is skipped.
     */
    public final long nextKeyframe(long timeUs) {
        extractor.seekTo(timeUs);
        if (extractor.getSampleTime() >= timeUs && timeUs != Long.MIN_VALUE) {
            return extractor.getSampleTime();
        }
        long next = Long.MAX_VALUE;
        long sampleTime;
        do {
            sampleTime = extractor.getSampleTime();
            if (sampleTime >= timeUs) {
                next = Math.min(sampleTime, next);
            }
        } while (extractor.advance() && !extractor.isIFrame());
        // A sample at or after the timestamp was found
        if (next != Long.MAX_VALUE)
            return next;
        // Otherwise use the current sample time, if there is one
        if (extractor.getSampleTime() != -1)
            return extractor.getSampleTime();
        // Otherwise fall back to the last sample time read
        return sampleTime;
    }
}
