/*
 * Plays one timeline audio effect on its own ExoPlayer, turning timeline times into positions in
 * the looping source and into a faded volume. It is built paused at startOnSourceMs. startFrom
 * sets started and then either seeks and plays or leaves onTimelineTick to start playback later;
 * each tick then starts, pauses or re-fades the player. started gates ticks, ended marks that the
 * range has been passed, and lastTimelineTime keeps the latest time for updateEffect. stop,
 * restart and seekTo pause without releasing, while release frees the ExoPlayer for good.
 */
package app.player2

import android.content.Context
import android.os.ParcelUuid
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player.REPEAT_MODE_ALL
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import com.fenriro.sdk.core.effects.fadedVolume
import effects.TimelineEffect
import logging.LoggerHolder
import java.util.Collections

class MusicEffectPlayer(context: Context, musicEffect: TimelineEffect) : Player {
    /**
     * Set only by startFrom and cleared by stop; while it is false, every tick returns at once.
     */
    var started: Boolean = false
    var effect: TimelineEffect = musicEffect
    private val sessionUuid: ParcelUuid = musicEffect.uuid
    override fun getSessionUuid() = sessionUuid
    val player: ExoPlayer = ExoPlayer.Builder(context).build()
    /**
     * True once the timeline is past the effect's end; onTimelineTick does nothing while it is
     * set.
     */
    var ended: Boolean
    /**
     * Latest time seen by startFrom, seekTo or onTimelineTick, used when updateEffect refreshes
     * the volume.
     */
    private var lastTimelineTime: Long = 0

    init {
        val dataSourceFactoryDelegate = lazy(LazyThreadSafetyMode.NONE) {
            val factory = DefaultDataSource.Factory(context)
            val extractors = DefaultExtractorsFactory()
            synchronized(extractors) {
                // Lets sources without a seek index still be seeked by assuming a constant
                // bitrate.
                extractors.setConstantBitrateSeekingEnabled(true)
            }
            ProgressiveMediaSource.Factory(factory, extractors)
        }
        val factory = dataSourceFactoryDelegate.value
        val mediaItem = MediaItem.Builder()
        mediaItem.setUri(musicEffect.playUri)
        val source = factory.createMediaSource(mediaItem.build())
        val mediaSourcesList = Collections.singletonList<MediaSource>(source)
        this.player.setMediaSources(mediaSourcesList, true)
        this.player.prepare()
        // Looping means the source starts over if it runs out before the effect's timeline range
        // ends.
        this.player.repeatMode = REPEAT_MODE_ALL
        this.player.setSeekParameters(SeekParameters.EXACT)
        this.player.volume = fadedVolume(musicEffect, 0)
        // A new player starts paused at startOnSourceMs. Playback begins only through startFrom
        // or onTimelineTick.
        this.player.seekTo(musicEffect.startOnSourceMs)
        this.player.setPlayWhenReady(false)
        this.ended = false
    }

    override fun startFrom(timelineTime: Long) {
        val sb = StringBuilder()
        sb.append("start from = ")
        sb.append(timelineTime)
        val message = sb.toString()
        Log.d("MusicEffectPlayer", message)
        LoggerHolder.logger?.log("MusicEffectPlayer", message)
        this.started = true
        this.lastTimelineTime = timelineTime
        // Inclusive at both ends: a start of 1000 and a duration of 500 give 1000..1500, so 1500
        // still plays and 1501 counts as ended.
        val essentialRange = this.effect.startOnTimelineMs..(this.effect.effectDurationMs + this.effect.startOnTimelineMs)
        // Before the range the player is not started here; onTimelineTick starts it once the
        // timeline reaches startOnTimelineMs.
        if (timelineTime < this.effect.startOnTimelineMs) {
            this.ended = false
        } else if (timelineTime > essentialRange.last) {
            this.ended = true
        } else if (essentialRange.first <= timelineTime && timelineTime <= essentialRange.last) {
            this.ended = false
            // Map the timeline position onto the source, scaled to normal playback speed
            val relativeTimeline = timelineTime - this.effect.startOnTimelineMs
            // Example: startOnTimelineMs 1000, effectDurationMs 2000, normalSpeedEffectDurationMs
            // 4000, startOnSourceMs 500 and time 1500 give a ratio of 0.25 and 1000 ms of source,
            // so the seek goes to 1500. With a zero duration the ratio is NaN, and toLong turns it
            // into 0.
            val snapshotsBasedSpeed = relativeTimeline.toDouble() / this.effect.effectDurationMs
            val switched = snapshotsBasedSpeed * this.effect.normalSpeedEffectDurationMs
            val sourceSeek = this.effect.startOnSourceMs + switched.toLong()
            this.player.seekTo(sourceSeek)
            this.player.volume = fadedVolume(this.effect, timelineTime.toInt())
            this.player.setPlayWhenReady(true)
        }
    }

