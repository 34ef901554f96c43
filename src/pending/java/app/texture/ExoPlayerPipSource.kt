package app.texture

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Build
import android.util.Log
import android.util.Size
import android.view.Surface
import app.background.Rational
import app.gl2.GlUtils
import logging.LoggerHolder
import app.media3.AudioInput
import app.media3.PacketSink
import app.media5.Releasable
import app.media5.SimpleAudioSamplesHolder
import app.media5.samplesToDurationNanos
import app.params.ParametersHolder
import app.pictureinpicture.PictureInPictureDrawData
import app.pictureinpicture.PictureInPictureSourceParams
import app.pictureinpicture.Player
import app.pip2.RegionKind
import audio.i0_2
import g5.v_2
import i5.n_2
import m5.k_2
import v4.f0_2
import x4.h_2
import z4.l0_2
import z4.l_2
import z4.s_2
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import kotlin.math.max
import kotlin.math.min

private const val TAG = "ExoPlayerPiPSource"

class ExoPlayerPipSource(private val context: Context) : Player {

    class GlDrawBundle : Releasable {
        val textureId = GlUtils.createExternalTexture()
        val surfaceTexture: SurfaceTexture
        val surface: Surface
        val transformMatrix = FloatArray(16).apply { Matrix.setIdentityM(this, 0) }

        var frameSize: Size? = null

        var frame: PictureInPictureDrawData? = null
        var initialized: Boolean = false

        init {
            surfaceTexture = SurfaceTexture(textureId)
            surface = Surface(surfaceTexture)
            surfaceTexture.setOnFrameAvailableListener(FrameAvailableListener(this))
            GlUtils.checkGlError("Create GLDrawBundle")
        }

        /**
         * Builds nothing until initialized is true and frameSize is known. Until then, frame keeps
         * its previous value.
         */
        fun createFrame() {
            if (initialized) {
                frameSize?.also {
                    frame = PictureInPictureDrawData(
                        texture = textureId,
                        oes = true,
                        transform = transformMatrix,
                        width = it.width,
                        height = it.height,
                    )
                }
            }
        }

        override fun release() {
            val msg = "Release"
            Log.d(TAG, msg)
            LoggerHolder.logger?.log(TAG, msg)
            // Torn down in reverse creation order: the Surface wraps the SurfaceTexture, which
            // wraps the texture.
            surface.release()
            surfaceTexture.release()
            // Deleting the texture with GLES20 needs a current GL context on this thread.
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        }
    }

    private val sinkInfo = AudioInput.Unset()

    private var formatMatches = false
    /**
     * Starts as an empty list, not null, so the first prepare() prepares the player even with no
     * playlist. Null means the list was already applied.
     */
    private var pendingInputs: List<PictureInPictureSourceParams>? = Collections.emptyList()

    private var frameSink: PacketSink? = null
    private var presentationTimeUs: Long = 0

    private var drawBundle: GlDrawBundle? = null

    private var exoPlayer: l0_2? = null

