package com.fenriro.sdk.core.data;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native mixer (libnative-core-sdk, a device library): 16-bit samples, the
 * volume in 1/256 steps, sums clamped to the sample range.
 */
@Implements(AudioSamplesMixer.class)
public class ShadowAudioSamplesMixer {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void erase(ByteBuffer samples) {
        while (samples.hasRemaining()) {
            samples.put((byte) 0);
        }
    }

    @Implementation
    protected static void mixSamples(ByteBuffer first, ByteBuffer second, int volume) {
        while (first.remaining() >= 2 && second.remaining() >= 2) {
            int sum = second.getShort(second.position()) + first.getShort() * volume / 256;
            second.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum)));
        }
    }
}
