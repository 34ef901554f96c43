/*
 * Immutable value pairing a millisecond count with a validity flag; equals and hashCode both read
 * the two fields, so equal statuses always hash alike.
 */
package app.editor2;

/**
 * A duration in milliseconds together with whether it is valid.
 */
public final class DurationStatus {

    public final long valueMs;
    public final boolean isValid;

    public DurationStatus(long valueMs, boolean isValid) {
        this.valueMs = valueMs;
        this.isValid = isValid;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DurationStatus)) {
            return false;
        }
        DurationStatus durationStatus = (DurationStatus) obj;
        if (this.valueMs != durationStatus.valueMs) {
            return false;
        }
        if (this.isValid != durationStatus.isValid) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long j = this.valueMs;
        // XORs the high 32 bits of the long into the low ones, multiplies by 31, then adds 1 if
        // valid; valueMs 5 and valid give 5*31+1 = 156.
        return ((int) (j ^ (j >>> 32))) * 31 + (this.isValid ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "DurationStatus(valueMs=" + this.valueMs + ", isValid=" + this.isValid + ")";
    }
}
