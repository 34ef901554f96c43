/*
 * Connects the decoder's format-drawing callbacks to a VideoDecoderWorker. Decode parameters are
 * stored on the worker and given the range's rotation and crop. Draw parameters pair that crop
 * with the draw size. Each drain request only records its time range on the worker, and seek
 * results become worker events.
 */
package app.export4

import android.util.Size
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.FormatDrawing

class DecoderCallback(
    private val videoRange: VideoRecordRange,
    private val drawSize: Size,
    private val worker: VideoDecoderWorker
) : FormatDrawing.FormatDrawCallback {

    override fun applyDecodeParams(params: DecodeParams) {
        worker.decodeParams = params
        worker.decodeParams.setRotation(videoRange.rotation.angle)
        worker.decodeParams.setCrop(videoRange.drawParams)
    }

    override fun getDrawParams(): FormatDrawing.FormatDrawCallback.FormatDrawParams {
        return FormatDrawing.FormatDrawCallback.FormatDrawParams(videoRange.drawParams, drawSize)
    }

    override fun drainFrames(rangeUs: LongRange, targetFrames: Int) {
        worker.decodeRangeUs = rangeUs
    }

    override fun onSeekPerformed(resultTimeUs: Long) {
        worker.callback.onEvent(DecodeResult.SeekPerformed(resultTimeUs), worker)
    }
}
