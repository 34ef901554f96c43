/*
 * Detects the device's performance class once, at construction, from the renderer reported by a GL
 * context thread, then returns that stored value on every call. Construction can block the calling
 * thread until that GL thread reports ready.
 */
package app.dispatch

import android.util.Log
import logging.LoggerHolder
import com.fenriro.sdk.core.HardwareCapabilitiesDetector

internal class DeviceCapabilities : PerformanceLevelProvider {
    private val performanceLevel: PerformanceLevel

    init {
        val glThread = GlContextThread()

        // Starts the thread and waits only when it is not already ready.
        if (!glThread.ready) {
            glThread.start()
            glThread.waitUntilReady()
        }
        glThread
            .handler
            .sendEmptyMessage(0)
        val glRenderer = glThread.glRenderer
        performanceLevel = HardwareCapabilitiesDetector.detectPerformanceClass(glRenderer)
        val message = "Hardware.Class = $performanceLevel"
        Log.d("HardwareCapabilities", message)
        // Logged to Logcat always, and to the shared logger only when one is set.
        LoggerHolder.logger?.log("HardwareCapabilities", message)
    }

    override fun getPerformanceLevel(): PerformanceLevel = performanceLevel
}
