/*
 * Exports one video stream by pulling decoded frames from a blocking queue, which a worker on the
 * executor feeds, and handing in-range frames to the VideoEncoder base class. configure starts the
 * worker and then loops on the calling thread. That thread must have a current GL context, because
 * the loop uploads, latches and deletes textures. Each frame handler stores the frame in
 * savedDecodedData before calling encodeFrame, and drawFrame renders whatever that field holds.
 * onError and release both go through requestStop, which clears pending frames but puts terminal
 * results back; the failed flag decides whether configure ends with an encoding exception.
 */
package app.export2

import android.content.Context
import android.opengl.GLES20
import android.os.SystemClock
import android.util.Log
import android.util.Size
import app.effects7.GLEffectsDrawer
import app.export.ExportParams
import app.export4.DecodeResult
import app.export4.VideoDecoderWorker
import app.gl2.GlUtils
import app.gl2.SizeInfo
import app.video.resolution.Dimensions
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.export.internal.exceptions.ExportDecodingException
import com.fenriro.sdk.export.internal.exceptions.ExportEncodingException
import app.time.nanosecondsToMilliseconds
import com.fenriro.sdk.ve.media.MediaPlayerFactory
import com.fenriro.sdk.ve.media.YuvTextureUploader
import logging.LoggerHolder
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

