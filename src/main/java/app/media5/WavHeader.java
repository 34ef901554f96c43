/*
 * Immutable value holding the four format fields that WavParser reads; equality and hashing cover
 * all four fields in declaration order, and toString lists them by name.
 */
package app.media5;

public final class WavHeader {
    public final short audioFormat;
    public final short channelsCount;
    public final int sampleRate;
    public final short bitsPerSample;

    @Override
    public final String toString() {
        return "WavHeader(audioFormat=" + this.audioFormat + ", channelsCount=" + this.channelsCount + ", sampleRate=" + this.sampleRate + ", bitsPerSample=" + this.bitsPerSample + ")";
    }

    @Override
    public final boolean equals(Object p0) {
        // A same-reference check returns early; any object that is not a WavHeader, including
        // null, is unequal.
        if (this == p0) {
            return true;
        }
        if (p0 instanceof WavHeader) {
            WavHeader other = (WavHeader) p0;
            if (this.audioFormat != other.audioFormat) {
                return false;
            } else if (this.channelsCount != other.channelsCount) {
                return false;
            } else if (this.sampleRate != other.sampleRate) {
                return false;
            } else {
                if (this.bitsPerSample != other.bitsPerSample) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The short fields widen to int and fold with factor 31: format 1, 2 channels, 44100 Hz
        // and 16 bits give ((1*31+2)*31+44100)*31+16 = 1398829.
        int hash = this.audioFormat;
        int withChannels = hash * 31 + this.channelsCount;
        int withRate = withChannels * 31 + this.sampleRate;
        return withRate * 31 + this.bitsPerSample;
    }

    /**
     * Values are stored as given, with no range checks, so a zero or negative rate is kept.
     */
    public WavHeader(short audioFormat, short channelsCount, int sampleRate, short bitsPerSample) {
        super();
        this.audioFormat = audioFormat;
        this.channelsCount = channelsCount;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
    }
}
