/*
 * Connects a decoder worker to a VideoExportTask. isReady returns the negation of unlimited, and
 * each decode result is put on the track's queue. Once the output is chosen, the queue is
 * replaced, bounded to one entry for a PlayerSurface.
 */
package app.export2

import app.export4.DecodeResult
import app.export4.VideoDecoderWorker
import com.fenriro.sdk.ve.media.BaseFrameDecoder
import com.fenriro.sdk.ve.media.PlayerSurface
import java.util.concurrent.LinkedBlockingQueue

internal class TrackWorkerListener(
    private val unlimited: Boolean,
    private val track: VideoExportTask
) : VideoDecoderWorker.WorkerCallback {
    override fun isReady(): Boolean = !unlimited

    override fun onEvent(data: DecodeResult, worker: VideoDecoderWorker) {
        // put blocks while the queue is full, which holds the worker back.
        track.queue.put(data)
    }

    override fun onOutputSelected(r: BaseFrameDecoder) {
        val capacity = when (r) {
            is PlayerSurface -> 1
            else -> Int.MAX_VALUE
        }
        track.queue = LinkedBlockingQueue(capacity)
    }
}