internal class VideoExportTask(
    context: Context,
    videoDecoderFactory: MediaPlayerFactory,
    exportParams: ExportParams,
    streamId: Int,
    startTimeUs: Long,
    drawer: GLEffectsDrawer,
    encoder: MediaEncoder,
    timestamps: LongArray,
    frameRates: FloatArray,
    private val trimSettings: VideoRecordRange,
    unlimited: Boolean,
    executor: ExecutorService,
): VideoEncoder(exportParams, streamId, startTimeUs, drawer, encoder, timestamps, frameRates) {
    /**
     * Kept as a plain Executor; configure uses it just to run startDecoding.
     */
    private val executor: Executor = executor
    /**
     * Three texture names for the YUV planes of buffer frames; all stay 0 until the first Buffer
     * result, and handleFrameData uses that all-zero state to know it must generate and allocate
     * them.
     */
    private val textureIds = IntArray(3)
    /**
     * Source of results for configure's loop and for requestStop's drain; it must be assigned
     * before either runs, or the lateinit access throws.
     */
    lateinit var queue: BlockingQueue<DecodeResult>
    /**
     * Latest frame that passed the trim checks; drawFrame reads it, so a frame handler must set it
     * before any draw.
     */
    lateinit var savedDecodedData: DecodeResult
    @Volatile
    private var failed = false

    /**
     * Decodes at the output surface size within trimSettings and reports through a
     * TrackWorkerListener bound to this task; dispose in configure's finally may hand back a
     * surface, SurfaceTexture and texture that this class then releases.
     */
    private val decodePipeline: VideoDecoderWorker = VideoDecoderWorker(
        context,
        videoDecoderFactory,
        newQueue,
        Size(surfaceSize.width, surfaceSize.height),
        trimSettings,
        TrackWorkerListener(unlimited, this),
        null
    )

    override fun configure(reporter: ProgressReporter) {
        // The worker starts before the first take so the loop has a producer; configure then
        // blocks on this thread until an End or Error result arrives or a handler throws.
        executor.execute { decodePipeline.startDecoding() }
        try {
            val startTime = SystemClock.elapsedRealtimeNanos()
            while (true) {
                // take blocks with no timeout, so the loop leaves through End, Error or an
                // exception from a handler.
                when (val data = queue.take()) {
                    is DecodeResult.Buffer -> {
                        handleFrameData(data, reporter)
                    }
                    is DecodeResult.Texture -> {
                        handleSurfaceTexture(data, reporter)
                    }
                    is DecodeResult.Error -> {
                        // Deleting before the throw frees the plane textures on this path too;
                        // glDeleteTextures skips names that are still 0, so it has no effect when
                        // no buffer frame was seen.
                        GLES20.glDeleteTextures(textureIds.size, textureIds, 0)
                        GlUtils.checkGlError("Clear YUV Textures")
                        throw ExportDecodingException(data.exception)
                    }
                    is DecodeResult.End -> {
                        // Same cleanup as the error path, then the loop exits normally to the
                        // failure check and stats.
                        GLES20.glDeleteTextures(textureIds.size, textureIds, 0)
                        GlUtils.checkGlError("Clear YUV Textures")
                        break
                    }
                    else -> {
                        // Unknown result types are logged and skipped rather than ending the
                        // export.
                        val message = "Unhandled decode data - $data"
                        Log.w("ExportTask", message, null)
                        LoggerHolder.logger?.log("ExportTask", message)
                    }
                }
            }

            // After onError the loop can still finish through End, so this check turns that ending
            // into an ExportEncodingException; a stop from release leaves failed false and the
            // export completes.
            if (failed) {
                throw ExportEncodingException()
            }

            // Stats are logged only on success; both exception paths skip them.
            val endTime = SystemClock.elapsedRealtimeNanos()
            logStats(startTime, endTime)

        } finally {
            // Runs on every exit, including both exception paths; when dispose returns null there
            // is nothing to release here.
            decodePipeline.dispose()?.let {
                it.surface.release()
                it.surfaceTexture.release()
                GlUtils.deleteTexture(it.texture)
            }
        }
    }

    override fun drawFrame(
        drawer: GLEffectsDrawer,
        presentationTimeNsMinusOffsets: Float,
        exportParameters: Dimensions,
        exportSurfaceParams: SizeInfo
    ) {
        // Renders the frame a handler stored just before encodeFrame: buffer frames draw from the
        // plane textures filled by uploadPlanes together with the raw data, texture frames draw
        // from texName, and any other stored result is logged with nothing drawn.
        when (val data = savedDecodedData){
            is DecodeResult.Buffer -> {
                drawer.drawWithBuffer(
                    presentationTimeNsMinusOffsets,
                    data.params,
                    textureIds,
                    data.data,
                    exportParameters,
                    exportSurfaceParams,
                    0,
                    false
                )
            }
            is DecodeResult.Texture -> {
                drawer.drawFrame(
                    presentationTimeNsMinusOffsets,
                    data.texName,
                    exportParameters,
                    exportSurfaceParams,
                    data.params,
                    0,
                    false
                )
            }
            else -> {
                val message = "Unhandled state: drawFrame - $data"
                Log.w("ExportTask", message, null)
                LoggerHolder.logger?.log("ExportTask", message)
            }
        }
    }

    /**
     * Stops without setting failed, so a configure loop that then ends through End returns without
     * throwing.
     */
    override fun release() {
        Log.d("ExportTask", "VideoExportWork stop")
        LoggerHolder.logger?.log("ExportTask", "VideoExportWork stop")
        requestStop()
    }

    override fun onError(exception: Exception) {
        Log.w("ExportTask", "Failed to encode video frame", exception)
        LoggerHolder.logger?.log("ExportTask", "Failed to encode video frame")
        // failed is set before requestStop so it is already true when the loop reaches its check.
        failed = true
        requestStop()
    }

    private fun handleFrameData(data: DecodeResult.Buffer, reporter: ProgressReporter) {
        // Textures are generated and sized once, from the params of the first buffer frame; later
        // frames upload into the same three textures.
        if (textureIds.all { it == 0 }) {
            GlUtils.genTextures(textureIds)
            YuvTextureUploader.allocateTextures(data.params, textureIds)
        }
        YuvTextureUploader.uploadPlanes(data.params, data.data, textureIds)

        // Converts microseconds to nanoseconds to match the SurfaceTexture path, e.g. 2_500_000 µs
        // becomes 2_500_000_000 ns.
        val timestampNs = data.presentationTimeUs * 1000L

        // A frame strictly after playToMs stops the export and is neither encoded nor passed to
        // setVolume; a frame exactly at playToMs, e.g. 5_000_000_000 ns for 5000 ms, is still
        // encoded.
        if (timestampNs > trimSettings.playToMs * 1_000_000L) {
            Log.d("ExportTask", "Request stop from handleFrameData")
            LoggerHolder.logger?.log("ExportTask", "Request stop from handleFrameData")
            requestStop()
            return
        }

        // Frames before playFromMs are uploaded but not encoded. With playFromMs = 1000 and a
        // frame at 1_500_000_000 ns, progress reports 1500 ms (absolute, not trimmed) and the
        // frame is encoded at 500_000_000 ns, so output time starts at zero.
        if (timestampNs >= trimSettings.playFromMs * 1_000_000L) {
            savedDecodedData = data
            reporter.onProgress((timestampNs / 1_000_000L).toInt())
            encodeFrame(timestampNs - trimSettings.playFromMs * 1_000_000L)
        }
        // Runs for every buffer that is not past playToMs, encoded or not; requestStop makes the
        // same call for buffers it drains.
        decodePipeline.decoder.setVolume(data.dataIndex)
    }

    private fun handleSurfaceTexture(data: DecodeResult.Texture, reporter: ProgressReporter) {
        // updateTexImage latches the newest frame into the texture and must run on the thread that
        // owns the GL context, which is this loop's thread.
        data.surface.updateTexImage()
        // Can be unlocked after new frame appeared
        data.lock.unlock()

        // SurfaceTexture timestamps are already in nanoseconds, so the trim checks below compare
        // directly, with the same rules as handleFrameData but no setVolume call.
        val timestampNs = data.surface.timestamp

        if (timestampNs > trimSettings.playToMs * 1_000_000L) {
            Log.d("ExportTask", "Request stop from handleSurfaceTexture")
            LoggerHolder.logger?.log("ExportTask", "Request stop from handleSurfaceTexture")
            requestStop()
            return
        }

        if (timestampNs >= trimSettings.playFromMs * 1_000_000L) {
            savedDecodedData = data
            reporter.onProgress((timestampNs / 1_000_000L).toInt())
            encodeFrame(timestampNs - trimSettings.playFromMs * 1_000_000L)
        }
    }

    private fun logStats(startTime: Long, endTime: Long) {
        // Average time per encoded frame, e.g. 10_000 ms over 300 frames gives about 33 ms; a
        // frameIndex of 0 yields 0 instead of dividing by zero.
        val avgDecodeSpeed = if (frameIndex > 0) {
            ((endTime - startTime) / frameIndex).nanosecondsToMilliseconds()
        } else 0
        val totalTime = (endTime - startTime).nanosecondsToMilliseconds()
        val message = "Video processing stats: num frames = $frameIndex, " +
                "AVG speed = $avgDecodeSpeed ms. Time = $totalTime"
        Log.d("ExportTask", message)
        LoggerHolder.logger?.log("ExportTask", message)
    }

    private fun requestStop() {
        Log.d("ExportTask", "requestStop")
        LoggerHolder.logger?.log("ExportTask", "requestStop")
        // The worker is told to stop first, then the pending results are drained.
        decodePipeline.requestStop()
        with(mutableListOf<DecodeResult>()) {
            // Drained Texture results get their lock released and Buffer results go through
            // setVolume with their index, as a handled frame would; End, Error and any other
            // result are put back so configure's loop still receives them and can exit.
            queue.drainTo(this)
            forEach {
                when(it) {
                    is DecodeResult.Texture -> {
                        it.lock.unlock()
                    }
                    is DecodeResult.Buffer -> {
                        decodePipeline.decoder.setVolume(it.dataIndex)
                    }
                    else -> queue.put(it)
                }
            }
        }
    }
}
