/*
 * Float spec whose duration, target, value and velocity are computed from three float inputs, with
 * a nanosecond time added for value and velocity.
 */
package animation;

public interface FloatVectorizedSpec extends SpecConverter<Float> {
    long getDurationNanos(float f, float f2, float f3);

    float getTargetValue(float f, float f2, float f3);

    float getValueFromNanos(float f, float f2, float f3, long j);

    float getVelocityFromNanos(float f, float f2, float f3, long j);
}
