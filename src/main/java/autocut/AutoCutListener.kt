/*
 * Receives video player callbacks for the auto-cut screen and reports only play-state and duration
 * changes, writing each message to logcat and, when a shared logger is set, to it as well.
 * Position, error, viewport and frame callbacks do nothing.
 */
package autocut

import android.graphics.Bitmap
import android.util.Log
import app.effects.pool.EffectError
import app.effects.pool.PlayState
import app.effects.pool.VideoPlayer
import app.gl2.SizeInfo
import logging.LoggerHolder

class AutoCutListener : VideoPlayer.FrameListener {

    override fun onPositionChanged(position: Int) {
    }

    override fun onPlayStateChanged(state: PlayState) {
        "onPlayStateChanged = $state".also {
            Log.d("AutoCut", it)
            // The shared logger may be null, and then only logcat gets the line.
            LoggerHolder.logger?.log("AutoCut", it)
        }
    }

    override fun onError(event: EffectError) {
    }

    override fun onViewportChanged(viewport: SizeInfo) {
    }

    override fun onDurationsChanged(durationsMs: List<LongRange>) {
        "onRangeDurationsMsUpdated = $durationsMs".also {
            Log.d("AutoCut", it)
            LoggerHolder.logger?.log("AutoCut", it)
        }
    }

    override fun onFrame(bitmap: Bitmap) {
    }
}
