package app.player2

import android.content.Context
import android.os.ParcelUuid
import android.util.Log
import androidx.media3.exoplayer.source.o_2
import com.facebook.react.uimanager.r0_2
import effects.TimelineEffect
import logging.LoggerHolder
import m5.k_2
import s4.t_2
import z4.e2_2
import z4.l0_2
import z4.l_2
import java.util.Collections

class MusicEffectPlayer(context: Context, musicEffect: TimelineEffect) : Player {
    var started: Boolean = false
    var effect: TimelineEffect = musicEffect
    override val sessionUuid: ParcelUuid = musicEffect.uuid
    val player: l0_2 = l_2.b_2(context).a()
    var ended: Boolean

    init {
        val dataSourceFactoryDelegate = lazy(LazyThreadSafetyMode.NONE) {
            val factory = x4.g_2.a_2(context)
            val loadControl = k_2()
            synchronized(loadControl) {
                loadControl.a = true
            }
            o_2.b_2(factory, loadControl)
        }
        val factory = dataSourceFactoryDelegate.value
        val mediaItem = s4.o_2.a_2()
        mediaItem.b = musicEffect.playUri
        val source = factory.c(mediaItem.a())
        this.player.P()
        this.player.W()
        val mediaSourcesList = Collections.singletonList(source)
        this.player.W()
        this.player.J(mediaSourcesList, true)
        this.player.F()
        this.player.M(2)
        var playbackParameters: e2_2? = e2_2.c
        this.player.W()
        if (playbackParameters == null) {
            playbackParameters = e2_2.d
        }
        if (!this.player.G.equals(playbackParameters)) {
            this.player.G = playbackParameters
            this.player.k.k.d(5, playbackParameters).a()
        }
        this.player.O(r0_2.o(musicEffect, 0))
        // A new player starts paused at startOnSourceMs. Playback begins only through setStartTime
        // or setRepeatMode.
        this.player.d(musicEffect.startOnSourceMs)
        this.player.K(false)
        this.ended = false
    }

    override fun setStartTime(timelineTime: Long) {
        val sb = StringBuilder()
        sb.append("start from = ")
        sb.append(timelineTime)
        val message = sb.toString()
        Log.d("MusicEffectPlayer", message)
        LoggerHolder.logger?.log("MusicEffectPlayer", message)
        this.started = true
        // The range is inclusive at both ends. With start 1000 and duration 2000, times 1000
        // through 3000 count as inside.
        val essentialRange = this.effect.startOnTimelineMs..(this.effect.effectDurationMs + this.effect.startOnTimelineMs)
        // Before the range the player is not started here; setRepeatMode starts it once the
        // timeline reaches startOnTimelineMs.
        if (timelineTime < this.effect.startOnTimelineMs) {
            this.ended = false
        } else if (timelineTime > essentialRange.last) {
            this.ended = true
        } else if (essentialRange.first <= timelineTime && timelineTime <= essentialRange.last) {
            this.ended = false
            // Map the timeline position onto the source, scaled to normal playback speed
            val relativeTimeline = timelineTime - this.effect.startOnTimelineMs
            // For example, start 1000, duration 2000, source start 500 and time 1500 give a ratio
            // of 0.25 and a seek of 500 + 500 = 1000 ms. A zero duration gives 0.0/0 = NaN, whose
            // toLong is 0, so the seek lands on startOnSourceMs.
            val snapshotsBasedSpeed = relativeTimeline.toDouble() / this.effect.effectDurationMs
            val switched = snapshotsBasedSpeed * this.effect.normalSpeedEffectDurationMs
            val sourceSeek = this.effect.startOnSourceMs + switched.toLong()
            this.player.d(sourceSeek)
            this.player.O(r0_2.o(this.effect, timelineTime.toInt()))
            this.player.K(true)
        }
    }

    override fun setScalingMode(newEffect: TimelineEffect) {
        this.effect = newEffect
        this.player.O(r0_2.o(newEffect, this.player.getCurrentPosition().toInt()))
    }

    override fun prepare() {
        Log.d("MusicEffectPlayer", "restart")
        LoggerHolder.logger?.log("MusicEffectPlayer", "restart")
        this.player.K(false)
        this.ended = false
        this.player.d(this.effect.startOnSourceMs)
    }

    override fun setRepeatMode(timelineTime: Int) {
        // Ticks are ignored until setStartTime runs and again after stop.
        if (!this.started) {
            return
        }
        if (!this.ended) {
            // A paused player is resumed once the timeline reaches the effect start.
            if (!this.player.c()) {
                if (timelineTime >= this.effect.startOnTimelineMs) {
                    this.player.K(true)
                }
            }
            // Past the end, ended blocks every later tick until setStartTime or prepare clears it.
            if (this.player.c() && timelineTime >= this.effect.startOnTimelineMs + this.effect.effectDurationMs) {
                this.player.K(false)
                this.ended = true
            }
            this.player.O(r0_2.o(this.effect, timelineTime))
        }
    }

    override fun release() {
        Log.d("MusicEffectPlayer", "release")
        LoggerHolder.logger?.log("MusicEffectPlayer", "release")
        this.player.G()
    }

    override fun seekTo(timelineTime: Long) {
        val essentialRange = this.effect.startOnTimelineMs..(this.effect.effectDurationMs + this.effect.startOnTimelineMs)
        val inRange = essentialRange.first <= timelineTime && timelineTime <= essentialRange.last
        if (inRange) {
            val relativeTimeline = timelineTime - this.effect.startOnTimelineMs
            val snapshotsBasedSpeed = relativeTimeline.toDouble() / this.effect.effectDurationMs
            val switched = snapshotsBasedSpeed * this.effect.normalSpeedEffectDurationMs
            val sourceSeek = this.effect.startOnSourceMs + switched.toLong()
            this.player.d(sourceSeek)
            this.player.O(r0_2.o(this.effect, timelineTime.toInt()))
        }
        // A seek always leaves the player paused. Outside the range the source position is left
        // unchanged.
        this.player.K(false)
    }

    override fun stop() {
        Log.d("MusicEffectPlayer", "stop")
        LoggerHolder.logger?.log("MusicEffectPlayer", "stop")
        this.started = false
        this.player.K(false)
    }

    override fun setVolume(volume: Float) {
        val volumeNew = t_2(volume)
        this.player.L(volumeNew)
    }
}
