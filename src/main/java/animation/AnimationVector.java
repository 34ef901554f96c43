/*
 * Fixed-size float vector that is read and written by component index, can be zeroed in place, and
 * can create a zero copy of its own kind.
 */
package animation;

public abstract class AnimationVector {
    public abstract float getComponent(int i);

    public abstract int getSize();

    public abstract AnimationVector newZeroVector();

    public abstract void reset();

    public abstract void setComponent(float f, int i);
}
