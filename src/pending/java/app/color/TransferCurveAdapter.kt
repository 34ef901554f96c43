/*
 * Adapts a tone mapper as a curve that runs its curve and then maps the result into its min/max
 * range. It also adapts a timeline action as a listener that reports the values write offset as
 * the new position.
 */
package app.color

import dispatch.EventDispatcher
import mathutil.MathUtils
import playback.TimelineAction
import player.PlayerHost

class TransferCurveAdapter(val target: Any) : RequestParams, EventDispatcher.CurveFunction {
    override fun applyCurve(input: Double): Double {
        target as ToneMapper
        val curved = target.curve.applyCurve(input)
        return MathUtils.mapRange(curved, target.minValue, target.maxValue)
    }

    override fun invoke(callback: Any) {
        target as TimelineAction
        callback as PlayerHost.Listener
        callback.onPositionChanged(target.valuesWriteOffset)
    }
}
