package autocut

import android.graphics.Bitmap
import android.util.Log
import app.effects.pool.EffectError
import app.effects.pool.PlayState
import app.effects.pool.VideoPlayer
import app.gl2.SizeInfo
import logging.LoggerHolder
import ranges.DurationMs

/**
 * Player listener that only logs; position, error, viewport and frame callbacks do nothing.
 */
class AutoCutListener : VideoPlayer.FrameListener {

    override fun onPositionChanged(position: Int) {
    }

    override fun onPlayStateChanged(state: PlayState) {
        "onPlayStateChanged = $state".also {
            Log.d("AutoCut", it)
            // The shared logger client may be null, and then only logcat gets the line.
            LoggerHolder.client?.info("AutoCut", it)
        }
    }

    override fun onEventReceived(event: EffectError) {
    }

    override fun onViewportChanged(viewport: SizeInfo) {
    }

    override fun onRangeDurationsMsUpdated(durationsMs: List<DurationMs>) {
        "onRangeDurationsMsUpdated = $durationsMs".also {
            Log.d("AutoCut", it)
            LoggerHolder.client?.info("AutoCut", it)
        }
    }

    override fun onFrameAvailable(bitmap: Bitmap) {
    }
}
