package app.video.util

import app.background.Rational
import app.effects.model.SpeedTimedEffect

/**
 * Utility class for calculate duration of line
 * by list of time effects (slow/fast)
 */
object DurationCalculator {

    /**
     * Default timescale for scale timebase
     */
    val DEFAULT_TIMEBASE = Rational(1000, 1)

    /**
     * Compute real time in (0; range] from time with speed
     */
    fun computeRealTime(effects: Iterable<SpeedTimedEffect>, range: Long) =
        computeRealTimeInRange(effects, range, 0)

    /**
     * Compute real time in [start; start + range] from time with speed
     */
    fun computeRealTimeInRange(effects: Iterable<SpeedTimedEffect>, range: Long, start: Long): Long {
        var left = range
        var result = 0L

        for (effect in effects) {
            // Effects whose startWindow or startTime equals Int.MAX_VALUE are ignored.
            if (effect.startWindow == Int.MAX_VALUE) {
                continue
            }
            if (effect.startTime == Int.MAX_VALUE) {
                continue
            }
            val versusStart = effect.startTotal.toLong()
            val from = maxOf(start, versusStart)
            // Clips the effect to the requested window from start to start + range.
            val to = minOf(start + range, effect.endTotal.toLong())
            val persistentBetween = to - from
            if (persistentBetween <= 0) {
                continue
            }

            // Example: 400 covered by a 2x effect adds 200; time no effect covers is added 1:1 at
            // the end.
            result += (persistentBetween.toFloat() / effect.speed).toLong()
            left -= persistentBetween
            // Stops once effects have consumed the whole range.
            if (left == 0L) {
                break
            }
        }

        // add all rest to total duration
        return result + left
    }

    /**
     * Compute Speed/Fast time in (start; range] from time with speed
     * start - time which already converted (for example start = previous end bound)
     *
     */
    fun computeTimeAfterSpeed(effects: Iterable<SpeedTimedEffect>, range: Long, start: Long): Long {
        var left = range
        var result = 0L
        var currentEffect: SpeedTimedEffect? = null

        for (effect in effects) {
            if (effect.startWindow == Int.MAX_VALUE
                || effect.startTime == Int.MAX_VALUE
                || start > effect.endTotal.toLong()) {
                continue
            }
            // Time between the previous effect, or start, and this one runs at normal speed,
            // capped by left.
            val cur = maxOf(effect.startTotal.toLong(), start)

            // check about previous duration
            val persistentBefore = currentEffect?.let {
                cur - maxOf(it.endTotal.toLong(), start)
            } ?: (cur - start)

            currentEffect = effect
            val oldDuration = persistentBefore.coerceIn(0, left)
            result += oldDuration
            left -= oldDuration
            val persistentBetween = effect.endTotal - cur
            // Example: at speed 2, 1000 inside the effect needs 500 but left is 300, so this adds
            // 600 and left becomes 0.
            if ((persistentBetween.toFloat() / effect.speed) > left) {
                result += (effect.speed * left.toFloat()).toLong()
                left = 0L
            } else {
                result += persistentBetween.toLong()
                left -= (persistentBetween.toFloat() / effect.speed).toLong()
            }
            if (left == 0L) {
                break
            }
        }

        // add all rest to total duration
        return result + left
    }
}
