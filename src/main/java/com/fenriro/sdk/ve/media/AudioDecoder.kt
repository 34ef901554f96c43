/*
 * Defines an audio decoder that also provides playback control, together with the sample format it
 * reports and listener interfaces for decoded frames and format changes.
 */
package com.fenriro.sdk.ve.media

import androidx.annotation.Keep
import app.background.Rational
import java.nio.ByteBuffer

interface AudioDecoder : PlaybackControl {

    @Keep
    data class Format(
        val format: Int,
        val channelCount: Int,
        val sampleRate: Int
    ) {

        companion object {

            @JvmField
            val DEFAULT = Format(2, 2, 48000)
        }
    }

    interface DecodeListener {

        fun onFrameDecoded(
            format: Format,
            sampleCount: Int,
            samples: ByteBuffer,
            delay: Rational,
            dataIndex: Int
        )

        /**
         * The default body is empty, so a listener only has to implement frame delivery.
         */
        fun onBufferQueueStatusUpdated(status: Int) {

        }
    }

    interface FormatChangeListener {

        fun onFormatChanged(format: Format)
    }
}
