/*
 * Immutable timer value holding a millisecond duration, with value equality and a readable
 * toString.
 */
package app.pip;


public final class TimerEntry {
    public final long durationMs;

    public TimerEntry(long durationMs) {
        this.durationMs = durationMs;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("TimerEntry(durationMs=");
        return builder.append(this.durationMs).append(")").toString();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimerEntry)) {
            return false;
        }
        TimerEntry timerEntry = (TimerEntry) obj;
        return this.durationMs == timerEntry.durationMs;
    }

    /**
     * XOR of the long's two halves, the same as Long.hashCode; e.g. 5000 ms gives 5000, and the
     * trailing + 0 changes nothing.
     */
    public int hashCode() {
        long duration = this.durationMs;
        return ((int) (duration ^ (duration >>> 32))) + 0;
    }
}
