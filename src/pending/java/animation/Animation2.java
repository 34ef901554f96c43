/*
 * Contract for an animation over values of type T whose velocity is a vector V. It is queried by
 * play time in nanoseconds and exposes its converter.
 */
package animation;

public interface Animation2<T, V extends AnimationVector> {
    long getDurationNanos();

    T getTargetValue();

    T getValueFromNanos(long j);

    V getVelocityFromNanos(long j);

    boolean isFinishedAt(long j);

    boolean isInfinite();

    TwoWayConverter<T, V> getTwoWayConverter();
}
