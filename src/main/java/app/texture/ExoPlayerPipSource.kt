/*
 * Plays a list of URIs with ExoPlayer as a picture-in-picture source, drawing video into an
 * external GL texture and tapping decoded audio for a packet sink. setPlaylist either applies the
 * inputs to the player directly or parks them in pendingInputs until prepare or open. prepare
 * creates the GL bundle and the player, open attaches the sink and starts playback, and release
 * tears both down and re-queues the last playlist. Video reaches the caller through update, which
 * returns the frame the bundle last built; audio is brought to two channels and delivered with a
 * running presentation time. prepare must come before open, because open leaves playback alone
 * when no player exists.
 */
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
import app.media5.RecordingParams
import app.media5.SimpleAudioSamplesHolder
import app.params.ParametersHolder
import app.pictureinpicture.PictureInPictureDrawData
import app.pictureinpicture.PictureInPictureSourceParams
import app.pictureinpicture.Player
import app.pip2.RegionKind
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.audio.TeeAudioProcessor
import androidx.media3.exoplayer.source.ConcatenatingMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import kotlin.math.max
import kotlin.math.min

private const val TAG = "ExoPlayerPiPSource"

class ExoPlayerPipSource(private val context: Context) : Player {

    /**
     * Owns the external texture, the SurfaceTexture and Surface that feed it, and the draw data
     * built from them; release calls GLES20 directly, so it must run where a GL context is
     * current.
     */
    class GlDrawBundle : Releasable {
        val textureId = GlUtils.createExternalTexture()
        val surfaceTexture: SurfaceTexture
        val surface: Surface
        /**
         * Starts as the 4x4 identity, stored column-major as android.opengl.Matrix expects.
         */
        val transformMatrix = FloatArray(16).apply { Matrix.setIdentityM(this, 0) }

        /**
         * Stays null until something sets it, and createFrame builds nothing while it is null.
         */
        var frameSize: Size? = null

        var frame: PictureInPictureDrawData? = null
        /**
         * Cleared by ExoPlayerPipSource.prepare when an existing bundle is reused, which blocks
         * createFrame until it is set again.
         */
        var initialized: Boolean = false

        init {
            surfaceTexture = SurfaceTexture(textureId)
            surface = Surface(surfaceTexture)
            surfaceTexture.setOnFrameAvailableListener(FrameAvailableListener(this))
            GlUtils.checkGlError("Create GLDrawBundle")
        }

        /**
         * Builds draw data only once initialized is true and a frameSize is known; otherwise frame
         * keeps its previous value, which is null on a new bundle. For example, a 1280x720
         * frameSize gives a frame of width 1280 and height 720 on textureId.
         */
        fun createFrame() {
            if (initialized) {
                frameSize?.also {
                    frame = PictureInPictureDrawData(
                        textureId = textureId,
                        isTextureExternal = true,
                        textureMatrix = transformMatrix,
                        width = it.width,
                        height = it.height,
                    )
                }
            }
        }

        /**
         * Releases the Surface before the SurfaceTexture it wraps, then deletes the texture; the
         * bundle cannot be used afterwards, and ExoPlayerPipSource drops its reference.
         */
        override fun release() {
            val msg = "Release"
            Log.d(TAG, msg)
            LoggerHolder.logger?.log(TAG, msg)
            surface.release()
            surfaceTexture.release()
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        }
    }

    /**
     * Its uuid tags every delivered audio buffer, and getAudioInput returns it while the format
     * matches.
     */
    private val sinkInfo = AudioInput.Unset()

    /**
     * Set on each audio flush; false until the first flush, so no audio is delivered or advertised
     * before a format is reported.
     */
    private var formatMatches = false
    /**
     * Starts as an empty list rather than null, so the first prepare still calls prepareInputs;
     * null means the current playlist is already applied.
     */
    private var pendingInputs: List<PictureInPictureSourceParams>? = Collections.emptyList()
    /**
     * Playlist last handed to the player; release copies it back into pendingInputs so a later
     * prepare applies it again.
     */
    private var lastInputs: List<PictureInPictureSourceParams> = Collections.emptyList()