    /**
     * Without a player, the list is stored and applied later by prepare() or open(). A later call
     * replaces an earlier stored list.
     */
    override fun setPlaylist(inputs: List<PictureInPictureSourceParams>) {
        val msg = "input = $inputs"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)
        exoPlayer?.apply {
            prepareInputs(inputs)
        } ?: run {
            pendingInputs = inputs
        }
    }

    private fun prepareInputs(inputs: List<PictureInPictureSourceParams>) {
        // Stays "?" if the package lookup fails. A null versionName prints as "null".
        var versionName: String? = "?"
        try {
            val packageName = context.packageName
            versionName = context.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        val userAgent = "videoapp/$versionName (Linux;Android ${Build.VERSION.RELEASE}) AndroidXMedia3/1.4.1"
        val dataSourceFactory = h_2(context, userAgent)
        val extractorsFactory = v_2(k_2())

        val createLock = Any()
        val loadErrorHandlingPolicy = androidx.media3.exoplayer.upstream.a_2()
        val concatenatingMediaSource = androidx.media3.exoplayer.source.d_2()
        var drmConfiguration: s4.o_2.d_2? = null
        var drmSessionManager: androidx.media3.exoplayer.drm.c_2? = null

        for (input in inputs) {
            val mediaItem = s4.o_2.a_2().apply { b = input.uri }.a()
            val localConfiguration = checkNotNull(mediaItem.b)

            val configuration = localConfiguration.c
            // Items without a DRM configuration get the shared no-DRM manager; otherwise the
            // manager is only recreated when the configuration changes.
            val sessionManager = if (configuration == null) {
                androidx.media3.exoplayer.drm.c_2.a
            } else {
                synchronized(createLock) {
                    if (!f0_2.a(configuration, drmConfiguration)) {
                        drmSessionManager = androidx.media3.exoplayer.drm.a_2.b(configuration)
                        drmConfiguration = configuration
                    }
                    checkNotNull(drmSessionManager)
                }
            }
            val mediaSource = androidx.media3.exoplayer.source.o_2(
                mediaItem,
                dataSourceFactory,
                extractorsFactory,
                sessionManager,
                loadErrorHandlingPolicy,
                1024 * 1024
            )
            synchronized(concatenatingMediaSource) {
                // Inserting at the current size appends, so playback follows the order of inputs.
                concatenatingMediaSource.z(concatenatingMediaSource.k.size, mediaSource)
            }
        }
        exoPlayer!!.run {
            W()
            val mediaSources = Collections.singletonList(concatenatingMediaSource)
            W()
            J(mediaSources, true)
        }
        // Only the first input's volume is used, clamped to 0..1. For example, 1.5 becomes 1 and
        // -0.2 becomes 0. An empty list gives 1.
        val volume = if (inputs.isEmpty()) 1f else max(0f, min(1f, inputs[0].playbackVolume))
        val msg = "Prepare player: volume = $volume, inputs = $inputs"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)
        setVolume(volume)
        // prepareInputs is only reached with a non-null player, so these !! never throw.
        exoPlayer!!.F()
    }


    override fun prepare() {
        Log.d(TAG, "Init")
        LoggerHolder.logger?.log(TAG, "Init")

        if (drawBundle == null) {
            drawBundle = GlDrawBundle()

        } else {
            Log.d(TAG, "Reset")
            LoggerHolder.logger?.log(TAG, "Reset")
            // On reuse, the existing bundle is kept but produces no frame until initialized is set
            // again.
            drawBundle!!.initialized = false
        }
        // The player is built once per source. Later prepare() calls only apply pending inputs.
        if (exoPlayer == null) {
            val renderersFactory = PipRenderersFactory(context, object : i0_2.a_2 {

                var channelCount = 2

                override fun b(sampleRate: Int, channelCount: Int, encoding: Int) {
                    // Only 16-bit PCM at 48 kHz is forwarded to the sink
                    formatMatches = encoding == 2 && sampleRate == 48000
                    this.channelCount = channelCount
                }

                override fun a(buffer: ByteBuffer) {
                    val channelCount = channelCount
                    // Dropped buffers do not advance presentationTimeUs.
                    if (frameSink == null || !formatMatches) return

                    buffer.rewind()

                    val tmpBuffer: ByteBuffer
                    if (channelCount == 2) {
                        // Any channel count other than 2 takes the mono path. For example, 960
                        // mono bytes (480 samples) become 1920 stereo bytes.
                        tmpBuffer = ByteBuffer.allocateDirect(buffer.limit())
                        tmpBuffer.put(buffer)
                    } else {
                        // Duplicate each sample to turn mono into interleaved stereo
                        tmpBuffer = ByteBuffer.allocateDirect(buffer.limit() * 2)
                        while (buffer.hasRemaining()) {
                            val sample = buffer.getShort()
                            tmpBuffer.putShort(sample)
                            tmpBuffer.putShort(sample)
                        }
                    }
                    tmpBuffer.order(ByteOrder.nativeOrder()).rewind()
                    // Rewound again because the copy consumed the caller's buffer.
                    buffer.rewind()
                    frameSink!!.deliver(
                        sinkInfo.uuid,
                        SimpleAudioSamplesHolder(
                            Rational(presentationTimeUs, ParametersHolder.ditherModeDefault()),
                            tmpBuffer
                        )
                    )
                    // Advancing by the delivered stereo data keeps the next buffer's timestamp
                    // continuous with this one.
                    presentationTimeUs += tmpBuffer.limit().samplesToDurationNanos()
                }
            })
            val builder = l_2.b_2(context, renderersFactory)
            val mediaSourceFactory = n_2(context, i5.a_2.b_2())
            v4.a_2.f(!builder.s)
            builder.e = s_2(mediaSourceFactory)
            val player = builder.a()
            exoPlayer = player

            val drawer = drawBundle!!
            val msg = "Setup player"
            Log.d(TAG, msg)
            LoggerHolder.logger?.log(TAG, msg)

            // Route the video output to the bundle's surface
            val surface = drawer.surface
            player.W()
            player.H()
            player.N(surface)
            // surface is never null here, so both values are -1.
            val surfaceSize = if (surface != null) -1 else 0
            player.E(surfaceSize, surfaceSize)

            player.l.a(PlayerSizeListener(drawer))
        }
        // Inputs set via setPlaylist before the player existed are applied now, once.
        pendingInputs?.let { inputs ->
            prepareInputs(inputs)
            pendingInputs = null
        }
    }

    override fun play() {
    }

    override fun stop() {
        Log.d(TAG, "Stop")
        LoggerHolder.logger?.log(TAG, "Stop")
        exoPlayer?.K(false)
    }

    /**
     * The position wraps by the duration. For example, 12000 ms into a 5000 ms item seeks to 2000
     * ms.
     */
    override fun seekTo(positionMs: Long) {
        exoPlayer?.let { player ->
            player.W()
            val durationMs = if (player.g()) {
                val playbackInfo = player.a0
                val periodId = playbackInfo.b
                val periodUid = periodId.a
                val timeline = playbackInfo.a
                val period = player.n
                timeline.g(periodUid, period)
                f0_2.M(period.a(periodId.b, periodId.c))
            } else {
                val timeline = player.n()
                if (timeline.p()) -9223372036854775807L else f0_2.M(timeline.m(player.u(), player.a).m)
            }

            player.d(positionMs % durationMs)
        }
    }

    override fun setVolume(volume: Float) {
        val msg = "setVolume = $volume"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)

        exoPlayer?.O(volume)
    }

    override fun reset() {
    }

    override fun getType(): RegionKind = RegionKind.EXTRA

    /**
     * Audio is reported only while the latest format was 16-bit PCM at 48 kHz.
     */
    override fun getState(): AudioInput? =
        if (formatMatches) sinkInfo else null

    override fun isPlaying(): Boolean = true

    /**
     * The timestamp given here is where delivered audio starts. Pending inputs are applied before
     * K(true).
     */
    override fun open(frameSink: PacketSink, presentationTimeUs: Long) {
        Log.d(TAG, "play")
        LoggerHolder.logger?.log(TAG, "play")

        this.frameSink = frameSink
        this.presentationTimeUs = presentationTimeUs
        exoPlayer?.run {
            pendingInputs?.let { inputs ->
                prepareInputs(inputs)
                pendingInputs = null
            }
            K(true)
        }
    }

    override fun update(): PictureInPictureDrawData? = drawBundle?.frame

    /**
     * Both references are cleared, so the next prepare() builds a new bundle and player.
     */
    override fun release() {
        drawBundle?.release()
        exoPlayer?.G()
        drawBundle = null
        exoPlayer = null
    }
}
