package animation

/**
 * [TweenSpec] uses a fixed [durationMillis] and an [easing] curve to animate a value between a
 * specified start and end value.
 *
 * @param durationMillis duration of the animation spec
 * @param delayMillis the amount of time that the animation should wait before it starts
 * @param easing the easing curve that will be used to interpolate between start and end
 */
class TweenSpec<T>(
    val durationMillis: Int = 300,
    val delayMillis: Int = 0,
    val easing: Easing = FastOutSlowInEasing,
) : DurationBasedAnimationSpec<T> {

    /**
     * The converter is not used: tween interpolation needs only duration, delay and easing.
     */
    override fun <V : AnimationVector> vectorize(
        converter: TwoWayConverter<T, V>
    ): VectorizedAnimationSpec<V> = VectorizedTweenSpec(durationMillis, delayMillis, easing)

    /**
     * Compares the same three fields that hashCode combines, keeping equals and hashCode
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is TweenSpec<*> && other.durationMillis == durationMillis &&
                other.delayMillis == delayMillis && other.easing == easing
    }

    override fun hashCode(): Int {
        var result = durationMillis
        result = 31 * result + easing.hashCode()
        result = 31 * result + delayMillis
        return result
    }
}