    private var frameSink: PacketSink? = null
    /**
     * Running timestamp for delivered audio, reset by open and advanced after each forwarded
     * buffer.
     */
    private var presentationTimeUs: Long = 0

    private var drawBundle: GlDrawBundle? = null

    private var exoPlayer: ExoPlayer? = null

    /**
     * A new list replaces any earlier pending one when no player exists yet.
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

    /**
     * Requires a non-null exoPlayer. Builds one progressive source per input URI, joins them in a
     * concatenating source, replaces the player's sources, sets the volume from the first input
     * and prepares the player.
     */
    private fun prepareInputs(inputs: List<PictureInPictureSourceParams>) {
        // Stays "?" when the package lookup throws.
        var versionName: String? = "?"
        try {
            val packageName = context.packageName
            versionName = context.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        val userAgent = "videoapp/$versionName (Linux;Android ${Build.VERSION.RELEASE}) AndroidXMedia3/1.4.1"
        val dataSourceFactory = DefaultDataSourceFactory(context, userAgent)
        val mediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
            .setContinueLoadingCheckIntervalBytes(1024 * 1024)
        val concatenatingMediaSource = ConcatenatingMediaSource()

        for (input in inputs) {
            val mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(input.uri))
            // Appended, so playback follows the order of inputs.
            concatenatingMediaSource.addMediaSource(mediaSource)
        }
        // Passing true resets the position, so a new playlist starts from its beginning.
        exoPlayer!!.setMediaSources(Collections.singletonList<MediaSource>(concatenatingMediaSource), true)
        lastInputs = inputs
        // Only the first input's volume counts, clamped to 0..1; for example 1.5 becomes 1 and
        // -0.2 becomes 0, and an empty playlist plays at 1.
        val volume = if (inputs.isEmpty()) 1f else max(0f, min(1f, inputs[0].playbackVolume))
        val msg = "Prepare player: volume = $volume, inputs = $inputs"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)
        setVolume(volume)
        exoPlayer!!.prepare()
    }


    /**
     * A repeat call keeps the existing bundle but clears its initialized flag, and the player is
     * built only once; any pending inputs are then applied.
     */
    override fun prepare() {
        Log.d(TAG, "Init")
        LoggerHolder.logger?.log(TAG, "Init")

        if (drawBundle == null) {
            drawBundle = GlDrawBundle()

        } else {
            Log.d(TAG, "Reset")
            LoggerHolder.logger?.log(TAG, "Reset")
            drawBundle!!.initialized = false
        }
        if (exoPlayer == null) {
            val renderersFactory = PipRenderersFactory(context, object : TeeAudioProcessor.AudioBufferSink {

                // Last reported channel count, which picks the conversion in handleBuffer; two
                // until the first flush.
                var channelCount = 2

                override fun flush(sampleRate: Int, channelCount: Int, encoding: Int) {
                    // Only 16-bit PCM at 48 kHz is forwarded to the sink
                    formatMatches = encoding == 2 && sampleRate == 48000
                    this.channelCount = channelCount
                }

                override fun handleBuffer(buffer: ByteBuffer) {
                    // Read once, so the whole buffer is converted with one count.
                    val channelCount = channelCount
                    // Dropped buffers do not advance presentationTimeUs.
                    if (frameSink == null || !formatMatches) return

                    // Reads from the start of the buffer whatever its incoming position.
                    buffer.rewind()

                    val tmpBuffer: ByteBuffer
                    if (channelCount == 2) {
                        // A channel count of 1 takes the mono path. For example, 960
                        // mono bytes (480 samples) become 1920 stereo bytes.
                        tmpBuffer = ByteBuffer.allocateDirect(buffer.limit())
                        tmpBuffer.put(buffer)
                    } else if (channelCount > 2) {
                        // Keep the first two channels of each interleaved frame
                        val frameBytes = 2 * channelCount
                        // With 6 channels, frameBytes is 12, so 1200 input bytes hold 100 frames
                        // and give 400 output bytes.
                        tmpBuffer = ByteBuffer.allocateDirect(buffer.limit() / frameBytes * 4)
                        while (buffer.remaining() >= frameBytes) {
                            val start = buffer.position()
                            tmpBuffer.putShort(buffer.getShort())
                            tmpBuffer.putShort(buffer.getShort())
                            // Skips the rest of the frame's channels.
                            buffer.position(start + frameBytes)
                        }
                    } else {
                        // Duplicate each sample to turn mono into interleaved stereo
                        tmpBuffer = ByteBuffer.allocateDirect(buffer.limit() * 2)
                        while (buffer.hasRemaining()) {
                            val sample = buffer.getShort()
                            tmpBuffer.putShort(sample)
                            tmpBuffer.putShort(sample)
                        }
                    }
                    // Rewinds so the sink reads the converted samples from position zero.
                    tmpBuffer.order(ByteOrder.nativeOrder()).rewind()
                    buffer.rewind()
                    frameSink!!.deliver(
                        sinkInfo.uuid,
                        SimpleAudioSamplesHolder(
                            Rational(presentationTimeUs, ParametersHolder.timeBase()),
                            tmpBuffer
                        )
                    )
                    // Advances by the duration RecordingParams derives from the converted buffer's
                    // size.
                    presentationTimeUs += RecordingParams.samplesToDurationNanos(tmpBuffer.limit())
                }
            })
            val player = ExoPlayer.Builder(context, renderersFactory)
                .setMediaSourceFactory(DefaultMediaSourceFactory(context, DefaultExtractorsFactory()))
                .build()
            exoPlayer = player

            // The bundle was created or kept above, so it is non-null here.
            val drawer = drawBundle!!
            val msg = "Setup player"
            Log.d(TAG, msg)
            LoggerHolder.logger?.log(TAG, msg)

            // Route the video output to the bundle's surface
            player.setVideoSurface(drawer.surface)
            // The listener gets the same bundle whose surface the player draws to.
            player.addListener(PlayerSizeListener(drawer))
        }
        // Applies a playlist set before the player existed, or the one release re-queued.
        pendingInputs?.let { inputs ->
            prepareInputs(inputs)
            pendingInputs = null
        }
    }

    override fun play() {
    }

    /**
     * Only clears playWhenReady; the playlist and position stay, so a later open resumes.
     */
    override fun stop() {
        Log.d(TAG, "Stop")
        LoggerHolder.logger?.log(TAG, "Stop")
        exoPlayer?.playWhenReady = false
    }

    override fun seekTo(positionMs: Long) {
        exoPlayer?.let { player ->
            player.seekTo(positionMs % player.duration)
        }
    }

    /**
     * Before prepare there is no player and the call has no effect.
     */
    override fun setVolume(volume: Float) {
        val msg = "setVolume = $volume"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)

        exoPlayer?.volume = volume
    }

    override fun pause() {
    }

    override fun getType(): RegionKind = RegionKind.EXTRA

    override fun getAudioInput(): AudioInput? =
        if (formatMatches) sinkInfo else null

    /**
     * Reports true whatever the player is doing.
     */
    override fun isPlaying(): Boolean = true

    /**
     * Without a player only the sink and start time are stored.
     */
    override fun open(frameSink: PacketSink?, presentationTimeUs: Long) {
        Log.d(TAG, "play")
        LoggerHolder.logger?.log(TAG, "play")

        this.frameSink = frameSink
        this.presentationTimeUs = presentationTimeUs
        exoPlayer?.run {
            pendingInputs?.let { inputs ->
                prepareInputs(inputs)
                pendingInputs = null
            }
            playWhenReady = true
        }
    }

    /**
     * Returns the frame the bundle last built, or null before the first one or after release.
     */
    override fun update(): PictureInPictureDrawData? = drawBundle?.frame

    /**
     * Releases the bundle before the player; a later prepare builds both anew.
     */
    override fun release() {
        drawBundle?.release()
        exoPlayer?.release()
        drawBundle = null
        exoPlayer = null
        // An applied playlist is re-queued so the next prepare restores it; a list still pending
        // is kept.
        if (pendingInputs == null) pendingInputs = lastInputs
    }
}
