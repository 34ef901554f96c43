/*
 * Plays an edited sequence of video clips through ExoPlayer into a SurfaceTexture backed by an
 * external GL texture. It keeps two side EffectPlayerManager instances aligned to the same
 * timeline: one for music tracks and one for the extra audio of each clip. initialize creates the
 * texture, surface and player; buildSegments then loads the clips as one concatenated, clipped
 * source and rebuilds the extra-audio player; release tears everything down. Positions move
 * between a per-clip form (a Dimensions whose width is the item index and height the offset in the
 * item) and a total form in milliseconds across all clips. The playing flag keeps the wanted play
 * state across rebuilds, and the listener forwards state changes, errors and automatic
 * transitions.
 */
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
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ConcatenatingMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.extractor.DefaultExtractorsFactory
import app.effects.model.SpeedTimedEffect
import app.effects.pool.EffectError
import app.effects.pool.PlayState
import app.gl2.GlUtils
import logging.LoggerHolder
import app.player.VideoDecoder
import app.player.VideoPlayer2
import app.playback.totalDuration
import app.video.resolution.Dimensions
import app.video.resolution.VideoRecordRange
import app.video.util.SegmentIndex
import com.fenriro.sdk.ve.media.DecodeParams
import effects.TimelineEffect
import java.io.IOException
import kotlin.math.abs
import kotlin.math.min

/**
 * durationHelper must be given the current segments, which buildSegments does, before its
 * sumBefore and total values match the player's items.
 */
