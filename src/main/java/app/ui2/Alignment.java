/*
 * Three alignments, each pairing a gravity value with a cycle index and a bias from 0.0 to 1.0.
 */
package app.ui2;

public enum Alignment {
    START(8388611, 0, 0.0f),
    CENTER(17, 1, 0.5f),
    END(8388613, 2, 1.0f);

    public final int gravity;

    public final int index;

    public final float bias;

    Alignment(int gravity, int index, float bias) {
        this.gravity = gravity;
        this.index = index;
        this.bias = bias;
    }


    /**
     * Steps by index modulo three, so END wraps to START.
     */
    public final Alignment next() {
        int ordinal = (this.index + 1) % values().length;
        return values()[ordinal];
    }
}
