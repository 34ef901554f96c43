package com.fenriro.sdk.ve.media

import android.util.Size
import app.network.VideoDrawParams

internal interface FormatDrawing : DurationBasedSpec {

    /**
     * The drawing side supplies draw parameters here and receives decode, seek and drain events.
     */
    interface FormatDrawCallback {
        data class FormatDrawParams(
            val drawParams: VideoDrawParams,
            val drawSize: Size,
        )

        fun getDrawParams(): FormatDrawParams

        fun applyDecodeParams(decodeParams: DecodeParams)

        fun onSeekPerformed(seekTime: Long)

        fun drainFrames(timeMs: w10.l_2, endInInputSamplesMs: Int)
    }
}
