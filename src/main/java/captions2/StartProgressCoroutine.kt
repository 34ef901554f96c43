/*
 * Moves a simulated progress value from 1 to 99 in the captions process's progress state, one step
 * per delay, with the delays growing near the end.
 */
package captions2

import android.util.Log
import logging.LoggerHolder
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.startProgressCoroutine(captionsProcess: CaptionsProcess) {
    var mutableState = captionsProcess.progressState
    var progress = 1

    while (progress < 100) {
        val message = "Animated progress = $progress"
        Log.d("CaptionsProcessor", message)
        LoggerHolder.logger?.log("CaptionsProcessor", message)

        // The animation slows down as it gets closer to 100.
        val delayMs: Long
        // Steps 1–49 wait one interval, 50–79 two, 80–89 five and 90–99 ten. With a 1000 ms
        // interval the loop takes 49+60+50+100 = 259 s, and 100 is never written.
        if (progress < 50) {
            delayMs = captionsProcess.pollIntervalMs
        } else {
            val multiplier = if (progress < 80) {
                2
            } else if (progress < 90) {
                5
            } else {
                10
            }
            delayMs = captionsProcess.pollIntervalMs * multiplier
        }
        delay(delayMs)
        if (isActive) {
            mutableState.value = (progress)
        }
        progress += 1
    }
}