    override fun updateEffect(newEffect: TimelineEffect) {
        // Only the volume is refreshed; the source position is not re-mapped until the next
        // startFrom or seekTo.
        this.effect = newEffect
        this.player.volume = fadedVolume(newEffect, this.lastTimelineTime.toInt())
    }

    override fun restart() {
        Log.d("MusicEffectPlayer", "restart")
        LoggerHolder.logger?.log("MusicEffectPlayer", "restart")
        // started is left as it is, so after this reset, ticks restart playback once the timeline
        // reaches startOnTimelineMs again.
        this.player.setPlayWhenReady(false)
        this.ended = false
        this.player.seekTo(this.effect.startOnSourceMs)
    }

    override fun onTimelineTick(timelineTime: Int) {
        this.lastTimelineTime = timelineTime.toLong()
        // Ticks are ignored until startFrom runs and again after stop.
        if (!this.started) {
            return
        }
        if (!this.ended) {
            // Play is requested on any tick at or after the start. A tick past the end while
            // paused first requests play; a later tick, with the player playing, then pauses it
            // and sets ended.
            if (!this.player.isPlaying) {
                if (timelineTime >= this.effect.startOnTimelineMs) {
                    this.player.setPlayWhenReady(true)
                }
            }
            // Past the end, ended blocks every later tick until startFrom or restart clears it.
            if (this.player.isPlaying && timelineTime >= this.effect.startOnTimelineMs + this.effect.effectDurationMs) {
                this.player.setPlayWhenReady(false)
                this.ended = true
            }
            this.player.volume = fadedVolume(this.effect, timelineTime)
        }
    }

    override fun release() {
        Log.d("MusicEffectPlayer", "release")
        LoggerHolder.logger?.log("MusicEffectPlayer", "release")
        this.player.release()
    }

    /**
     * Outside the effect's range the source position is kept. In every case the player ends up
     * paused, and started and ended are not touched.
     */
    override fun seekTo(timelineTime: Long) {
        this.lastTimelineTime = timelineTime
        val essentialRange = this.effect.startOnTimelineMs..(this.effect.effectDurationMs + this.effect.startOnTimelineMs)
        val inRange = essentialRange.first <= timelineTime && timelineTime <= essentialRange.last
        if (inRange) {
            val relativeTimeline = timelineTime - this.effect.startOnTimelineMs
            val snapshotsBasedSpeed = relativeTimeline.toDouble() / this.effect.effectDurationMs
            val switched = snapshotsBasedSpeed * this.effect.normalSpeedEffectDurationMs
            val sourceSeek = this.effect.startOnSourceMs + switched.toLong()
            this.player.seekTo(sourceSeek)
            this.player.volume = fadedVolume(this.effect, timelineTime.toInt())
        }
        this.player.setPlayWhenReady(false)
    }

    override fun stop() {
        Log.d("MusicEffectPlayer", "stop")
        LoggerHolder.logger?.log("MusicEffectPlayer", "stop")
        // The position is kept, so a later startFrom re-seeks from the timeline time it is given.
        this.started = false
        this.player.setPlayWhenReady(false)
    }

    override fun setSpeed(speed: Float) {
        // Only speed is set; the one-argument PlaybackParameters keeps pitch at its default.
        this.player.playbackParameters = PlaybackParameters(speed)
    }
}

/**
 * The effect's volume at a timeline time, faded in after its start and out before its end.
 */
private fun fadedVolume(effect: TimelineEffect, timelineTime: Int) = fadedVolume(
    effect.startOnTimelineMs..(effect.startOnTimelineMs + effect.effectDurationMs),
    effect.volume,
    effect.fadeEffect,
    timelineTime,
)
