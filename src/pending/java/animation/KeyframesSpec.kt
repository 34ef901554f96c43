package animation

/**
 * [KeyframesSpec] creates a [DurationBasedAnimationSpec] that uses multiple values at different
 * timestamps (also referred to as "keyframes") to define the animation.
 */
internal class KeyframesSpec<T>(internal val spec: KeyframesSpecConfig<T>) : DurationBasedAnimationSpec<T> {

    /**
     * Mutable builder; durationMillis defaults to 300 ms until it is set.
     */
    class KeyframesSpecConfig<T> {
        var durationMillis: Int = 300
        val keyframes: MutableMap<Int, KeyframeEntity<T>> = mutableMapOf()

        /**
         * Adds this value as a keyframe at the timestamp [ts] and returns its entity.
         */
        infix fun Float.with(ts: Int): KeyframeEntity<T> {
            // Unchecked cast: only valid when T is Float. A second keyframe at the same timestamp
            // replaces the first, since the map is keyed by ts.
            return KeyframeEntity(this as T).also {
                keyframes[ts] = it
            }
        }

        /**
         * Two configs are equal when durations match and every timestamp maps to an equal entity
         * (same value and easing).
         */
        override fun equals(other: Any?): Boolean {
            if (other !is KeyframesSpecConfig<*>) return false

            if (other.durationMillis != durationMillis) return false
            if (other.keyframes != keyframes) return false

            return true
        }

        override fun hashCode(): Int {
            var result = 0
            result = 31 * result + durationMillis
            result = 31 * result
            result = 31 * result + keyframes.hashCode()
            return result
        }
    }

    /**
     * Each keyframe's easing starts as LinearEasing and applies to the interval that begins at
     * this keyframe.
     */
    class KeyframeEntity<T>(internal val value: T) {
        internal var easing: Easing = LinearEasing

        /**
         * Sets the [Easing] function for the current interval. The default [Easing] used in
         * keyframes is [LinearEasing]
         */
        infix fun with(ease: Easing) {
            easing = ease
        }

        /**
         * Compares value and easing, matching hashCode, so map equality in the config works per
         * entry.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is KeyframeEntity<*>) return false

            if (other.value != value) {
                return false
            }

            if (other.easing != easing) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            var result = 0
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + easing.hashCode()
            return result
        }
    }

    /**
     * Each keyframe value is converted to a vector once, here, and paired with its easing; the
     * converter is not kept.
     */
    override fun <V : AnimationVector> vectorize(
        converter: TwoWayConverter<T, V>
    ): GreenScreenDialog<V> {
        val keyframes = spec.keyframes.mapValues { it.value.run { converter.convertToVector(value) to easing } }
        return GreenScreenDialog(spec.durationMillis, keyframes)
    }

    /**
     * Equality is delegated to the config, so two specs built from equal keyframes compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is KeyframesSpec<*> && spec == other.spec
    }

    override fun hashCode(): Int {
        return spec.hashCode()
    }
}
