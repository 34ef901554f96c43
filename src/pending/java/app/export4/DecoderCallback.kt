package app.export4

import android.util.Size
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.j0_2

class DecoderCallback(
    private val videoRange: VideoRecordRange,
    private val drawSize: Size,
    private val worker: VideoDecoderWorker
) : j0_2.a_2 {

    /**
     * The worker's params must be set first, because the rotation and draw params are applied to
     * that same object.
     */
    override fun a(params: DecodeParams) {
        worker.decodeParams = params
        worker.decodeParams.a(videoRange.rotation.angle)
        worker.decodeParams.d(videoRange.drawParams)
    }

    override fun b(): j0_2.a_2.a_3 {
        return j0_2.a_2.a_3(videoRange.drawParams, drawSize)
    }

    override fun c(rangeUs: LongRange, targetFrames: Int) {
        worker.decodeRangeUs = rangeUs
    }

    /**
     * resultTimeUs is forwarded in microseconds.
     */
    override fun onSeekPerformed(resultTimeUs: Long) {
        worker.callback.onEvent(DecodeResult.SeekPerformed(resultTimeUs), worker)
    }
}
