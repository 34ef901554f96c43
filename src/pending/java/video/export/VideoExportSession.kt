/*
 * Runs a video export through a muxer, a video encoder that takes frames from an EGL window
 * surface on the codec's input surface, and an optional AAC audio encoder. The audio encoder is
 * found by trying variants of the source format. In normal mode, enable() makes the context
 * current; each drawFrame then feeds decoded audio up to the frame time, draws the texture
 * (rotated if needed) and swaps with a presentation timestamp. drainEncoders pulls encoded
 * samples, and finishEncoding ends input and tears down the encoders, muxer and EGL surface in
 * that order. In passthrough mode drawFrame draws nothing, and the constructor registers muxer
 * tracks from the decoders' formats instead of starting the encoders.
 */
package video.export

import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLExt
import android.opengl.GLES20
import media.codec.CodecSelector
import media.codec.FormatTable
import geometry.PooledRect
import gl.BlendProgram
import gl.GlFilterChain
import glprogram.LayerDrawProgram
import gltexture.GlTexture
import java.io.IOException
import kotlin.jvm.internal.Ref
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.audio.NativeAudioDecoder
import ly.img.android.pesdk.backend.decoder.video.NativeVideoDecoder
import util.MathUtils

class VideoExportSession(
    source: VideoSource?,
    outputUri: Uri?,
    rotation: Int,
    width: Int,
    height: Int,
    frameRate: Int,
    bitRate: Int,
    mimeType: String,
    startTime: Long,
    endTime: Long,
    keyFrameInterval: Int,
    passthrough: Boolean,
    noAudio: Boolean,
    highQuality: Boolean,
) : FrameSink {

    val outputUri: Uri? = outputUri
    var rotation = rotation
    var width = width
    var height = height
    val frameRate: Int = frameRate
    val bitRate: Int = bitRate
    val mimeType: String = mimeType
    val outputFormat: Int = 0
    val startTime: Long = startTime
    val endTime: Long = endTime
    val keyFrameInterval: Int = keyFrameInterval

    /**
     * These GL helpers are created on first access rather than at construction.
     */
    val quadRenderer: Lazy<LayerDrawProgram> = lazy { LayerDrawProgram() }
    val blitter: Lazy<BlendProgram> = lazy { BlendProgram() }
    val overlayFilter: Lazy<GlFilterChain> = lazy { GlFilterChain() }

    val passthrough: Boolean
    val eglSurface: EglWindowSurface
    val muxerWrapper: MuxerWrapper
    val highQuality: Boolean

    val videoEncoder: MediaEncoder
    val audioEncoder: MediaEncoder?

    var lastPresentationTimeNs: Long = 0
    /**
     * Counts swapped frames. It gives the timestamp when drawFrame receives a negative time.
     */
    var frameCount = 0

    init {
        // A failure to open audio is printed and treated as no audio, so the export goes on
        // video-only.
        val audioSrc = if (noAudio || source == null) null else try {
            AudioSource.create(source)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        this.highQuality = highQuality
        this.passthrough = passthrough
        // Only passthrough mode gets a video decoder; in normal mode video arrives through
        // drawFrame.
        val videoDecoder: NativeVideoDecoder? = if (this.passthrough && source != null) {
            try {
                val dec = NativeVideoDecoder(source)
                dec.seekTo(this.startTime / 1000, 0)
                dec
            } catch (e: Exception) {
                throw RuntimeException("Video decoder creation failed", e)
            }
        } else {
            null
        }

        muxerWrapper = try {
            MuxerWrapper(this.outputUri, this.outputFormat)
        } catch (e: IOException) {
            throw RuntimeException("MediaMuxer creation failed", e)
        }

        val videoMuxer = muxerWrapper.muxer
        val encoder = CodecSelector.createBestEncoder(
            this.width, this.height, this.bitRate, this.frameRate, this.keyFrameInterval, this.mimeType, this.highQuality
        )

        // The encoder may settle on other dimensions than requested. The fields and the blitter
        // take the codec's actual size.
        this.width = encoder.width
        this.height = encoder.height
        blitter.value.setSize(this.width, this.height)

        val videoCodec = encoder.codec
        // Whatever is rendered to the EGL surface built on this Surface becomes the video
        // encoder's input.
        val surface = videoCodec.createInputSurface()
        eglSurface = EglWindowSurface(surface)

        videoEncoder =
            MediaEncoder(muxerWrapper, videoCodec, this.startTime, this.endTime, videoDecoder)

        val audioEncoder = if (audioSrc != null && audioSrc.hasAudio()) {
            val formatInfo = audioSrc.fetchFormatInfo()
            val format = formatInfo?.getNative() ?: MediaFormat()
            val rules = FormatTable.rules

            // Every rule may keep the source value or take one of its fallback values
            var codecSearchDepth = 1
            var i = 0
            while (i < rules.size) {
                codecSearchDepth *= FormatTable.valueCount(i) + 1
                ++i
            }

            // A product of zero or less can only come from a negative count or from Int overflow.
            if (codecSearchDepth <= 0) {
                throw IllegalStateException("AudioEncoder not supported")
            }

            var encoder: MediaEncoder? = null
            i = 0
            // Combinations are tried in index order, and the first codec that configures wins.
            while (i < codecSearchDepth) {
                val audioCodec = try {
                    val audioFormat = MediaFormat()
                    for (index in rules.indices) {
                        val (key, rule) = rules[index]
                        val valueCount = FormatTable.valueCount(index) + 1
                        var divisor = 1
                        for (previous in 0 until index) {
                            divisor *= FormatTable.valueCount(previous) + 1
                        }
                        // -1 keeps the value of the source format
                        val valueIndex = i / divisor % valueCount - 1
                        if (rule.type == String::class) {
                            val value: Any? =
                                if (valueIndex == -1) format.getString(key) else rule.values[valueIndex]
                            if (value != null) {
                                audioFormat.setString(key, value as String)
                            }
                        } else {
                            if (rule.type != Int::class) {
                                throw NotImplementedError("AutoFallbackRule type is not implemented.")
                            }
                            val value: Any? =
                                if (valueIndex == -1) format.getInteger(key) else rule.values[valueIndex]
                            if (value != null) {
                                audioFormat.setInteger(key, value as Int)
                            }
                        }
                    }
                    // These two keys are set after the rules, so they override anything a rule put
                    // there.
                    audioFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm")
                    audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 32_768)

                    val codec = MediaCodec.createEncoderByType("audio/mp4a-latm")
                    // The codec is released when configure fails, so failed combinations leave no
                    // codec instance behind. Any exception here, or while building the format,
                    // makes that combination count as unsupported.
                    try {
                        codec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    } catch (e: Exception) {
                        codec.release()
                        throw e
                    }
                    codec
                } catch (ignored: Exception) {
                    null
                }
                if (audioCodec != null) {
                    // The audio decoder is created only once a codec has configured.
                    val decoder = NativeAudioDecoder(audioSrc)
                    encoder = MediaEncoder(
                        muxerWrapper,
                        audioCodec,
                        this.startTime,
                        this.endTime,
                        decoder
                    )
                    break
                }
                ++i
            }

            // If the source has audio but no combination worked, the whole session fails rather
            // than exporting without sound.
            if (encoder == null) {
                throw IllegalStateException("AudioEncoder not supported")
            }
            encoder
        } else {
            null
        }
        this.audioEncoder = audioEncoder

        // MediaMuxer accepts an orientation hint only before start(), so it is set here, before
        // the encoders start.
        if (!this.passthrough) {
            this.rotation = encoder.rotation
            videoMuxer.setOrientationHint(this.rotation)
            this.videoEncoder.startEncoding()
            this.audioEncoder?.startEncoding()
        } else {
            videoMuxer.setOrientationHint(this.rotation)
            var done = false
            try {
                // A track is added only if none exists yet. Its format comes from the decoder's
                // streaming format instead of from encoder output.
                if (this.videoEncoder.trackIndex < 0) {
                    val decoder = this.videoEncoder.decoder!!
                    this.videoEncoder.trackIndex =
                        this.videoEncoder.muxer.addTrack(decoder.streamingFormat())
                }
                done = true
            } catch (e: IllegalStateException) {
                if (!done) throw IllegalStateException()
            }

            val audioFinal = this.audioEncoder
            if (audioFinal != null) {
                var ok = false
                try {
                    if (audioFinal.trackIndex < 0) {
                        val decoder = audioFinal.decoder!!
                        audioFinal.trackIndex = audioFinal.muxer.addTrack(decoder.streamingFormat())
                    }
                    ok = true
                } catch (e: IllegalStateException) {
                    if (!ok) throw IllegalStateException()
                }
            }
        }
    }

    /**
     * Returns the later of the video and audio sample times, and never less than −1. Audio is
     * pulled up to 100_000 past endTime. For example, video 2_000 with no audio gives 2_000, and
     * two results of −5 give −1.
     */
    override fun drainEncoders(): Long {
        try {
            val base = endTime
            val videoTime = videoEncoder.pullSampleUntil(base)
            var audioTime = -1L
            audioEncoder?.let {
                audioTime = it.pullSampleUntil(base + 100_000)
            }
            val max = maxOf(videoTime, audioTime)
            return maxOf(max, -1L)
        } catch (e: IllegalStateException) {
            throw IllegalStateException()
        }
    }

    /**
     * The order is: end of input, stop the encoders, finish the muxer, then release the EGL
     * surface, which also releases the codec's input Surface.
     */
    override fun finishEncoding() {
        if (!videoEncoder.endOfStream) {
            try {
                val codec = videoEncoder.codec
                // For a codec fed through an input Surface, signalEndOfInputStream is how end of
                // input is marked.
                codec.signalEndOfInputStream()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        videoEncoder.stopEncoder()
        audioEncoder?.stopEncoder()
        muxerWrapper.finish()
        eglSurface.release()
    }

    override fun drawFrame(texture: GlTexture, time: Long) {
        // In passthrough mode nothing is rendered and frameCount does not advance.
        if (passthrough) return
        var time = time

        // Builds a timestamp from the frame index: at 30 fps, frame 3 gives 1e9 / 30 × 3 =
        // 100_000_000 ns.
        if (time < 0) {
            val ratio = 1_000_000_000L.toFloat() / this.frameRate.toFloat() * this.frameCount
            time = MathUtils.roundToLong(ratio)
        }
        this.lastPresentationTimeNs = time

        val encoder = audioEncoder
        if (encoder != null) {
            // Feed audio until it has caught up with the video frame
            var busy = true
            while (busy) {
                busy = false
                if (!encoder.endOfStream) {
                    val sampleTime = Ref.LongRef()
                    sampleTime.element = Long.MAX_VALUE
                    val decoder = encoder.decoder
                    val pullResult = decoder?.pullNextRawData(SampleCallback(encoder, sampleTime))
                    if (pullResult != null && pullResult == true && sampleTime.element < time) {
                        busy = true
                    }
                }
            }
        }

        // With no rotation, the texture is drawn directly; otherwise the filter chain draws it
        // over the unit rect rotated by the negated rotation.
        if (this.rotation == 0) {
            val renderer = quadRenderer.value
            renderer.use()
            renderer.setTexture(texture)
            renderer.draw()
        } else {
            GlFilterChain.setupRotation(
                overlayFilter.value,
                PooledRect.obtain(0, 0, 1, 1),
                1,
                1,
                -rotation.toFloat(),
                18
            )
            val filter = overlayFilter.value
            val renderer = quadRenderer.value
            filter.setProgram(renderer)

            renderer.setTexture(texture)
            filter.draw()
            filter.finish()
        }

        val presentationTime = this.lastPresentationTimeNs
        val windowSurface = this.eglSurface
        val eglDisplay = windowSurface.eglDisplayHandle
        val surface = windowSurface.eglSurfaceHandle

        // The timestamp must be set before eglSwapBuffers, because the swap hands the frame to the
        // encoder with that time.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, surface, presentationTime)
        EglWindowSurface.checkEglError("eglPresentationTimeANDROID")
        frameCount++
        GLES20.glFinish()
        EGL14.eglSwapBuffers(eglDisplay, surface)
        EglWindowSurface.checkEglError("eglSwapBuffers")
    }

    override fun isPassthrough(): Boolean {
        return passthrough
    }

    /**
     * Releases the context and turns the blitter off; enable() undoes this in reverse order.
     */
    override fun disable() {
        eglSurface.glCore.releaseCurrent()
        blitter.value.disable()
    }

    override fun enable() {
        GLES20.glFinish()
        eglSurface.glCore.makeCurrent(true)
        // A swap interval of 0 keeps eglSwapBuffers from waiting on display refresh while
        // encoding.
        EGL14.eglSwapInterval(eglSurface.eglDisplayHandle, 0)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        blitter.value.enable(true)
    }
}
