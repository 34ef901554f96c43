/*
 * Contract for a float animation that reports its duration, target, value and velocity for a given
 * time in nanoseconds, and can be reset.
 */
package animation;

public interface FloatAnimationSpec {
    long getDurationNanos(float f);

    float getTargetValue(float f, float f2);

    float getValueFromNanos(float f, long j);

    float getVelocityFromNanos(float f, float f2, long j);

    void reset();
}
