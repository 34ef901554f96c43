/*
 * Renders a list of slides into a video file at 30 frames per second. After a licence check, each
 * slide is uploaded into one shared GL texture and paired with a timed visual effect. It is then
 * drawn frame by frame through the effects drawer onto the encoder's input surface. The finally
 * block releases the muxer, the EGL objects and the file descriptors whether the loop ends
 * normally or throws.
 */
package app.slideshow

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.ParcelFileDescriptor
import android.util.Log
import android.util.Pair
import android.util.Size
import android.view.Surface
import app.analytics.sender.FenriroLicense
import animation.DescriptionPosition
import app.core.ext.openReadFileDescriptor
import app.effects.model.VisualTimedEffect
import app.effects5.EffectDrawable2
import app.effects7.GLEffectsDrawer
import app.encoder.sync.EncoderGate
import app.gl2.EglCore
import app.gl2.GlUtils
import app.gl2.SizeInfo
import app.gl2.SurfaceOutput
import logging.LoggerHolder
import app.media3.AudioEncodeData
import app.media3.AudioEncoderFactory
import app.media3.MuxerWrapper
import app.media5.RecordingParams
import app.params.ParametersHolder
import app.video.util.SegmentIndex
import app.video.resolution.Dimensions
import com.fenriro.sdk.core.license.LicenseInvalidException
import effects3.PanEffectDrawable
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

object SlideShowTask {

    suspend fun makeVideo(params: SlideShowParams) {
        // This check fails before any file, encoder or GL state is created.
        if (!FenriroLicense.isLicenseValid()) {
            val message =
                "Your license has been revoked or expired. Please contact the vendor https://vendor.example/faq/kb-tickets/new"
            Log.e("SdkLicense", message, null)
            LoggerHolder.logger?.log("SdkLicense", message)
            throw LicenseInvalidException()
        }
        encodeSlides(params)
    }

