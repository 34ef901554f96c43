/*
 * Declares a drawing contract on PlaybackControl whose callback supplies draw parameters and size,
 * accepts decode parameters, hears of seeks, and drains frames for a time range.
 */
package com.fenriro.sdk.ve.media

import android.util.Size
import app.network.VideoDrawParams

interface FormatDrawing : PlaybackControl {

    interface FormatDrawCallback {
        data class FormatDrawParams(
            @JvmField val drawParams: VideoDrawParams,
            @JvmField val drawSize: Size,
        )

        fun getDrawParams(): FormatDrawParams

        fun applyDecodeParams(decodeParams: DecodeParams)

        fun onSeekPerformed(seekTime: Long)

        fun drainFrames(timeMs: LongRange, endInInputSamplesMs: Int)
    }
}
