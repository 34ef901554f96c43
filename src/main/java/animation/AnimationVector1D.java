/*
 * One-component vector holding a single public float. Index 0 maps to value; every other index
 * reads as 0 and ignores writes.
 */
package animation;

public final class AnimationVector1D extends AnimationVector {
    public float value;
    /**
     * Always 1, and returned by getSize.
     */
    public final int dimensions = 1;

    public AnimationVector1D(float f) {
        this.value = f;
    }

    @Override
    public float getComponent(int i) {
        return i == 0 ? this.value : 0.0f;
    }

    @Override
    public int getSize() {
        return this.dimensions;
    }

    @Override
    public AnimationVector newZeroVector() {
        return new AnimationVector1D(0.0f);
    }

    @Override
    public void reset() {
        this.value = 0.0f;
    }

    @Override
    public void setComponent(float f, int i) {
        if (i == 0) {
            this.value = f;
        }
    }

    public boolean equals(Object obj) {
        return (obj instanceof AnimationVector1D) && ((AnimationVector1D) obj).value == this.value;
    }

    public int hashCode() {
        // The hash is the raw bit pattern of the one float, so two vectors holding the same value
        // hash alike.
        return Float.floatToIntBits(this.value);
    }

    public String toString() {
        return "AnimationVector1D: value = " + this.value;
    }
}
