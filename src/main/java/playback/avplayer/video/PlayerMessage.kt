/*
 * Messages carrying a decoder worker and its decode result to the player's handler; the draw-frame
 * variant adds an initial presentation time in microseconds.
 */
package playback.avplayer.video

import app.export4.DecodeResult
import app.export4.VideoDecoderWorker

sealed class PlayerMessage {
    abstract val worker: VideoDecoderWorker
    abstract val data: DecodeResult

    data class SendDecodedData(
        override val worker: VideoDecoderWorker,
        override val data: DecodeResult,
    ) : PlayerMessage()

    data class SendDrawFrame(
        override val worker: VideoDecoderWorker,
        override val data: DecodeResult,
        val initialPresentationTimeUs: Long,
    ) : PlayerMessage()
}
