/*
 * Keeps the latest value it receives as a ValueSink in an XPosition and compares a count taken
 * from it with a threshold.
 */
package app.counter;

public final class ThresholdCounter implements ValueSink {
    public final int threshold;
    public final int window;
    public final XPosition counter;

    public ThresholdCounter(int threshold, int window) {
        this.threshold = threshold;
        this.window = window;
        this.counter = new XPosition(0);
    }

    @Override
    public void accept(long value) {
        // Only the last value is kept; each call overwrites the one before.
        this.counter.lastPosition = value;
    }

    public boolean isThresholdReached() {
        XPosition counter = this.counter;
        int window = this.window;
        int threshold = this.threshold;
        // With threshold 3 and window 2, this passes 5 and succeeds when the result is at least 3.
        int frameCount = counter.count(threshold + window);
        return frameCount >= threshold;
    }
}
