/*
 * Describes where recorded audio comes from: either no input chosen yet (Unset) or the microphone
 * with an echo-canceler flag. Each instance gets a random ParcelUuid when constructed, so it can
 * serve as an identifier that crosses process boundaries.
 */
package app.media3;

import android.os.ParcelUuid;

import java.util.UUID;

public abstract class AudioInput {
    /**
     * Generated per instance, so two Mic objects that compare equal still carry different uuids,
     * because equals ignores this field.
     */
    public final ParcelUuid uuid = new ParcelUuid(UUID.randomUUID());

    public static final class Unset extends AudioInput {
    }

    public static final class Mic extends AudioInput {
        public final boolean enableEchoCanceler;

        public Mic(boolean enableEchoCanceler) {
            this.enableEchoCanceler = enableEchoCanceler;
        }

        @Override // java.lang.Object
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Mic)) {
                return false;
            }
            Mic mic = (Mic) other;
            return enableEchoCanceler == mic.enableEchoCanceler;
        }

        @Override // java.lang.Object
        public final int hashCode() {
            boolean enabled = enableEchoCanceler;
            // The hash is 1 when echo cancellation is on and 0 when it is off, which agrees with
            // equals since both look only at this flag.
            int hash = enabled ? 1 : 0;
            if (hash != 0) {
                hash = 1;
            }
            return hash;
        }

        @Override // java.lang.Object
        public final String toString() {
            return "Mic(enableEchoCanceler=" + enableEchoCanceler + ')';
        }
    }
}
