package app.export4;

import com.fenriro.sdk.ve.media.FFmpegMediaExtractor;

public final class KeyframeSeeker {
    public final FFmpegMediaExtractor extractor;

    public KeyframeSeeker(FFmpegMediaExtractor extractor) {
        this.extractor = extractor;
    }

    /**
     * Returns timeUs itself when the sample after seeking is at or past it. Otherwise returns the
     * latest sample time not after timeUs, or Long.MIN_VALUE if there is none.
     */
    public final long previousKeyframe(long timeUs) {
        extractor.g(timeUs);
        if (extractor.b() >= timeUs) {
            return timeUs;
        }
        long previous = Long.MIN_VALUE;
        do {
            long sampleTime = extractor.b();
            if (sampleTime <= timeUs) {
                previous = Math.max(sampleTime, previous);
            }
        } while (extractor.a());
        return previous;
    }

    public final long nextKeyframe(long timeUs) {
        extractor.g(timeUs);
        if (extractor.b() >= timeUs && timeUs != Long.MIN_VALUE) {
            return extractor.b();
        }
        long next = Long.MAX_VALUE;
        long sampleTime;
        do {
            sampleTime = extractor.b();
            if (sampleTime >= timeUs) {
                next = Math.min(sampleTime, next);
            }
        } while (extractor.a() && !extractor.d());
        // A sample at or after the timestamp was found
        if (next != Long.MAX_VALUE)
            return next;
        // Otherwise use the current sample time, if there is one
        if (extractor.b() != -1)
            return extractor.b();
        // Otherwise fall back to the last sample time read
        return sampleTime;
    }
}