class ExoVideoPlayer(
    private val context: Context,
    private val durationHelper: SegmentIndex,
) : VideoPlayer2 {
    /**
     * Null until initialize runs and again after release; every call guards with ?. so methods
     * called in those windows do nothing to the player.
     */
    var exoPlayer: ExoPlayer? = null
    private var pipPlayer: EffectPlayerManager? = null
    private var musicPlayer: EffectPlayerManager? = null
    /**
     * Kept so that a volume set before initialize is applied to the new player there; after
     * setVolume it always lies in 0..1.
     */
    private var volume: Float = 0f
    /**
     * Wanted play state, separate from the player's own playWhenReady: initialize and
     * buildSegments copy it onto the player, and it decides whether side players are started from
     * the current position.
     */
    private var playing: Boolean = false
    var videoListener: VideoDecoder? = null
    var textureId: Int = 0
    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null

    private var eventListener: VideoPlayer2.PlayerCallbacks? = null
    /**
     * Order matches the player's media item indices, since buildSegments adds one clipped source
     * per range in list order; getClip, updateDecodeParams and getTotalPositionMs index into it
     * with currentMediaItemIndex.
     */
    val videoItems =
        ArrayList<VideoRecordRange>()
    private val audioItems =
        ArrayList<TimelineEffect>()

    /**
     * Default buffer size for the surface texture; setSize replaces it and initialize applies it
     * to each new texture.
     */
    private var surfaceSize: Size = Size(720, 1280)
    /**
     * Keyed by mediaId, so clips sharing a mediaId share one DecodeParams and later calls only
     * adjust its size, crop and rotation.
     */
    val decodeParamsCache = LinkedHashMap<ParcelUuid, DecodeParams>()

    /**
     * Attached to the surface texture in buildSegments, not in initialize.
     */
    private val frameListener = FrameAvailableListener(this)

    private val playerListener: Player.Listener = object : Player.Listener {
        // Reason 0 is an automatic transition, and reaching index 0 that way means the list has
        // looped, so the side players are rewound to start again with it.
        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            // дорожке нужно принудительно сказать, что пора начинать с начала
            if (reason == 0 && newPosition.mediaItemIndex == 0) {
                musicPlayer?.restart()
                pipPlayer?.restart()
            }
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            val message = "onMediaMetadataChanged = $mediaMetadata"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }

        // Maps ExoPlayer states: 3 (ready) to PLAYING, 4 (ended) to FINISHED, and 2 (buffering) or
        // any other value to LOADING; 1 (idle) sends no callback. On end, the side players are
        // stopped before the callback fires.
        override fun onPlaybackStateChanged(state: Int) {
            // 4 - воспроизведение завершено
            if (state == 4) {
                musicPlayer?.stop()
                pipPlayer?.stop()
            }
            val playState = when (state) {
                3 ->
                    PlayState.PLAYING
                4 ->
                    PlayState.FINISHED
                1 -> null
                else -> PlayState.LOADING
            }
            if (playState != null) {
                eventListener?.onPlayStateChanged(playState)
            }
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
            val message = "onIsLoadingChanged = $isLoading"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
            val message = "onPlaybackSuppressionReasonChanged = $playbackSuppressionReason"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            val message = "onRepeatModeChanged = $repeatMode"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }

        // Error type 0 is source, 1 renderer, 2 unexpected and 3 remote; for the first three the
        // message comes from the cause cast to the matching type. After reporting, prepare is
        // called again so the player leaves the error state and retries the same sources.
        override fun onPlayerError(error: PlaybackException) {
            error as ExoPlaybackException
            eventListener?.let { listener ->
                val effectError = when (error.type) {
                    0 -> EffectError.CodedError.Source(error.errorCodeName, (error.cause as IOException).message)
                    1 -> EffectError.CodedError.Renderer(error.errorCodeName, (error.cause as Exception).message)
                    2 -> EffectError.CodedError.Unexpected(error.errorCodeName, (error.cause as RuntimeException).message)
                    3 -> EffectError.CodedError.Remote(error.errorCodeName, error.message)
                    else -> EffectError.CodedError.Other(error.errorCodeName, error.message)
                }
                listener.onError(effectError)
            }
            // Повторная попытка
            exoPlayer?.prepare()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            val message = "onIsPlayingChanged = $isPlaying"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun onVolumeChanged(volume: Float) {
            val message = "onVolumeChanged = $volume"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

        override fun onSurfaceSizeChanged(width: Int, height: Int) {
            val message = "onSurfaceSizeChanged = $width x $height"
            Log.d("ExoPlayerImpl", message)
            LoggerHolder.logger?.log(TAG, message)
        }
    }

    /**
     * Returns true only when the total position has reached durationHelper.total; that position is
     * sumBefore of the clip's width (item index) plus its height (offset). Example: sumBefore
     * 4000, offset 1000 and total 5000 give true. With no player it returns false.
     */
    override fun isPlaying(): Boolean {
            return getClip()?.let {
                durationHelper.sumBefore(it.width) + it.height >=
                        durationHelper.total
            } ?: false
        }

    /**
     * Replaces the track list and reuses the existing music manager or creates one named "Music".
     * When playing with tracks present, the music starts from the current total position so it
     * lines up with the video.
     */
    override fun setTracks(tracks: List<TimelineEffect>) {
        audioItems.clear()
        audioItems.addAll(tracks)

        musicPlayer?.prepare(audioItems)
            ?: EffectPlayerManager(context, "Music").apply {
                prepare(audioItems)
                musicPlayer = this
            }

        if (audioItems.isNotEmpty() && playing) {
            musicPlayer?.startFrom(getTotalPositionMs())
        }
    }

    /**
     * Only the first music player whose sessionUuid equals the track's uuid is updated; with no
     * match or no manager nothing happens.
     */
    override fun updateTrack(track: TimelineEffect) {
        musicPlayer?.let { musicPlayer ->
            val message = "updateAudioPlayerEffect = $track"
            Log.d(musicPlayer.getTag(), message)
            LoggerHolder.logger?.log(musicPlayer.getTag(), message)
            musicPlayer.players.firstOrNull { it.sessionUuid == track.uuid }
                ?.updateEffect(track)
        }
    }

    /**
     * Values outside 0..1 are clamped, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.
     */
    override fun setVolume(volume: Float) {
        val clamp = volume.coerceIn(0f, 1f)
        exoPlayer?.volume = clamp
        this.volume = clamp
    }

    /**
     * The side players start from the total position read at this moment. With no player, neither
     * the side players nor the repeat mode change, but playing is still set so a later initialize
     * picks it up.
     */
    override fun play(loop: Boolean) {
        val message = "play repeat = $loop"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        playing = true
        exoPlayer?.apply {
            // 2 - повтор всего списка, 0 - без повтора
            repeatMode = if (loop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
            playWhenReady = true
            musicPlayer?.startFrom(getTotalPositionMs())
            pipPlayer?.startFrom(getTotalPositionMs())
        }
    }

    override fun onTimelineTick(position: Int) {
        musicPlayer?.players?.forEach { it.onTimelineTick(position) }
        pipPlayer?.players?.forEach { it.onTimelineTick(position) }
        exoPlayer?.currentMediaItemIndex
    }

    override fun setClip(timeBundle: Dimensions, isPlaying: Boolean) {
        // width selects the media item and height the position in ms inside it.
        exoPlayer?.seekTo(timeBundle.width, timeBundle.height.toLong())
        // A true isPlaying turns playWhenReady off; the playing field itself is left unchanged.
        if (isPlaying) {
            exoPlayer?.playWhenReady = false
        }
        // Side players work in total time, so the item index is turned into a total offset with
        // sumBefore before each one is seeked.
        pipPlayer?.let { pip ->
            val startTime =
                durationHelper.sumBefore(
                    timeBundle.width
                ) + timeBundle.height
            pip.players.forEach {
                it.seekTo(startTime.toLong())
            }
        }
        musicPlayer?.let { music ->
            val startTime =
                durationHelper.sumBefore(
                    timeBundle.width
                ) + timeBundle.height
            music.players.forEach {
                it.seekTo(startTime.toLong())
            }
        }
    }

    override fun setSize(size: Size) {
        surfaceSize = size
        surfaceTexture?.setDefaultBufferSize(surfaceSize.width, surfaceSize.height)
        updateDecodeParams()
    }

    /**
     * The offset is capped at the current range's playToMs, or at 0 when the index has no range.
     * Example: position 7200 with playToMs 7000 yields 7000.
     */
    override fun getClip(): Dimensions? {
        return exoPlayer?.let { player ->
            val segmentIndex = player.currentMediaItemIndex
            val clipPosition = player.currentPosition
            val range = videoItems.getOrNull(player.currentMediaItemIndex)
            val finalPosition = min(clipPosition, range?.playToMs ?: 0L).toInt()
            Dimensions(segmentIndex, finalPosition)
        }
    }

    /**
     * Turns speed effects on or off: false makes applySpeed force speed 1, and true lets
     * speedEffects apply again at the current clip.
     */
    override fun setMuted(enabled: Boolean) {
        val message = "setSpeedEnabled = $enabled"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        speedEnabled = enabled
        applySpeed()
    }

    /**
     * Stored, then applied at once; later position changes take effect only when applySpeed is
     * called again.
     */
    override fun setOverlays(speedEffects: ArrayList<SpeedTimedEffect>) {
        this.speedEffects = speedEffects
        applySpeed()
    }

    override fun buildSegments(
        segments: List<VideoRecordRange>,
        seekPosition: Dimensions?
    ): List<LongRange> {
        // Rebuilds the whole playlist in this order: speed reset to 1, durations fed to
        // durationHelper, items replaced, sources set, extra audio rebuilt, then the optional
        // seek. Returns each range's playFromMs..playToMs in input order.
        val message =
            "putVideoRanges, count = ${segments.size}, seekPosition = $seekPosition, isVideoPlaying = $playing"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        val exoPlayer = exoPlayer
        if (exoPlayer == null) {
            Log.d(TAG, "Player is not prepared!")
            LoggerHolder.logger?.log(TAG, "Player is not prepared!")
            // Returns no ranges when initialize has not created a player, or after
            // release has freed it.
            return emptyList()
        }
        playbackSpeed = 1f
        exoPlayer.playbackParameters = PlaybackParameters(playbackSpeed)
        durationHelper.setDurations(segments)

        // requireNotNull throws when called from a thread without a Looper; frame callbacks are
        // delivered on the caller's Looper.
        surfaceTexture?.setOnFrameAvailableListener(frameListener, Handler(requireNotNull(Looper.myLooper())))
        videoItems.clear()
        videoItems.addAll(segments)
        // Uses the player's index and position from before the new sources are set, measured
        // against the new items. When true, setMediaSources resets the position to the start;
        // otherwise the current position is kept.
        val isEnded = (getTotalPositionMs() >= segments.totalDuration())

        val dataSourceFactory = DefaultMediaSourceFactory(DefaultDataSource.Factory(context), DefaultExtractorsFactory())
        val concatenatingSource = ConcatenatingMediaSource()
        for (range in segments) {
            // Границы клипа в микросекундах
            val clippingBuilder = MediaItem.ClippingConfiguration.Builder()
            clippingBuilder.setStartPositionMs(range.playFromMs)
            clippingBuilder.setEndPositionMs(range.playToMs)
            val clipping = clippingBuilder.build()

            val mediaItemBuilder = MediaItem.Builder()
            mediaItemBuilder.setUri(range.sourceUri)
            mediaItemBuilder.setClippingConfiguration(clipping)
            val mediaItem = mediaItemBuilder.build()
            val mediaSource: MediaSource = dataSourceFactory.createMediaSource(mediaItem)
            synchronized(concatenatingSource) {
                concatenatingSource.addMediaSource(concatenatingSource.size, mediaSource)
            }
        }
        exoPlayer.setMediaSources(listOf<MediaSource>(concatenatingSource), isEnded)
        exoPlayer.playWhenReady = playing
        // Only ranges with an extra audio uri get a source. Each one is placed at sumBefore(index)
        // on the total timeline and lasts playToMs - playFromMs, e.g. 2000 to 5000 gives 3000 ms.
        val buildAudioSegments = videoItems.mapIndexedNotNull { index, range ->
            if (range.additionalAudioSourceUri != Uri.EMPTY) {
                ExoPlayerAdditionalAudioSource(
                    range.additionalAudioSourceVolume,
                    range.playFromMs,
                    range.playToMs - range.playFromMs,
                    durationHelper.sumBefore(index).toLong(),
                    range.additionalAudioSourceUri,
                    range.mediaId
                )
            } else {
                null
            }
        }
        // Reuses the PIP manager or creates one, so from here on pipPlayer is non-null.
        pipPlayer?.prepare(ArrayList(buildAudioSegments))
            ?: EffectPlayerManager(context, "PIP").apply {
                prepare(ArrayList(buildAudioSegments))
                pipPlayer = this
            }

        pipPlayer?.setSpeed(playbackSpeed)
        if (pipPlayer != null && playing) {
            pipPlayer?.startFrom(getTotalPositionMs())
        }
        // Music restarts only when the player will play, which is when playing was true at the
        // line above.
        if (exoPlayer.playWhenReady) {
            musicPlayer?.startFrom(getTotalPositionMs())
        }

        // Passing false keeps playWhenReady as set above.
        seekPosition?.let { setClip(it, false) }

        return segments.map { range ->
            range.playFromMs..range.playToMs
        }
    }

    /**
     * Can be called again: the previous player, surface texture, surface and GL texture are freed
     * first, then a fresh texture id is created. Must run before buildSegments, which returns an
     * empty list without a player.
     */
    override fun initialize(videoListener: VideoDecoder) {
        Log.d("ExoPlayerImpl", "init")
        LoggerHolder.logger?.log("ExoPlayerImpl", "init")
        this.videoListener = videoListener

        exoPlayer?.release()

        surfaceTexture?.release()
        surface?.release()

        GlUtils.deleteTexture(textureId)
        textureId = GlUtils.createExternalTexture()
        surfaceTexture = SurfaceTexture(textureId)
            .apply { setDefaultBufferSize(surfaceSize.width, surfaceSize.height) }
        surface = Surface(surfaceTexture)

        val trackSelector = DefaultTrackSelector(context, AdaptiveTrackSelection.Factory())

        val renderersFactory = DefaultRenderersFactory(context)
        renderersFactory.setEnableDecoderFallback(true)

        // Buffers at least 5000 ms and at most 60000 ms, starts or resumes after 1000 ms, and
        // keeps 1000 ms behind the position without snapping back to a keyframe.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(5000, 60000, 1000, 1000)
            .setPrioritizeTimeOverSizeThresholds(true)
            .setBackBuffer(1000, false)
            .build()

        val playerBuilder = ExoPlayer.Builder(context, renderersFactory)
        playerBuilder.setTrackSelector(trackSelector)
        playerBuilder.setLoadControl(loadControl)

        val player = playerBuilder.build()
        // Prepared with no media yet; buildSegments supplies the sources later.
        player.prepare()
        player.repeatMode = Player.REPEAT_MODE_OFF
        val outputSurface = surface
        player.setVideoSurface(outputSurface)
        // A volume and play state set before initialize carry over to the new player.
        player.volume = volume
        player.addListener(playerListener)
        player.playWhenReady = playing
        player.seekTo(0L)

        this.exoPlayer = player
    }

    override fun setProgressListener(progressListener: VideoPlayer2.PlayerCallbacks) {
        eventListener = progressListener
    }

    /**
     * playing is cleared before setTracks so the emptied music manager is not started again. The
     * callback runs last, after every resource is freed.
     */
    override fun release(action: () -> Unit) {
        Log.d(TAG, "Release")
        LoggerHolder.logger?.log(TAG, "Release")
        playing = false
        exoPlayer?.release()
        setTracks(emptyList())
        exoPlayer = null
        GlUtils.deleteTexture(textureId)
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

    /**
     * The last matching effect in the list wins. The speed is pushed to the player and PIP only
     * when it differs from the current one by more than 0.1. Example: at current 1.0, an effect of
     * 1.05 gives no change, while 2.0 is applied. Music is not given the speed.
     */
    fun applySpeed() {
        if (!speedEnabled) {
            if (playbackSpeed != 1f) {
                playbackSpeed = 1f
                exoPlayer?.playbackParameters = PlaybackParameters(playbackSpeed)
                pipPlayer?.setSpeed(playbackSpeed)
            }
            return
        }
        // Without a player there is no clip, and the speed stays as it was.
        val clip = getClip() ?: return
        var newPlaybackSpeed = 1f
        speedEffects.forEach { timedEffect ->
            if (timedEffect.containsPosition(clip)) {
                newPlaybackSpeed = timedEffect.speed
            }
        }
        if (abs(newPlaybackSpeed - playbackSpeed) > 0.1f) {
            playbackSpeed = newPlaybackSpeed
            exoPlayer?.playbackParameters = PlaybackParameters(playbackSpeed)
            pipPlayer?.setSpeed(playbackSpeed)
        }
    }

    /**
     * The IDLE callback is sent only when a player exists; the side players stop either way.
     */
    override fun pause() {
        playing = false
        val message = "pause playing = ${exoPlayer?.playWhenReady ?: false}"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        musicPlayer?.stop()
        pipPlayer?.stop()
        exoPlayer?.apply {
            playWhenReady = false
            eventListener?.onPlayStateChanged(PlayState.IDLE)
        }
    }

    /**
     * Works only on the clip at the current item index; other clips get their params only when
     * they are current during a later call.
     */
    fun updateDecodeParams() {
        val videoRange = exoPlayer?.let { videoItems.getOrNull(it.currentMediaItemIndex) } ?: return
        val cachedDecodeParams = decodeParamsCache[videoRange.mediaId]
        val drawParams = videoRange.drawParams

        if (cachedDecodeParams != null) {
            // Update output size and crop rect if needed
            if (surfaceSize != cachedDecodeParams.targetSize) {
                cachedDecodeParams.targetSize = surfaceSize
                cachedDecodeParams.updateMatrices()
            }
            cachedDecodeParams.setCrop(drawParams)
            cachedDecodeParams.setRotation(videoRange.rotation.angle)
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
                // A failed read leaves no cache entry, so the next call tries the source again.
                format = null
            } finally {
                extractor.release()
            }
            if (format != null) {
                decodeParamsCache[videoRange.mediaId] =
                    DecodeParams(format, drawParams, surfaceSize)
                        .apply {
                            setRotation(videoRange.rotation.angle)
                        }
            }
        }
    }

    /**
     * Adds the totalDuration of the items before the current index to the offset inside the
     * current item; returns 0 without a player.
     */
    private fun getTotalPositionMs(): Long {
        val player = exoPlayer ?: return 0L
        val duration = videoItems.take(player.currentMediaItemIndex).totalDuration()
        return duration + player.currentPosition
    }

    /**
     * Seeks to item 0 at 0 ms and restarts both side players; the play state is not changed.
     */
    override fun rewind() {
        val message = "rewind"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        exoPlayer?.seekTo(0, 0L)
        musicPlayer?.restart()
        pipPlayer?.restart()
    }

    companion object {
        @Suppress("PrivatePropertyName")
        private const val TAG = "ExoPlayerImpl"
    }
}
