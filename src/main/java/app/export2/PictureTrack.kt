/*
 * Turns one still picture into a run of video frames. The constructor uploads the slide into a new
 * GL texture. configure then steps through the track's duration at 30 frames per second, reporting
 * progress in milliseconds and encoding a frame per step, while drawFrame draws that texture
 * through the effects drawer. The texture is deleted when configure finishes, so nothing may draw
 * this track afterwards.
 */
package app.export2

import android.opengl.Matrix
import android.os.SystemClock
import android.util.Log
import app.effects7.GLEffectsDrawer
import app.export.ExportParams
import app.gl2.GlUtils
import app.gl2.SizeInfo
import app.slideshow.FileSlide
import app.slideshow.ThresholdScaleMode
import app.video.resolution.Dimensions
import logging.LoggerHolder.logger
import android.opengl.GLES20
import app.time.formatDuration
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Worker for handling exporting pictures slide show
 */
 internal class PictureTrack @Throws(IOException::class) constructor(
    params: ExportParams,
    index: Int,
    inputStartUs: Long,
    private val durationUs: Long,
    drawer: GLEffectsDrawer,
    encoder: MediaEncoder,
    timesUs: LongArray,
    speeds: FloatArray,
    bitmap: FileSlide,
    scaleMode: ThresholdScaleMode
) : VideoEncoder(params, index, inputStartUs, drawer, encoder, timesUs, speeds) {
    /**
     * Identity matrix, passed as both matrices, so the drawer adds no transform of its own to the
     * texture.
     */
    private val matrix = FloatArray(16)
    /**
     * Initialised before the init block runs, so the texture exists when the slide is uploaded.
     */
    private val textureId: Int = GlUtils.createTexture()

    init {
        Matrix.setIdentityM(matrix, 0)
        bitmap.uploadTexture(textureId, scaleMode)
    }

    override fun release() {
        Log.d(TAG, "Stop exporting picture")
        logger?.log(TAG, "Stop exporting picture")
    }

    override fun configure(callback: ProgressReporter) {
        val startTime = SystemClock.elapsedRealtimeNanos()
        val perSampleDuration = TimeUnit.SECONDS.toNanos(1) / 30 // target framerate
        // durationUs arrives from ExportTask as a nanosecond total. For example, 3,000,000,000 /
        // 33,333,333 gives 90 frames, and any remainder shorter than one frame is dropped.
        val numberOfSamples = durationUs / perSampleDuration
        var idx = 0
        while (idx < numberOfSamples) {
            val timestamp = idx * perSampleDuration
            callback.onProgress((timestamp / 1000000L).toInt())
            encodeFrame(timestamp)
            idx++
        }
        val totalDuration = SystemClock.elapsedRealtimeNanos() - startTime
        val pt_execution_time = formatDuration(totalDuration)
        val avgFrameSpeed = if (numberOfSamples > 0) totalDuration / numberOfSamples else 0L
        val msg =
            "Video processing stats: num frames = $numberOfSamples, AVG frame speed = $avgFrameSpeed ms. Time = $pt_execution_time ms"
        Log.d(TAG, msg)
        logger?.log(TAG, msg)
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }

    override fun drawFrame(
        drawer: GLEffectsDrawer,
        drawerTime: Float,
        size: Dimensions,
        quirks: SizeInfo
    ) {
        drawer.drawWithMatrices(
            drawerTime,
            textureId,
            size,
            quirks,
            matrix,
            matrix
        )
    }

    override fun onError(e: Exception) {
        Log.w(TAG, "Failed to encode picture video frame", e)
        logger?.log(TAG, "Failed to encode picture video frame")
    }

    companion object {
        private const val TAG = "ExportTask"
    }
}
