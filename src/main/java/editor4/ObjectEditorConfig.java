/*
 * Holds the object editor's timeline and effect settings as immutable values. Its constructor
 * picks built-in defaults per field through a bitmask. equals and hashCode compare and hash all
 * six fields.
 */
package editor4;

public final class ObjectEditorConfig {

    public final long effectDefaultDuration;

    public final long effectMinDurationMs;

    public final int initialTimelineCount;

    public final int maxVisibleTimelineCount;

    public final boolean showEffectsTogether;

    public final long vibrateActionDurationMs;

    /**
     * Mask 63 sets every bit read below, so this gives 4, 2, 3000, 100 and 2, with
     * showEffectsTogether false.
     */
    public ObjectEditorConfig() {
        this(0, 0, 63, 0L, 0L, 0L);
    }

    // Bits of defaultsMask select the default value instead of the passed argument.
    public ObjectEditorConfig(int maxVisibleCount, int initialCount, int defaultsMask, long defaultDuration, long minDuration, long vibrateDuration) {
        // Example: mask 5 (bits 1 and 4) takes 4 for the visible count and 3000 for the default
        // duration, and uses the arguments for the other fields.
        int resolvedMaxVisibleCount = (defaultsMask & 1) != 0 ? 4 : maxVisibleCount;
        int resolvedInitialCount = (defaultsMask & 2) != 0 ? 2 : initialCount;
        long resolvedDefaultDuration = (defaultsMask & 4) != 0 ? 3000 : defaultDuration;
        long resolvedMinDuration = (defaultsMask & 8) != 0 ? 100 : minDuration;
        long resolvedVibrateDuration = (defaultsMask & 32) != 0 ? 2 : vibrateDuration;
        this.maxVisibleTimelineCount = resolvedMaxVisibleCount;
        this.initialTimelineCount = resolvedInitialCount;
        this.effectDefaultDuration = resolvedDefaultDuration;
        this.effectMinDurationMs = resolvedMinDuration;
        // Not taken from any argument, so every instance has false here.
        this.showEffectsTogether = false;
        this.vibrateActionDurationMs = resolvedVibrateDuration;
    }

    @Override
    public String toString() {
        // Labels in the output differ from the field names, for example
        // objectMaxVisibleTimelineCount for maxVisibleTimelineCount.
        StringBuilder sb = new StringBuilder();
        sb.append("ObjectEditorConfig(objectMaxVisibleTimelineCount=");
        sb.append(this.maxVisibleTimelineCount);
        sb.append(", objectInitialTimelineCount=");
        sb.append(this.initialTimelineCount);
        sb.append(", objectEffectDefaultDuration=");
        sb.append(this.effectDefaultDuration);
        sb.append(", objectEffectMinDurationMs=");
        sb.append(this.effectMinDurationMs);
        sb.append(", showObjectEffectsTogether=");
        sb.append(this.showEffectsTogether);
        sb.append(", objectEditorVibrateActionDurationMs=");
        return sb.append(this.vibrateActionDurationMs).append(")").toString();
    }

    @Override
    public int hashCode() {
        // A 31-multiplier chain over the fields in the same order as equals; int overflow simply
        // wraps.
        int result = ((this.maxVisibleTimelineCount * 31) + this.initialTimelineCount) * 31;
        long defaultDuration = this.effectDefaultDuration;
        // Each long is folded to an int by XORing its high and low 32 bits, as Long.hashCode does.
        int withDefaultDuration = (result + ((int) (defaultDuration ^ (defaultDuration >>> 32)))) * 31;
        long minDuration = this.effectMinDurationMs;
        int withFlag = (((withDefaultDuration + ((int) (minDuration ^ (minDuration >>> 32)))) * 31) + (this.showEffectsTogether ? 1 : 0)) * 31;
        long vibrateDuration = this.vibrateActionDurationMs;
        return withFlag + ((int) (vibrateDuration ^ (vibrateDuration >>> 32)));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ObjectEditorConfig)) {
            return false;
        }
        ObjectEditorConfig objectEditorConfig = (ObjectEditorConfig) obj;
        if (this.maxVisibleTimelineCount != objectEditorConfig.maxVisibleTimelineCount) {
            return false;
        }
        if (this.initialTimelineCount != objectEditorConfig.initialTimelineCount) {
            return false;
        }
        if (this.effectDefaultDuration != objectEditorConfig.effectDefaultDuration) {
            return false;
        }
        if (this.effectMinDurationMs != objectEditorConfig.effectMinDurationMs) {
            return false;
        }
        // All six fields must match, the same fields that are hashed, so equal configs share a
        // hash code.
        if (this.showEffectsTogether == objectEditorConfig.showEffectsTogether && this.vibrateActionDurationMs == objectEditorConfig.vibrateActionDurationMs) {
            return true;
        }
        return false;
    }
}
