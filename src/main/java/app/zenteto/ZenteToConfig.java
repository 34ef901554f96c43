/*
 * An immutable bundle of six editor settings with value-based equals, hashCode and toString. The
 * main constructor takes explicit values plus a bit mask. Each set bit in the mask replaces one
 * argument with a fixed default, and the no-argument constructor sets every bit.
 * supportsExternalMusic has no argument of its own, so the mask alone decides it.
 */
package app.zenteto;

public final class ZenteToConfig {
    public final long minAudioDurationMs;
    public final long minVoiceRecordingMs;
    public final int musicTimelineCount;
    public final int maxTracks;
    public final long vibrateActionDurationMs;
    public final boolean supportsExternalMusic;

    public ZenteToConfig() {
        // 63 sets all six bits, so every field takes its default (100, 100, 4, 10, 2, true) and
        // the zero arguments are ignored.
        this(0, 0, 63, 0L, 0L, 0L);
    }

    /**
     * Example: mask 5 (bits 1 and 4) with musicTimelineCount 8 and minAudioDurationMs 500 gives
     * minAudioDurationMs 100 and musicTimelineCount 4, keeping the other passed values.
     */
    public ZenteToConfig(int musicTimelineCount, int maxTracks, int defaultsMask, long minAudioDurationMs, long minVoiceRecordingMs, long vibrateActionDurationMs) {
        // Each set bit of defaultsMask replaces the matching argument with its default value
        this.minAudioDurationMs = (defaultsMask & 1) != 0 ? 100L : minAudioDurationMs;
        this.minVoiceRecordingMs = (defaultsMask & 2) != 0 ? 100L : minVoiceRecordingMs;
        this.musicTimelineCount = (defaultsMask & 4) != 0 ? 4 : musicTimelineCount;
        this.maxTracks = (defaultsMask & 8) != 0 ? 10 : maxTracks;
        this.vibrateActionDurationMs = (defaultsMask & 16) != 0 ? 2L : vibrateActionDurationMs;
        // This flag is true only when bit 32 is set and false otherwise, whatever the other
        // arguments are.
        this.supportsExternalMusic = (defaultsMask & 32) != 0;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ZenteToConfig(minAudioDurationMs=");
        sb.append(this.minAudioDurationMs);
        sb.append(", minVoiceRecordingMs=");
        sb.append(this.minVoiceRecordingMs);
        sb.append(", musicTimelineCount=");
        sb.append(this.musicTimelineCount);
        sb.append(", maxTracks=");
        sb.append(this.maxTracks);
        // Printed under the label zenteToVibrateActionDurationMs, not the field name.
        sb.append(", zenteToVibrateActionDurationMs=");
        sb.append(this.vibrateActionDurationMs);
        sb.append(", supportsExternalMusic=");
        sb.append(this.supportsExternalMusic);
        sb.append(")");
        return sb.toString();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ZenteToConfig)) {
            return false;
        }
        ZenteToConfig zenteToConfig = (ZenteToConfig) obj;
        // Compares the same six fields that hashCode mixes, so equal configs always share a hash
        // code.
        return this.minAudioDurationMs == zenteToConfig.minAudioDurationMs && this.minVoiceRecordingMs == zenteToConfig.minVoiceRecordingMs && this.musicTimelineCount == zenteToConfig.musicTimelineCount && this.maxTracks == zenteToConfig.maxTracks && this.vibrateActionDurationMs == zenteToConfig.vibrateActionDurationMs && this.supportsExternalMusic == zenteToConfig.supportsExternalMusic;
    }

    public final int hashCode() {
        long audioMs = this.minAudioDurationMs;
        long voiceMs = this.minVoiceRecordingMs;
        // Each long is folded to an int by XOR of its high and low halves (100 folds to 100, since
        // its high half is zero). The fields are then combined with multiplier 31, and the boolean
        // adds 1 or 0.
        return (((((((((((int) (audioMs ^ (audioMs >>> 32))) * 31) + ((int) (voiceMs ^ (voiceMs >>> 32)))) * 31) + this.musicTimelineCount) * 31) + this.maxTracks) * 31) + ((int) (this.vibrateActionDurationMs ^ (this.vibrateActionDurationMs >>> 32)))) * 31) + (this.supportsExternalMusic ? 1 : 0);
    }
}
