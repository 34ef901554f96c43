/*
 * Immutable value holding a batch's last-use time in milliseconds, its event count and a
 * forced-new flag, with equality and hashing over all three fields.
 */
package app.batch;

public final class BatchMetadata {
    public final long lastUsedTimeMs;
    public final boolean forcedNew;
    public final long eventCount;

    /**
     * The constructor takes eventCount before forcedNew, unlike the field order, so callers must
     * pass arguments in this order.
     */
    public BatchMetadata(long lastUsedTimeMs, long eventCount, boolean forcedNew) {
        this.lastUsedTimeMs = lastUsedTimeMs;
        this.forcedNew = forcedNew;
        this.eventCount = eventCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BatchMetadata)) return false;
        BatchMetadata r = (BatchMetadata) other;
        if (lastUsedTimeMs != r.lastUsedTimeMs) return false;
        if (forcedNew != r.forcedNew) return false;
        if (eventCount != r.eventCount) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        long _hash;
        int _hash2;
        _hash = lastUsedTimeMs;
        // Each long is folded to an int by XOR of its high and low 32 bits, then combined with the
        // flag and eventCount using the factor 31. For example, lastUsedTimeMs 1, forcedNew true
        // and eventCount 2 give 1*31+1 = 32, then 32*31 = 992, then 992+2 = 994.
        _hash2 = ((int) (_hash ^ (_hash >>> 0x20))) * 0x1F + (forcedNew ? 1 : 0);
        _hash2 = _hash2 * 0x1F;
        _hash = eventCount;
        _hash2 = _hash2 + ((int) (_hash ^ (_hash >>> 0x20)));
        return _hash2;
    }

    @Override
    public final String toString() {
        return "BatchClosedMetadata(lastTimeWasUsedInMs=" + lastUsedTimeMs + ", forcedNew=" + forcedNew + ", eventsCount=" + eventCount + ")";
    }
}
