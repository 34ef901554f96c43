package app.player2

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import android.view.Surface
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.source.j_2
import app.effects.model.SpeedTimedEffect
import app.effects.pool.EffectError
import app.effects.pool.PlayState
import app.gl2.GlUtils
import logging.LoggerHolder
import app.player.VideoDecoder
import app.player.VideoPlayer2
import app.playback.SegmentUtils
import app.video.resolution.Dimensions
import app.video.resolution.VideoRecordRange
import app.video.util.SegmentIndex
import com.fenriro.sdk.ve.media.DecodeParams
import effects.TimelineEffect
import java.io.IOException
import kotlin.math.abs
import kotlin.math.min
import s4.o_2
import s4.q
import s4.t_2
import s4.u_2
import s4.w
import v4.f0_2
import z4.l0_2

class ExoVideoPlayer(
    private val context: Context,
    private val durationHelper: SegmentIndex,
) : VideoPlayer2 {
    private var exoPlayer: l0_2? = null
    private var pipPlayer: EffectPlayerManager? = null
    private var musicPlayer: EffectPlayerManager? = null
    private var volume: Float = 0f
    private var playing: Boolean = false
    private var videoListener: VideoDecoder? = null
    private var textureId: Int = 0
    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null

    private var eventListener: VideoPlayer2.PlayerCallbacks? = null
    private val videoItems =
        ArrayList<VideoRecordRange>()
    private val audioItems =
        ArrayList<TimelineEffect>()

    private var surfaceSize: Size = Size(720, 1280)
    private val decodeParamsCache = LinkedHashMap<ParcelUuid, DecodeParams>()

    private val frameListener = FrameAvailableListener(this)

    private val playerListener: u_2.b_2 = object : u_2.b_2 {
        override fun f0(reason: Int, oldPosition: u_2.c_2, newPosition: u_2.c_2) {
            // дорожке нужно принудительно сказать, что пора начинать с начала
            if (reason == 0 && newPosition.b == 0) {
                musicPlayer?.restart()
                pipPlayer?.restart()
            }
        }

        override fun P(playbackParameters: t_2) {}

        override fun i0(mediaMetadata: q) {
            val message = "onMediaMetadataChanged = $mediaMetadata"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun w(state: Int) {
            // 4 - воспроизведение завершено
            if (state == 4) {
                // Companion players are stopped before FINISHED is reported.
                musicPlayer?.stop()
                pipPlayer?.stop()
            }
            val playState = when (state) {
                3 ->
                    PlayState.PLAYING
                4 ->
                    PlayState.FINISHED
                // State 1 sends no callback. Any state other than 1, 3 and 4 is reported as
                // LOADING.
                1 -> null
                else -> PlayState.LOADING
            }
            if (playState != null) {
                eventListener?.onSegmentEnd(playState)
            }
        }

        override fun E(isLoading: Boolean) {
            val message = "onIsLoadingChanged = $isLoading"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun s(playbackSuppressionReason: Int) {
            val message = "onPlaybackSuppressionReasonChanged = $playbackSuppressionReason"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            val message = "onRepeatModeChanged = $repeatMode"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun e0(error: ExoPlaybackException) {
            eventListener?.let { listener ->
                val effectError = when (error.f) {
                    0 -> EffectError.Source(error.a(), (error.cause as IOException).message)
                    1 -> EffectError.Renderer(error.a(), (error.cause as Exception).message)
                    2 -> EffectError.Unexpected(error.a(), (error.cause as RuntimeException).message)
                    3 -> EffectError.Remote(error.a(), error.message)
                    else -> EffectError.Unknown(error.a(), error.message)
                }
                // The retry call below runs whether or not a listener is set.
                listener.onSegmentStart(effectError)
            }
            // Повторная попытка
            exoPlayer?.F()
        }

        override fun L(isPlaying: Boolean) {
            val message = "onIsPlayingChanged = $isPlaying"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun b0(volume: Float) {
            val message = "onVolumeChanged = $volume"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun T(timeline: w, reason: Int) {}

        override fun C(width: Int, height: Int) {
            val message = "onSurfaceSizeChanged = $width x $height"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }
    }

    /**
     * True only when the clip's segment start plus its offset reaches
     * durationHelper.totalDuration; false when there is no player. With segments of 3000 and 2000
     * ms, clip (1, 2000) gives 3000 + 2000 >= 5000.
     */
    override val isPlaying: Boolean
        get() {
            return getClip()?.let {
                durationHelper.getSegmentStartMs(it.width) + it.height >=
                        durationHelper.totalDuration
            } ?: false
        }

    override fun setTracks(tracks: List<TimelineEffect>) {
        audioItems.clear()
        audioItems.addAll(tracks)

        // A manager is created, prepared and stored when musicPlayer is null. Otherwise the
        // existing one is re-prepared.
        musicPlayer?.prepare(audioItems)
            ?: EffectPlayerManager(context, "Music").apply {
                prepare(audioItems)
                musicPlayer = this
            }

        // Music starts at the absolute timeline position, and only while playback is on and there
        // are tracks.
        if (audioItems.isNotEmpty() && playing) {
            musicPlayer?.startFrom(getTotalPositionMs())
        }
    }

    override fun addTrack(track: TimelineEffect) {
        musicPlayer?.let { musicPlayer ->
            val message = "updateAudioPlayerEffect = $track"
            Log.d(musicPlayer.tag, message)
            LoggerHolder.logger?.log(musicPlayer.tag, message)
            // Only a player already open for the track's uuid is updated. An unknown track is
            // neither added nor reported.
            musicPlayer.players.firstOrNull { it.sessionUuid == track.uuid }
                ?.setScalingMode(track)
        }
    }

    override fun setVolume(volume: Float) {
        // Out-of-range input is clamped, so 1.3 becomes 1.0 and -0.2 becomes 0. The clamped value
        // is stored for players created later.
        val clamp = volume.coerceIn(0f, 1f)
        exoPlayer?.O(clamp)
        this.volume = clamp
    }

    override fun setLooping(loop: Boolean) {
        val message = "play repeat = $loop"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        // This also turns playback on and starts music and PIP at the current timeline position.
        playing = true
        exoPlayer?.apply {
            // 2 - повтор всего списка, 0 - без повтора
            M(if (loop) 2 else 0)
            K(true)
            musicPlayer?.startFrom(getTotalPositionMs())
            pipPlayer?.startFrom(getTotalPositionMs())
        }
    }

    override fun seekTo(position: Int) {
        musicPlayer?.players?.forEach { it.onSeek(position) }
        pipPlayer?.players?.forEach { it.onSeek(position) }
        exoPlayer?.u()
    }

    override fun setClip(timeBundle: Dimensions, isPlaying: Boolean) {
        exoPlayer?.e(timeBundle.width, timeBundle.height.toLong())
        if (isPlaying) {
            exoPlayer?.K(false)
        }
        // Music and PIP seek to the absolute timeline position, the segment start plus the
        // in-segment offset. Segment 1 starting at 3000 ms with offset 400 gives 3400.
        pipPlayer?.let { pip ->
            val startTime =
                durationHelper.getSegmentStartMs(
                    timeBundle.width
                ) + timeBundle.height
            pip.players.forEach {
                it.seekTo(startTime)
            }
        }
        musicPlayer?.let { music ->
            val startTime =
                durationHelper.getSegmentStartMs(
                    timeBundle.width
                ) + timeBundle.height
            music.players.forEach {
                it.seekTo(startTime)
            }
        }
    }

    override fun setSize(size: Size) {
        surfaceSize = size
        // A SurfaceTexture that already exists gets the new buffer size now. One made later reads
        // surfaceSize when it is created.
        surfaceTexture?.setDefaultBufferSize(surfaceSize.width, surfaceSize.height)
        updateDecodeParams()
    }

    override fun getClip(): Dimensions? {
        return exoPlayer?.let { player ->
            val segmentIndex = player.u()
            val clipPosition = player.currentPosition
            val range = videoItems.getOrNull(player.u())
            // The in-segment position is capped at the current range's playToMs (4200 becomes 4000
            // when playToMs is 4000). An index outside videoItems caps it at 0.
            val finalPosition = min(clipPosition, range?.playToMs ?: 0L).toInt()
            Dimensions(segmentIndex, finalPosition)
        }
    }

    override fun setMuted(enabled: Boolean) {
        val message = "setSpeedEnabled = $enabled"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        // This toggles speed effects. When they are off, applySpeed forces the speed back to 1.
        speedEnabled = enabled
        applySpeed()
    }

    override fun setOverlays(speedEffects: ArrayList<SpeedTimedEffect>) {
        this.speedEffects = speedEffects
        applySpeed()
    }

    override fun buildSegments(
        segments: List<VideoRecordRange>,
        seekPosition: Dimensions?
    ): List<LongRange> {
        val message =
            "putVideoRanges, count = ${segments.size}, seekPosition = $seekPosition, isVideoPlaying = $playing"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        val exoPlayer = exoPlayer
        if (exoPlayer == null) {
            Log.d(TAG, "Player is not prepared!")
            LoggerHolder.logger?.log(TAG, "Player is not prepared!")
            // Returns no ranges when setStateListener has not created a player, or after
            // setErrorListener released it.
            return emptyList()
        }
        // Speed is reset to 1 before the sources are rebuilt. applySpeed sets it again on its next
        // call.
        playbackSpeed = 1f
        exoPlayer.L(t_2(playbackSpeed))
        durationHelper.setDurations(segments)

        // requireNotNull throws unless the calling thread has a Looper. Frame callbacks are
        // delivered on that thread.
        surfaceTexture?.setOnFrameAvailableListener(frameListener, Handler(requireNotNull(Looper.myLooper())))
        videoItems.clear()
        videoItems.addAll(segments)
        val isEnded = (getTotalPositionMs() >= SegmentUtils.totalDuration(segments))

        val dataSourceFactory = androidx.media3.exoplayer.source.e_2(x4.g_2.a_2(context), m5.k_2())
        val concatenatingSource = androidx.media3.exoplayer.source.d_2()
        for (range in segments) {
            // Границы клипа в микросекундах
            val clippingBuilder = o_2.b_2.a_2()
            val startUs = f0_2.D(range.playFromMs)
            v4.a_2.b(startUs >= 0L)
            clippingBuilder.a = startUs
            val endUs = f0_2.D(range.playToMs)
            v4.a_2.b(endUs == Long.MIN_VALUE || endUs >= 0L)
            clippingBuilder.b = endUs
            val clipping = o_2.b_2(clippingBuilder)

            val mediaItemBuilder = o_2.a_2()
            mediaItemBuilder.b = range.sourceUri
            mediaItemBuilder.d = o_2.b_2.a_2(clipping)
            val mediaItem = mediaItemBuilder.a()
            val mediaSource: j_2 = dataSourceFactory.c(mediaItem)
            synchronized(concatenatingSource) {
                // Sources are always appended at the end, so their order matches segments and
                // videoItems. getClip and updateDecodeParams index videoItems with the player's
                // segment index.
                concatenatingSource.z(concatenatingSource.k.size, mediaSource)
            }
        }
        exoPlayer.W()
        exoPlayer.J(listOf(concatenatingSource), isEnded)
        exoPlayer.K(playing)
        // Only ranges with a PIP uri produce a segment. Each one carries its range's timeline
        // start from durationHelper, which setDurations has just refreshed above, so PIP audio
        // lines up with the video.
        val buildAudioSegments = videoItems.mapIndexedNotNull { index, range ->
            if (range.pipUri != Uri.EMPTY) {
                AudioSegment(
                    range.pipVolume,
                    range.playFromMs,
                    range.playToMs - range.playFromMs,
                    durationHelper.getSegmentStartMs(index),
                    range.pipUri,
                    range.mediaId
                )
            } else {
                null
            }
        }
        pipPlayer?.prepare(buildAudioSegments)
            ?: EffectPlayerManager(context, "PIP").apply {
                prepare(buildAudioSegments)
                pipPlayer = this
            }

        pipPlayer?.setSpeed(playbackSpeed)
        if (pipPlayer != null && playing) {
            pipPlayer?.startFrom(getTotalPositionMs())
        }
        if (exoPlayer.c()) {
            musicPlayer?.startFrom(getTotalPositionMs())
        }

        seekPosition?.let { setClip(it, false) }

        return segments.map { range ->
            range.playFromMs..range.playToMs
        }
    }

    override fun setStateListener(videoListener: VideoDecoder) {
        Log.d("ExoPlayerImpl", "init")
        LoggerHolder.logger?.log("ExoPlayerImpl", "init")
        this.videoListener = videoListener

        // The previous player, surface texture and surface are released before new ones are made.
        // Texture id 0 is what gets deleted on the first call.
        exoPlayer?.G()

        surfaceTexture?.release()
        surface?.release()

        GlUtils.deleteTextures(textureId)
        textureId = GlUtils.createTexture()
        surfaceTexture = SurfaceTexture(textureId)
            .apply { setDefaultBufferSize(surfaceSize.width, surfaceSize.height) }
        surface = Surface(surfaceTexture)

        val trackSelector = i5.n_2(context, i5.a_2.b_2())

        val renderersFactory = z4.k_2(context)
        renderersFactory.c = true

        // The literal pairs and names mirror the load-control arguments on the next line: 5000 ms
        // minimum, 60000 ms maximum, 1000 ms to start and after rebuffer, and 1000 ms back buffer.
        z4.i_2.j(1000, 0, "bufferForPlaybackMs", "0")
        z4.i_2.j(1000, 0, "bufferForPlaybackAfterRebufferMs", "0")
        z4.i_2.j(5000, 1000, "minBufferMs", "bufferForPlaybackMs")
        z4.i_2.j(5000, 1000, "minBufferMs", "bufferForPlaybackAfterRebufferMs")
        z4.i_2.j(60000, 5000, "maxBufferMs", "minBufferMs")
        z4.i_2.j(1000, 0, "backBufferDurationMs", "0")
        val loadControl = z4.i_2(j5.f_2(), 5000, 60000, 1000, 1000, true, 1000, false)

        val playerBuilder = z4.l_2.b_2(context, renderersFactory)
        v4.a_2.f(!playerBuilder.s)
        playerBuilder.e = z4.s_2(trackSelector)
        v4.a_2.f(!playerBuilder.s)
        playerBuilder.f = z4.r(loadControl)

        val player = playerBuilder.a()
        player.F()
        player.M(0)
        val outputSurface = surface
        player.W()
        player.H()
        player.N(outputSurface)
        // -1 - размер поверхности неизвестен, 0 - поверхности нет
        val reportedSize = if (outputSurface != null) -1 else 0
        player.E(reportedSize, reportedSize)
        // Volume and the playing flag are stored in fields so that a newly created player picks up
        // values set before it existed.
        player.O(volume)
        player.l.a(playerListener)
        player.K(playing)
        player.d(0L)

        this.exoPlayer = player
    }

    override fun setProgressListener(progressListener: VideoPlayer2.PlayerCallbacks) {
        eventListener = progressListener
    }

    override fun setErrorListener(action: () -> Unit) {
        Log.d(TAG, "Release")
        LoggerHolder.logger?.log(TAG, "Release")
        // The flag is cleared first so that nothing restarts while teardown runs. The music
        // manager is kept but prepared with no tracks.
        playing = false
        exoPlayer?.G()
        setTracks(emptyList())
        exoPlayer = null
        // The GL texture is deleted before the SurfaceTexture and Surface built on it are
        // released. The caller's action always runs last.
        GlUtils.deleteTextures(textureId)
        surfaceTexture?.release()
        surfaceTexture = null
        surface?.release()
        surface = null
        action()
    }

    /**
     * Текущая скорость по клипу
     */
    private var playbackSpeed = 1f

    /**
     * Эффекты скорости
     */
    private var speedEffects: Iterable<SpeedTimedEffect> = emptyList()

    /**
     * Управление скоростью
     */
    private var speedEnabled = true

    private fun applySpeed() {
        if (!speedEnabled) {
            if (playbackSpeed != 1f) {
                playbackSpeed = 1f
                exoPlayer?.L(t_2(playbackSpeed))
                pipPlayer?.setSpeed(playbackSpeed)
            }
            return
        }
        // Without a player there is no clip position, and the current speed is left as it is.
        val clip = getClip() ?: return
        var newPlaybackSpeed = 1f
        // Every matching effect overwrites the speed, so where effects overlap the last one in the
        // list wins. With no match the speed returns to 1.
        speedEffects.forEach { timedEffect ->
            if (timedEffect.containsPosition(clip)) {
                newPlaybackSpeed = timedEffect.speed
            }
        }
        // Changes of 0.1 or less are ignored, so a move from 1.0 to 1.05 keeps 1.0 while 1.0 to
        // 2.0 is applied.
        if (abs(newPlaybackSpeed - playbackSpeed) > 0.1f) {
            playbackSpeed = newPlaybackSpeed
            exoPlayer?.L(t_2(playbackSpeed))
            pipPlayer?.setSpeed(playbackSpeed)
        }
    }

    override fun pause() {
        playing = false
        val message = "pause playing = ${exoPlayer?.c() ?: false}"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        musicPlayer?.stop()
        pipPlayer?.stop()
        // IDLE is reported only when a player exists, but the playing flag is cleared either way,
        // so a later buildSegments will not autostart.
        exoPlayer?.apply {
            K(false)
            eventListener?.onSegmentEnd(PlayState.IDLE)
        }
    }

    private fun updateDecodeParams() {
        // Does nothing without a player or when the player's segment index has no matching range.
        val videoRange = exoPlayer?.let { videoItems.getOrNull(it.u()) } ?: return
        val cachedDecodeParams = decodeParamsCache[videoRange.mediaId]
        val drawParams = videoRange.drawParams

        if (cachedDecodeParams != null) {
            // Update output size and crop rect if needed
            if (surfaceSize != cachedDecodeParams.q) {
                cachedDecodeParams.q = surfaceSize
                cachedDecodeParams.b()
            }
            cachedDecodeParams.d(drawParams)
            cachedDecodeParams.a(videoRange.rotation.angle)
        } else {
            val srcUri = videoRange.sourceUri
            // Формат первой видеодорожки источника
            var format: MediaFormat? = null
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(context, srcUri, null)
                for (index in 0 until extractor.trackCount) {
                    val trackFormat = extractor.getTrackFormat(index)
                    val mime = trackFormat.getString("mime") ?: ""
                    if (mime.startsWith("video/")) {
                        format = trackFormat
                        break
                    }
                }
            } catch (e: IOException) {
                // With no video track or an unreadable source nothing is cached, so the next call
                // tries again.
                format = null
            } finally {
                // The extractor is released on both success and failure.
                extractor.release()
            }
            if (format != null) {
                decodeParamsCache[videoRange.mediaId] =
                    DecodeParams(format, drawParams, surfaceSize)
                        .apply {
                            a(videoRange.rotation.angle)
                        }
            }
        }
    }

    private fun getTotalPositionMs(): Long {
        val player = exoPlayer ?: return 0L
        val duration = SegmentUtils.totalDuration(videoItems.take(player.u()))
        return duration + player.currentPosition
    }

    override fun rewind() {
        val message = "rewind"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        exoPlayer?.e(0, 0L)
        musicPlayer?.restart()
        pipPlayer?.restart()
    }

    companion object {
        @Suppress("PrivatePropertyName")
        private const val TAG = "ExoPlayerImpl"
    }
}