    /** The slideshow's work after a good licence: the slides are drawn, one by one, into the video. */
    internal suspend fun encodeSlides(params: SlideShowParams) {
        // Picture slides are queued before file slides, so the video follows that grouping rather
        // than the order of the list given to Factory.create. Durations stay aligned with slides
        // by index.
        val slides: MutableList<Slide> = mutableListOf()
        val durations: MutableList<Long> = mutableListOf()
        val size = params.size

        params.pictureSlides?.forEach {
            slides.add(BitmapSlide(it.first, size))
            durations.add(it.second)
        }
        params.fileSlides?.forEach {
            slides.add(FileSlide(it.first, size))
            durations.add(it.second)
        }

        // Any index other than 0 or 1 falls back to FillScaleMode.
        val scaleMode = when (DescriptionPosition.toIndex(params.scaleMode)) {
            0 -> FitScaleMode()
            1 -> ThresholdScaleMode()
            else -> FillScaleMode()
        }

        val width = params.size.width
        val height = params.size.height
        val frameRate = 30

        // Nanoseconds per frame, kept as a double (1e9 / 30 ≈ 33,333,333.3). Each timestamp is
        // computed from the frame count, so rounding does not accumulate.
        val durationOneFrame = TimeUnit.SECONDS.toNanos(1L) / frameRate.toDouble()

        val eglCore = EglCore(null, 2)
        var previewSurface: EGLSurface = EGL14.EGL_NO_SURFACE
        // The offscreen surface gives a current context for creating the texture before the
        // encoder's surface exists.
        previewSurface = eglCore.createOffscreenSurface(width, height)
        eglCore.makeCurrent(previewSurface)
        val active = GlUtils.createTexture()
        val encoderProgressEvent = EncoderGate()
        val audioFactory = AudioEncoderFactory(emptyList())
        val path = params.destFile.path
        val empty = AudioEncodeData(Uri.EMPTY, emptyList())

        val muxerWrapper = MuxerWrapper(
            listener = null,
            audioFactory = audioFactory,
            outputPath = path,
            config = empty,
            eventListener = encoderProgressEvent,
            startTimeNanos = 0L,
            frameRate = 1f,
            format = RecordingParams.selectVideoFormat(params.size, enhance = params.enhance, scale = 1f),
            size = params.size,
            highQuality = params.enhance
        )
        // This must run before the encoder surface is read below.
        muxerWrapper.prepare()

        val videoEncoder: Surface = muxerWrapper.videoEncoder.surface!!
        val outputSurface = SurfaceOutput(eglCore, videoEncoder, false)
        outputSurface.makeCurrent()

        val visualEffects = ArrayList<VisualTimedEffect>()
        val effectTexturesLoader = SegmentIndex()
        val effectsDrawer = GLEffectsDrawer(
            width,
            height,
            effectTexturesLoader,
            null,
            visualEffects,
            emptyList(),
            false
        )

        val textureSize = SizeInfo(width, height)
        val identityMatrix = GlUtils.IDENTITY_MATRIX

        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glViewport(0, 0, width, height)
        GlUtils.checkGlError("Viewport")

        muxerWrapper.startRecording()
        // currentTime is each slide's start in milliseconds. frameCounter runs across all slides,
        // so timestamps keep increasing from one slide to the next.
        var currentTime = 0
        var frameCounter = 0
        // The two flags alternate separately for portrait and non-portrait slides, each toggling
        // after the effect that used it.
        var switchEffects = true
        var applyShaders = false

        try {
        for ((index, slide) in slides.withIndex()) {
            val imageSize = slide.uploadTexture(active, scaleMode)

            val currentDuration = durations[index].toInt()
            val startEffectAt = Dimensions(0, currentTime)
            val endEffectAt = Dimensions(0, currentTime + currentDuration)

            // A portrait image (height greater than width) gets EffectDrawable2, while a square or
            // landscape one gets PanEffectDrawable. Both receive the duration in whole seconds, so
            // 2500 ms passes 2.
            val effect = if (imageSize.height > imageSize.width) {
                EffectDrawable2(switchEffects, (currentDuration / 1000))
                    .also { switchEffects = !switchEffects }
            } else {
                PanEffectDrawable(applyShaders, (currentDuration / 1000))
                    .also { applyShaders = !applyShaders }
            }

            val visualEffect = VisualTimedEffect(
                effectDrawable = effect,
                startTimeBundle = startEffectAt,
                startTotal = currentTime,
                endTimeBundle = endEffectAt,
                endTotal = currentTime + currentDuration
            )

            // The list keeps every earlier slide's effect, each bounded by its own start and end
            // times. It is handed to the drawer only when effects are enabled.
            visualEffects.add(visualEffect)
            if (params.applyEffects) {
                effectsDrawer.setEffects(visualEffects, emptyList())
            }

            // For example, 2500 ms gives 2.5 × 30 = 75 frames, rounded to the nearest whole frame.
            val totalFrames =
                ((durations[index] / 1000.0) * frameRate).roundToLong()

            for (i in 0 until totalFrames) {
                // This is the global frame index in nanoseconds; for example, frame 75 lands at
                // 2,500,000,000 ns.
                val time = (frameCounter * durationOneFrame).toLong()
                if (params.debugLog) {
                    val message = "Process frame = $frameCounter time = ${ParametersHolder.toSeconds(time)}"
                    Log.d("SlideShowTask", message)
                    LoggerHolder.logger?.log("SlideShowTask", message)
                }

                // The gate is armed before drawing and awaited after swapBuffers, so each frame is
                // waited on before the next one is drawn.
                encoderProgressEvent.armWait()
                // The effect timeline reads milliseconds from the height of windowTimings,
                // matching the Dimensions used for each effect's start and end.
                effectsDrawer.drawWithMatrices(
                    time = ParametersHolder.toSeconds(time).toFloat(),
                    inputTexture = active,
                    windowTimings = Dimensions(width = 0, height = (time / 1_000_000L).toInt()),
                    sizeInfo = textureSize,
                    matrix = identityMatrix,
                    texMatrix = identityMatrix
                )

                muxerWrapper.notifyAvailable()
                outputSurface.setPresentationTime(time)
                outputSurface.swapBuffers()
                encoderProgressEvent.awaitVideoEncoded()
                frameCounter++
            }

            // currentTime advances by the requested duration, not by the rounded frame count.
            currentTime += currentDuration
        }
        } finally {
        // This runs even when a slide throws, so recording is stopped and awaited before the EGL
        // surfaces and context are torn down.
        muxerWrapper.stopRecording()
        muxerWrapper.waitForFinish()
        EGL14.eglDestroySurface(eglCore.display, previewSurface)
        previewSurface = EGL14.EGL_NO_SURFACE
        outputSurface.release()
        eglCore.releaseCurrent()
        eglCore.release()
        // This also closes descriptors of slides the loop never reached.
        params.fileSlides?.forEach { it.first.close() }
        }
    }

    class SlideShowParams(
        val size: Size,
        val debugLog: Boolean,
        val applyEffects: Boolean,
        val destFile: File,
        val scaleMode: Int,
        val fileSlides: List<Pair<ParcelFileDescriptor, Long>>?,
        val pictureSlides: List<Pair<Bitmap, Long>>?,
        val enhance: Boolean = true
    ) {
        /**
         * A file whose descriptor cannot be opened is left out together with its duration.
         */
        companion object Factory {
            fun create(
                context: Context,
                size: Size,
                destFile: File,
                slides: List<SlideSource>,
                applyEffects: Boolean
            ): SlideShowParams {

                val fileSlides = mutableListOf<Pair<ParcelFileDescriptor, Long>>()
                val pictureSlides = mutableListOf<Pair<Bitmap, Long>>()

                slides.forEach { item ->
                    when (item) {
                        is SlideSource.Picture -> {
                            pictureSlides.add(Pair(item.source, item.durationMs))
                        }
                        is SlideSource.File -> {
                            val fileDescriptor = context.openReadFileDescriptor(item.source)
                            fileDescriptor?.let {
                                fileSlides.add(Pair(it, item.durationMs))
                            }
                        }
                    }
                }

                // Every slideshow built here uses scaleMode 2, debugLog off and the default
                // enhance.
                return SlideShowParams(
                    size = size,
                    debugLog = false,
                    applyEffects = applyEffects,
                    destFile = destFile,
                    // threshold scale mode
                    scaleMode = 2,
                    fileSlides = fileSlides,
                    pictureSlides = pictureSlides
                )
            }
        }
    }
}
