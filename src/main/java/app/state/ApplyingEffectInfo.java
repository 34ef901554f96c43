/*
 * Immutable value pairing an applying flag with a position. Equality compares both fields.
 */
package app.state;

public final class ApplyingEffectInfo {
    public final boolean isApplying;
    public final int atPosition;
    public ApplyingEffectInfo(boolean isApplying, int atPosition) {
        this.isApplying = isApplying;
        this.atPosition = atPosition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ApplyingEffectInfo)) return false;
        ApplyingEffectInfo that = (ApplyingEffectInfo) o;
        return isApplying == that.isApplying && this.atPosition == that.atPosition;
    }

    @Override
    public int hashCode() {
        boolean local = this.isApplying;
        // The hash is the flag as 0 or 1 times 31, plus the position. For example, (true, 5) gives
        // 31 + 5 = 36, and (false, 5) gives 5.
        int result = (local ? 1 : 0) * 31;
        result += this.atPosition;
        return result;
    }

    @Override
    public String toString() {
        // The output format is ApplyingEffectInfo(isApplying=..., atPosition=...).
        return "ApplyingEffectInfo(isApplying=" + this.isApplying + ", atPosition=" + this.atPosition + ")";
    }
}
