/*
 * Adapts one object to several callback interfaces. Each method casts `target` to the type it
 * needs, so an instance only works for the methods that match what it was built with, and any
 * other call throws ClassCastException. onAvailable is the main path. It registers a listener with
 * the analytics connector. Then, under a lock on the proxy, it moves the pending handlers into a
 * new receiver and gives the listener and the proxy the same receiver and logger.
 */
package app.color

import analytics.AnalyticsProxy
import analytics.ConnectorListener
import android.util.Log
import app.enums.PlayerListener
import bridge.EventBridge
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import connector.AnalyticsConnector
import deferred.DeferredValue
import deferred.ValueProvider
import dispatch.EventDispatcher
import eventlog.BreadcrumbReceiver
import eventlog.ConnectorEventLogger
import eventlog.TimedEventLogger
import io.invertase.firebase.dynamiclinks.ReactNativeFirebaseDynamicLinksModule
import java.util.concurrent.TimeUnit
import logging.ProjectRepositoryImpl
import lq.PlaybackInfo
import playback.TimelineAction
import player.PlayerHost
import kotlin.math.pow

class AnalyticsConnectorRegistration(val target: Any, val kind: Int) :
    RequestParams, EventDispatcher.CurveFunction, EventBridge.Listener, DeferredValue.Handler,
    OnCompleteListener<Any> {
    /**
     * Piecewise curve split at threshold times slope. At or above the split, the input is shifted,
     * raised to 1/exponent, offset and divided by scale; below it, the linear part is undone. With
     * threshold 0.5 and slope 2 the split is 1.0, so input 0.8 gives (0.8 - linearOffset) / 2.
     */
    override fun applyCurve(input: Double): Double {
        target as ProgressCallback
        val threshold = target.threshold
        val slope = target.slope
        return if (input >= threshold * slope) {
            ((input - target.shift).pow(1.0 / target.exponent) - target.offset) / target.scale
        } else {
            (input - target.linearOffset) / slope
        }
    }

    /**
     * Kinds 1 and 2 notify player listeners; every other kind, including 0, treats target as
     * PlaybackInfo and passes its playback parameters on.
     */
    override fun invoke(value: Any) {
        when (kind) {
            1 -> {
                target as TimelineAction
                value as PlayerHost.Listener
                // The reset is signalled before the loading state, so the listener gets the
                // enabled flag after its reset.
                value.onResetRequested()
                value.onLoadingChanged(target.isEnabled)
            }
            2 -> {
                value as PlayerListener
                value.onLoadingCompleted()
            }
            else -> {
                target as PlaybackInfo
                value as com.google.android.exoplayer2.w.c_2
                value.Z(target.playbackParameters)

            }
        }
    }

    /**
     * Registers a listener with the analytics connector and hooks the pending breadcrumb handlers up to it.
     */
    override fun onAvailable(provider: ValueProvider) {
        target as AnalyticsProxy
        val logger = ProjectRepositoryImpl.instance
        logger.logInfo("AnalyticsConnector now available.")

        val pendingEventsDispatcher = provider.get() as AnalyticsConnector

        val analyticsEventsBridge = ConnectorEventLogger(pendingEventsDispatcher)
        val loggerResult = ConnectorListener()
        // A null handle is what the error below reports as a listener already being registered;
        // only then is the second origin tried.
        var analyticsConnectorHandle = pendingEventsDispatcher.register("clx", loggerResult)
        if (analyticsConnectorHandle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics",
                    "Could not register AnalyticsConnectorListener with Crashlytics origin.", null)
            }

            // Falls back to the "crash" origin when the "clx" origin cannot be registered.
            analyticsConnectorHandle = pendingEventsDispatcher.register("crash", loggerResult)
            if (analyticsConnectorHandle != null) {
                Log.w("FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. " +
                        "For improved performance and compatibility with Crashlytics, please update to the latest " +
                        "version.",
                    null)
            }
        }
        // If both registrations failed, nothing is wired up and the proxy keeps its current
        // receiver and logger.
        if (analyticsConnectorHandle != null) {
            logger.logInfo("Registered Firebase Analytics listener.")
            val deferredEventCollector = BreadcrumbReceiver()
            val breadcrumbSource = TimedEventLogger(analyticsEventsBridge, TimeUnit.MILLISECONDS)

            // Copying pendingHandlers and swapping in the new receiver and logger happen under one
            // lock on the proxy. Code that also synchronizes on it sees the handlers either still
            // pending or already moved, never half done.
            synchronized(target) {
                for (event in target.pendingHandlers) {
                    deferredEventCollector.register(event)
                }
                loggerResult.eventReceiver = deferredEventCollector
                loggerResult.eventLogger = breadcrumbSource
                target.eventReceiver = deferredEventCollector
                target.eventLogger = breadcrumbSource
            }
        } else {
            logger.logError("Could not register Firebase Analytics listener; " +
                "a listener is already registered.",
                null)
        }
    }

    /**
     * Hands the module and the finished task to the module's static handler.
     */
    override fun onComplete(task: Task<Any>) {
        target as ReactNativeFirebaseDynamicLinksModule
        ReactNativeFirebaseDynamicLinksModule.g(target, task)
    }
}
