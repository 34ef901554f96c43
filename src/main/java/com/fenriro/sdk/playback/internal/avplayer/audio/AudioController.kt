/*
 * Wires an audio decoding thread to an audio sink thread and gives callers play/pause and flush
 * control over them. The sink is built from the output the provider returns and started first. The
 * decoder hands decoded frames to it through an AudioSinkAdapter, and the sink's callback posts a
 * Stop to the decoder. Play state lives on the sink and is changed only under the sink's lock,
 * while flush blocks its caller until the decoder handles a queued SeekTo.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import app.playback2.AvSyncController
import com.fenriro.sdk.core.effects.FadeEffect
import effects.TimelineEffect
import java.util.UUID
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.withLock

class AudioController(
    context: Context,
    sync: AvSyncController,
    outputProvider: AudioOutputProvider
) {
    /**
     * Initialised before decoder, so the adapter used by the decoder already finds controller.sink
     * set once the decoder thread runs.
     */
    internal val sink = AudioSinkThread(sync, SinkResetCallback(this), outputProvider.provide()).also { it.start() }
    internal val decoder = AudioPlayerThread(context, AudioSinkAdapter(this, sync)).also { it.start() }

    internal var sources: List<AudioSource>? = null

    /**
     * Drops queued Stop, SeekTo and OnFrameReceived commands and clears the player. It then queues
     * a SeekTo carrying a latch and blocks until whatever handles that command counts the latch
     * down.
     */
    fun flush() {
        val latch = CountDownLatch(1)
        decoder.discardMessages(
            PlayerCommand.Stop::class,
            PlayerCommand.SeekTo::class,
            PlayerCommand.OnFrameReceived::class
        )
        decoder.player.clear()
        decoder.messageQueue.put(PlayerCommand.SeekTo(latch))
        latch.await()
    }

    /**
     * Acts only on a real change. Resuming signals playingChanged, which wakes a sink thread
     * parked because it was paused with a full output.
     */
    fun setPlaying(playing: Boolean) {
        val sink = sink
        sink.lock.withLock {
            if (sink.playing != playing) {
                sink.playing = playing
                sink.audioOutput.setPlaying(playing)
                if (playing) {
                    sink.playingChanged.signalAll()
                }
            }
        }
    }

    /**
     * A timeline effect backed by an audio URI; sourceUri and normalSpeedEffectDurationMs just
     * return playUri and effectDurationMs.
     */
    data class AudioSource(
        override val uuid: ParcelUuid,
        override val playUri: Uri,
        override val startOnSourceMs: Long,
        override val effectDurationMs: Long,
        override val startOnTimelineMs: Long,
        override val volume: Float,
        override val fadeEffect: FadeEffect,
        val isSpeedAffected: Boolean,
    ) : TimelineEffect {
        override val sourceUri: Uri
            get() = playUri

        override val normalSpeedEffectDurationMs: Long
            get() = effectDurationMs

        companion object {
            /**
             * Placeholder whose timeline start is Int.MAX_VALUE milliseconds and whose duration is
             * 1 ms rather than zero.
             */
            val EMPTY = AudioSource(
                uuid = ParcelUuid(UUID.randomUUID()), // unique, but dummy
                playUri = Uri.EMPTY,
                startOnSourceMs = 0,
                effectDurationMs = 1,
                startOnTimelineMs = Int.MAX_VALUE.toLong(),
                volume = 1f,
                fadeEffect = FadeEffect.EMPTY,
                isSpeedAffected = false
            )
        }
    }
}
