/*
 * Bridges a target object to session, event, curve and listener callbacks, casting target to the
 * type each method needs. Session bundles and events go straight to the proxy's logger or the list
 * handler; invoke picks a media-info branch or a playback branch by ordinal.
 */
package app.color

import analytics.AnalyticsProxy
import android.os.Bundle
import bridge.EventBridge
import collection.IntList
import dispatch.EventDispatcher
import dispatch.SessionCallback
import eventlog.AnalyticsHandler
import lq.PlaybackInfo
import model.Event
import player.MediaInfo
import player.PlayerHost
import kotlin.math.pow

class ExtractorCallback(val target: Any, val ordinal: Int) :
    RequestParams, EventDispatcher.CurveFunction, SessionCallback, EventBridge.Listener, AnalyticsHandler {
    override fun onSessionReady(session: Bundle) {
        target as AnalyticsProxy
        target.eventLogger.onSessionReady(session)
    }

    override fun accept(event: Any) {
        target as IntList.Handler
        target.onEvent(event as Event)
    }
    /**
     * Same split point as AnalyticsConnectorRegistration.applyCurve, but without shift or
     * linearOffset: with threshold 0.5 and slope 2 the split is 1.0, and input 0.8 gives 0.4.
     */
    override fun applyCurve(input: Double): Double {
        target as ProgressCallback
        val threshold = target.threshold
        val slope = target.slope
        return if (input >= threshold * slope) {
            (input.pow(1.0 / target.exponent) - target.offset) / target.scale
        } else {
            input / slope
        }
    }

    /**
     * Ordinal 1 sends the media info object itself; any other value sends the playing flag.
     */
    override fun invoke(event: Any) {
        when(ordinal) {
            1 -> {
                target as MediaInfo
                event as PlayerHost.Listener
                event.onMediaInfoChanged(target)
            }
            else -> {
                target as PlaybackInfo
                event as com.google.android.exoplayer2.w.c_2
                event.L(target.isPlaying())
            }
        }
    }
}
