/*
 * Adapts a target object to several callback interfaces by casting it on each call. applyCurve
 * maps the input into the tone mapper's range before its output curve. invoke notifies a player
 * listener or a reporter by kind. onComplete passes a finished task, together with the promise, to
 * the crashlytics module.
 */
package app.color

import bridge.EventBridge
import com.facebook.react.bridge.Promise
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import dispatch.EventDispatcher
import io.invertase.firebase.crashlytics.ReactNativeFirebaseCrashlyticsModule
import mathutil.MathUtils
import playback.TimelineAction
import player.PlayerHost
import reporting.Reporter

class DispatchingCallback(val target: Any, val kind: Int) :
    RequestParams, EventDispatcher.CurveFunction, EventBridge.Listener, OnCompleteListener<Any> {
    /**
     * Order is map-then-curve, the reverse of TransferCurveAdapter.applyCurve, which curves first
     * and maps the result.
     */
    override fun applyCurve(input: Double): Double {
        target as ToneMapper
        return target.outputCurve.applyCurve(MathUtils.mapRange(input, target.minValue, target.maxValue))
    }

    override fun invoke(callback: Any) {
        when (kind) {
            1 -> {
                target as TimelineAction
                callback as PlayerHost.Listener
                callback.onValueChanged(target.valuesWriteOffset)
            }
            else -> (callback as Reporter).report()
        }
    }

    override fun onComplete(result: Task<Any>) {
        target as Promise
        ReactNativeFirebaseCrashlyticsModule.a(target, result)
    }
}
