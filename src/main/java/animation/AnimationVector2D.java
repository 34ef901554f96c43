/*
 * Two-component vector with public value1 and value2. Indexes 0 and 1 select them; any other index
 * reads as 0 and is ignored on write.
 */
package animation;

public final class AnimationVector2D extends AnimationVector {
    /**
     * Always 2, and returned by getSize.
     */
    public final int dimensions = 2;
    public float value1;
    public float value2;

    public AnimationVector2D(float f, float f2) {
        this.value1 = f;
        this.value2 = f2;
    }

    @Override
    public float getComponent(int i) {
        // Index 0 gives value1 and index 1 gives value2. Any other index, including negatives,
        // gives 0.
        return i != 0 ? i != 1 ? 0.0f : this.value2 : this.value1;
    }

    @Override
    public int getSize() {
        return this.dimensions;
    }

    @Override
    public AnimationVector newZeroVector() {
        return new AnimationVector2D(0.0f, 0.0f);
    }

    @Override
    public void reset() {
        this.value1 = 0.0f;
        this.value2 = 0.0f;
    }

    @Override
    public void setComponent(float f, int i) {
        // Indexes other than 0 and 1 leave both fields unchanged.
        if (i == 0) {
            this.value1 = f;
        } else if (i == 1) {
            this.value2 = f;
        }
    }

    public boolean equals(Object obj) {
        return (obj instanceof AnimationVector2D) && ((AnimationVector2D) obj).value1 == this.value1 && ((AnimationVector2D) obj).value2 == this.value2;
    }

    public int hashCode() {
        // Combines the two bit patterns as value1 * 31 + value2 in wrapping int arithmetic, so
        // swapping the values changes the hash. For example, bits 1 and 2 give 1 * 31 + 2 = 33.
        return Float.floatToIntBits(this.value2) + (Float.floatToIntBits(this.value1) * 31);
    }

    public String toString() {
        return "AnimationVector2D: v1 = " + this.value1 + ", v2 = " + this.value2;
    }
}
