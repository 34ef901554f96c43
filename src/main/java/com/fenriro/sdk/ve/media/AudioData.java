/*
 * Wraps a PCM byte buffer with a native-byte-order short view plus its channel count, sample rate
 * and duration in nanoseconds; getSamples copies the bytes into a new short array through a native
 * method.
 */
package com.fenriro.sdk.ve.media;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioData {
    public final ByteBuffer byteBuffer;
    public final ShortBuffer shortBuffer;
    public final int channels;
    public final int sampleRate;
    public final long durationNs;

    public AudioData(long durationNs, ByteBuffer byteBuffer, int channels, int sampleRate) {
        // Rewinding first makes the short view start at byte 0; order then sets native byte order
        // on the caller's own buffer.
        byteBuffer.rewind();
        this.byteBuffer = byteBuffer;
        this.shortBuffer = byteBuffer.order(ByteOrder.nativeOrder()).asShortBuffer();
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.durationNs = durationNs;
    }

    public final short[] getSamples() {
        // The array holds half as many shorts as the buffer has bytes, e.g. 4096 bytes give 2048
        // shorts, while copyData is passed the byte count.
        short[] samples = new short[shortBuffer.capacity()];
        copyData(byteBuffer, samples, byteBuffer.capacity());
        return samples;
    }

    private static native void copyData(ByteBuffer byteBuffer, short[] shorts, int length);

    @Override
    public final String toString() {
        return "AudioData{" +
                "byteBuffer=" + byteBuffer +
                ", shortBuffer=" + shortBuffer +
                ", channels=" + channels +
                ", sampleRate=" + sampleRate +
                ", durationNs=" + durationNs +
                '}';
    }
}
