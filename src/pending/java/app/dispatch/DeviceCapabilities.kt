package app.dispatch

import android.util.Log
import app.logging.LoggerHolder
import com.fenriro.sdk.core.HardwareCapabilitiesDetector

internal class DeviceCapabilities : PerformanceLevelProvider {
    override val performanceLevel: PerformanceLevel

    /**
     * Construction blocks the calling thread until the GL thread is ready.
     */
    init {
        val glThread = GlContextThread()

        // Start the thread only if it isn't ready yet, then wait for it.
        if (!glThread.isReady) {
            glThread.start()
            glThread.waitUntilReady()
        }
        glThread
            .handler
            .sendEmptyMessage(0)
        val glRenderer = glThread.renderer
        // Detected once here; performanceLevel never changes afterwards.
        performanceLevel = HardwareCapabilitiesDetector.c(glRenderer)
        val message = "Hardware.Class = $performanceLevel"
        Log.d("HardwareCapabilities", message)
        LoggerHolder.logger?.log("HardwareCapabilities", message)
    }
}
