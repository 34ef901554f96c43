/*
 * Sets up an export pipeline at construction: it picks an encoder, wraps the encoder's input
 * surface in an EGL window surface, registers a MediaEncoder with one shared MuxerWrapper,
 * optionally adds an audio EditorFragment, and starts their threads. Each drawFrame renders a
 * texture into that surface, stamps it with a presentation time and swaps buffers, which hands the
 * frame to the codec. finish comes last: it signals end of input, stops audio feeding, joins the
 * video and audio threads, then finalizes the muxer and releases the EGL surface. enable and
 * disable bracket the GL texture setup around rendering.
 */
package video.export

import android.media.AudioFormat
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLExt
import android.opengl.GLES20
import app.audio2.AudioEncoder
import media.codec.CodecSelector
import geometry.PooledRect
import glutil.glLazy
import gltexture.GlTexture3
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import mathutil.MathUtils
import java.io.IOException
import kotlin.concurrent.withLock

/**
 * Renders frames into the input surface of a video encoder and muxes the encoded output,
 * optionally together with an audio track.
 */
class VideoExportRenderer(
    private val stateHandler: StateHandler,
    videoDestUri: Uri,
    width: Int,
    height: Int,
    private val frameRate: Int,
    bitRate: Int,
    mimeType: String,
    startTime: Long,
    endTime: Long,
    pixelLimit: Int,
    videoOnly: Boolean,
    preferHardwareCodec: Boolean
) : FrameSink {
    private val drawerLazy = glLazy(TextureRendererFactory)
    private val sharedProgramLazy = glLazy(BlendProgramFactory)
    private val overlayProgramLazy = glLazy(OverlayProgramFactory)
    /**
     * An IOException from opening the output is rethrown unchecked, so construction fails
     * outright.
     */
    private val muxer = try {
        MuxerWrapper(videoDestUri, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    } catch (e: IOException) {
        throw RuntimeException("MediaMuxer creation failed", e)
    }
    private val eglSurface: EglWindowSurface
    private val encoder: MediaEncoder
    private val audioTrack: EditorFragment?
    private var lastFrameTimeNs = 0L
    private var frameCount = 0

    private val orientation: Int

    init {
        val bestEncoder = CodecSelector.createBestEncoder(width, height, bitRate, frameRate, pixelLimit, mimeType, preferHardwareCodec)

        // The render size comes from the selected encoder's width and height, not from the
        // requested ones.
        sharedProgramLazy.a().setRenderSize(bestEncoder.width, bestEncoder.height)
        val codec = bestEncoder.codec
        val saveSurface = codec.createInputSurface()
        eglSurface = EglWindowSurface(saveSurface)
        // With no decoder this encoder only drains the codec on its own thread; its init adds it
        // to muxer.encoders, which addTrack counts before starting the muxer.
        encoder = MediaEncoder(
            muxer,
            codec,
            startTime,
            endTime,
            decoder = null
        )
        audioTrack = if (videoOnly.not()) {
            val audioFormat = MediaFormat().apply {
                setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC)
                setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100)
                setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2)
                setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO)
                setInteger(MediaFormat.KEY_BIT_RATE, 128000)
            }
            val audioEncoder = AudioEncoder(audioFormat)
            EditorFragment(stateHandler, muxer, audioEncoder, startTime, endTime)
        } else {
            null
        }
        // The rotation goes to the muxer as an orientation hint, which MediaMuxer accepts only
        // before it starts; the muxer starts later in addTrack on the encoder thread, so this must
        // precede startEncoding.
        orientation = bestEncoder.rotation
        muxer.muxer.setOrientationHint(orientation)

        encoder.startEncoding()
        audioTrack?.apply {
            audioEncoder.codec.start()
            feedThread.value.start()
            drainThread.value.start()
        }
    }

    override fun finish() {
        // The video codec takes a surface as input, so end of input is signalled on the codec
        // itself; failures are only printed so shutdown continues.
        if (encoder.endOfStream.not()) {
            try {
                encoder.codec.signalEndOfInputStream()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Feeding is flagged as stopped under the fragment's lock, so the flag is set consistently
        // with drawFrame's time updates.
        audioTrack?.also {
            it.lock.withLock {
                it.feedingStopped = true
            }
            it.feedThread.b(FeedThreadStopper)
            if (it.endOfStream.not()) {
                try {
                    it.audioEncoder.codec.signalEndOfInputStream()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // stopEncoder joins the drain thread and releases the codec first, so all video samples
        // are written before muxer.finish stops the muxer.
        encoder.stopEncoder()
        audioTrack?.also {
            // The audio drain thread is stopped only if it was ever created.
            val isInitialised = it.drainThread.i.readLock().withLock { it.drainThread.g != null }
            if (isInitialised) {
                it.stopRequested = true
                it.drainThread.b(AudioThreadReleaser(it))
            }
        }
        muxer.finish()
        eglSurface.release()
    }

    /**
     * Draws a texture.
     */
    override fun drawFrame(texture: GlTexture3, timeNs: Long) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        var presentationNS = timeNs
        // A negative time falls back to a frame-rate clock, e.g. 30 fps and frameCount 3 give
        // round(33333333.3 × 3) = 100000000 ns.
        if (presentationNS < 0) {
            presentationNS = MathUtils.round((1000000000f / frameRate) * frameCount)
        }

        lastFrameTimeNs = presentationNS

        // The audio side receives the current video time under its lock, keeping audio feeding in
        // step with rendered frames.
        audioTrack?.also {
            it.lock.withLock {
                it.currentTimeNs = presentationNS
                it.feedThread.g?.g()
            }
        }

        // Unrotated output is blitted directly; otherwise the overlay program draws it rotated by
        // the negative encoder rotation.
        if (orientation == 0) {
            drawerLazy.a().apply {
                bind()
                setTexture(texture)
                blit()
            }
        } else {
            overlayProgramLazy.a().apply {
                activate(
                    PooledRect.obtain(0, 0, 1, 1), 1, 1,
                    rotation = -orientation.toFloat()
                )
                val drawer = drawerLazy.a()
                useProgram(drawer)
                drawer.setTexture(texture)
                draw()

                reset()
            }
        }


        // The timestamp must be set before the swap so the encoder receives it with this frame.
        EGLExt.eglPresentationTimeANDROID(
            eglSurface.eglDisplay,
            eglSurface.eglSurface,
            lastFrameTimeNs
        )

        EglWindowSurface.checkEglError("eglPresentationTimeANDROID")
        frameCount++

        GLES20.glFinish()
        // The swap submits the frame to the encoder surface; the glFinish before it completes the
        // pending rendering.
        EGL14.eglSwapBuffers(eglSurface.eglDisplay, eglSurface.eglSurface)
        EglWindowSurface.checkEglError("eglSwapBuffers")
    }

    override fun disable() {
        eglSurface.glCore.activate()
        sharedProgramLazy.a().releaseTextures()
    }

    /**
     * A swap interval of 0 keeps swaps from waiting on display sync during export.
     */
    override fun enable() {
        GLES20.glFinish()

        eglSurface.glCore.requestActive(true)
        EGL14.eglSwapInterval(eglSurface.eglDisplay, 0)

        sharedProgramLazy.a().setupTextures(true)
    }

    /**
     * Fast trimming is unsupported here: this throws, and canFastTrim reports false.
     */
    override fun fastTrimTime(): Long {
        throw IllegalAccessException("Video Composition do not support fast trim.")
    }

    override fun canFastTrim(): Boolean = false
}
