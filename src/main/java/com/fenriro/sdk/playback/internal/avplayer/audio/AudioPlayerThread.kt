/*
 * Runs audio playback on its own thread. It takes commands and decoded frames from one blocking
 * queue, rebuilds per-track timing from the speed-effect timeline, and opens decode sessions and
 * filter outputs for each track. It seeks those to the current position and mixes decoded frames
 * into the player. Pool workers poll their share of the sources round-robin whenever a watched
 * buffer queue holds data. Prepare, SetSpeedEffects and SeekTo all stop and join the workers, drop
 * stale frames and wait for the player to drain before changing state. applyPosition then
 * resubmits the workers, and Release ends the loop.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

import android.content.Context
import android.os.ParcelUuid
import app.background.Rational
import app.concurrent.BackgroundThreadFactory
import app.effects.model.SpeedTimedEffect
import app.export4.AudioDecodeSession
import app.export4.AudioFrameParams
import app.media5.AudioMixer
import app.media5.BufferPool
import app.playback2.TimeConstants
import app.video.util.DurationCalculator.computeRealTime
import app.video.util.DurationCalculator.computeRealTimeInRange
import app.video.util.DurationCalculator.computeTimeAfterSpeed
import audio.bytesPerSample
import com.fenriro.sdk.ve.media.AudioDecoder
import com.fenriro.sdk.ve.media.BufferQueue
import com.fenriro.sdk.ve.media.FrameOutput
import com.fenriro.sdk.ve.media.buildFadeFilters
import com.fenriro.sdk.ve.media.buildTempoFilters
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.min
import kotlin.reflect.KClass

internal class AudioPlayerThread(
    private val context: Context,
    player: AudioSampleQueue
) : Thread("AVPlayerMusicThread") {

    internal val player: AudioSampleQueue = player

    /**
     * Commands and frames share this FIFO. Frames that arrive while a state change is being
     * handled are dropped by discardMessages rather than mixed at the wrong position.
     */
    internal val messageQueue = LinkedBlockingQueue<PlayerCommand>(Int.MAX_VALUE)
    /**
     * One pool is handed to every mixer that rebuildTracks creates, so it outlives each mixer.
     */
    private val bufferPool = BufferPool(15)
    internal val format = AudioDecoder.Format.DEFAULT
    internal val bytesPerSample = format.format.bytesPerSample
    /**
     * Bytes of PCM per second: sampleRate × channelCount × bytesPerSample. For example, 44100 Hz
     * stereo at 2 bytes per sample gives 176400.
     */
    internal val bufferDuration = Rational(
        format.sampleRate.toLong() * format.channelCount * bytesPerSample
    )

    private var tracks = emptyList<AudioController.AudioSource>()
    /**
     * Cleared and refilled by rebuildTracks. applyPosition replaces entries with copies carrying
     * the new playStartSec.
     */
    internal val frameStates = ConcurrentHashMap<ParcelUuid, SingleAudioParams>()
    private var mixer: AudioMixer? = null
    /**
     * Only feeds worker thread names, so numbers keep growing across rebuilds.
     */
    private val workerIds = AtomicInteger()
    /**
     * Kept sorted by timeline start. updateWorkers deals them out to workers by index stride.
     */
    internal var sources = emptyList<AudioDecodeSession>()
    private val workerPool = Executors.newFixedThreadPool(MUSIC_THREADS_NUMBER, BackgroundThreadFactory())
    private var workers = emptyList<PlayerWorker>()
    /**
     * Futures of the last submission in applyPosition. waitForWorkers blocks on each of them.
     */
    private var workerFutures = emptyList<Future<*>>()
    /**
     * Fallback for resolvePosition when the player reports no usable position.
     */
    private var lastPosition = Rational()
    private var timeline = emptyList<SpeedTimedEffect>()
    /**
     * Keyed by track uuid. A source with no entry runs with a null decoder in its worker.
     */
    internal var decoders = emptyMap<ParcelUuid, FrameOutput>()

    /**
     * Services a fixed slice of sources and sleeps on condition while none of its watched queues
     * reports data. The same instance is resubmitted after every waitForWorkers until
     * updateWorkers replaces it.
     */
    private inner class PlayerWorker(
        val workerId: Int,
        val entries: List<Pair<AudioDecodeSession, FrameOutput?>>
    ) : Runnable {

        @Volatile
        var stopped = false

        // Number of watched source and decoder queues whose status is currently nonzero.
        private val pendingCount = AtomicInteger()
        val lock = ReentrantLock()
        val condition = lock.newCondition()

        override fun run() {
            Thread.currentThread().name = "PlayerInternalWorker_thread_$workerId"

            if (entries.isEmpty()) {
                return
            }

            // Reset because a resubmitted worker registers fresh listeners, which each count their
            // queue again from status 0.
            pendingCount.set(0)

            val listeners = mutableListOf<Pair<BufferQueue, BufferQueueStatusListener>>()

            // Each listener starts at 0 and is fed the queue's current status at once, so a queue
            // that already holds data counts as pending before the loop starts.
            entries.forEach { (source, decoder) ->
                val sourceListener = BufferQueueStatusListener(0)
                source.bufferQueueListener = sourceListener
                synchronized(sourceListener) {
                    sourceListener.onBufferQueueStatusUpdated(source.bufferQueueStatus)
                }

                // Decoder listeners are collected so they can be removed at exit. Source listeners
                // are detached by setting them to null.
                decoder?.queue?.let {
                    val listener = BufferQueueStatusListener(0)
                    it.listeners.add(listener)
                    listeners.add(it to listener)
                    synchronized(listener) {
                        listener.onBufferQueueStatusUpdated(it.status)
                    }
                }
            }

            val n = entries.size

            var nextSlot = 0

            // The check of pendingCount is repeated under lock before await. A listener increments
            // the count and then signals under the same lock, so a wakeup between the check and
            // the await cannot be lost.
            while (!stopped) {
                if (!stopped && pendingCount.get() == 0) {
                    lock.withLock {
                        while (!stopped && pendingCount.get() == 0) {
                            condition.await()
                        }
                    }
                }

                if (stopped) break

                // One slot per pass. With n = 3 the order is 0, 1, 2, 0, and so on.
                val (source, decoder) = entries[nextSlot]

                // A decoder that is not ready gets its buffered frames pushed to this thread as
                // OnFrameReceived messages.
                if (decoder != null) {
                    if (!decoder.isReady) {
                        flushDecoder(decoder, source.uuid)
                    }
                }

                // A source whose queue status is zero is skipped on this pass.
                if (source.bufferQueueStatus > 0) {
                    source.advance
                }

                nextSlot++
                nextSlot %= n
            }

            // Listeners are detached before run returns. Once waitForWorkers' future.get returns,
            // a stopped worker no longer changes pendingCount.
            entries.forEach { it.first.bufferQueueListener = null }
            listeners.forEach { (queue, listener) -> queue.listeners.remove(listener) }
        }

        private inner class BufferQueueStatusListener(
            @Volatile
            private var status: Int
        ) : BufferQueue.BufferQueueListener {

            /**
             * Only zero/nonzero transitions move pendingCount. For example, 0→3 adds 1, 3→5
             * changes nothing and 5→0 subtracts 1. A signal is sent only when the count ends above
             * zero, because a drop to zero needs no wakeup.
             */
            @Synchronized
            override fun onBufferQueueStatusUpdated(newStatus: Int) {
                if ((status == 0 && newStatus != 0) || (status != 0 && newStatus == 0)) {
                    if (pendingCount.addAndGet(if (newStatus == 0) -1 else 1) > 0) {
                        lock.withLock {
                            condition.signalAll()
                        }
                    }
                }

                status = newStatus
            }
        }

    }

    /**
     * Drains the whole queue and then handles each message. Matching frames release their buffer.
     * Matching SeekTo commands count down their latch so their senders are not left blocked. Other
     * matching classes are dropped, and non-matching messages are put back in their original
     * order.
     */
    internal fun discardMessages(vararg klasses: KClass<out PlayerCommand>) {
        val messages = mutableListOf<PlayerCommand>()

        messageQueue.drainTo(messages)

        messages.forEach { message ->
            if (message::class in klasses
                && message is PlayerCommand.OnFrameReceived
            ) {
                message.params.data.release()
            } else if (message::class in klasses
                && message is PlayerCommand.SeekTo
            ) {
                message.latch.countDown()
            } else if (message::class !in klasses) {
                messageQueue.put(message)
            }
        }
    }

    /**
     * Source k goes to worker k mod w. For example, 5 sources and w = 2 give sourcesPerWorker 2
     * and remainder 1, so worker 0 gets indices 0, 2, 4 and worker 1 gets 1, 3. With no sources,
     * no workers are built and applyPosition submits nothing.
     */
    private fun updateWorkers() {
        // Don't start more workers than there are sources
        val w = min(MUSIC_THREADS_NUMBER, sources.size)

        workers =
            if (w > 0) {
                val sourcesPerWorker = sources.size / w
                val remainder = sources.size % w

                List(w) { workerId ->
                    val extra = if (remainder > workerId) 1 else 0
                    val count = sourcesPerWorker + extra

                    PlayerWorker(
                        workerIds.incrementAndGet(),
                        List(count) { n ->
                            val source = sources[n * w + workerId]

                            source to decoders[source.uuid]
                        }
                    )
                }
            } else emptyList()
    }

    /**
     * Sets stopped and signals under each worker's lock to wake any await, then joins through the
     * futures. stopped is cleared afterwards so the same workers can be resubmitted. This must run
     * before sources, decoders or listeners are changed.
     */
    private fun waitForWorkers() {
        workers.forEach {
            it.stopped = true
            it.lock.withLock {
                it.condition.signalAll()
            }
        }
        workerFutures.forEach { it.get() }
        workers.forEach { it.stopped = false }
    }

    /**
     * Called from worker threads. Each flushed frame is tagged with the source uuid so the mixer
     * receives it on this thread. Nothing happens when the decoder queue status is not positive.
     */
    internal fun flushDecoder(decoder: FrameOutput, sourceId: ParcelUuid) {
        if (decoder.queue.status > 0) {
            decoder.flush().forEach { frame ->
                messageQueue.put(PlayerCommand.OnFrameReceived(AudioFrameParams(sourceId, frame)))
            }
        }
    }

    /**
     * Turns the player's position into the mapped timeline space that applyPosition expects. A
     * null or -1 value falls back to lastPosition, or to a zero Rational if that is also -1.
     * Otherwise the value is scaled by frameDuration to a whole count, passed through
     * computeTimeAfterSpeed, and rebuilt with frameDuration's numerator as denominator.
     */
    private fun resolvePosition(): Rational {
        val mappedPosition = player.poll()

        if (mappedPosition == null || mappedPosition.numerator == -1L) {
            return lastPosition.takeIf { it.numerator != -1L } ?: Rational()
        }

        val timeBase = TimeConstants.frameDuration
        val sourceTime = computeTimeAfterSpeed(
            timeline,
            (mappedPosition * timeBase).toLong(),
            0L
        )
        return Rational(sourceTime, timeBase.numerator)
    }

    /**
     * Precondition: every source has a frameStates entry, since getValue throws otherwise. Before
     * a track's window, its source seeks to sourceStartSec. Inside the window it seeks to the
     * matching offset. Past the end it pauses. For example, a normal track with timelineStartSec
     * 2, sourceStartSec 5 and position 3.5 seeks to 6.5.
     */
    private fun applyPosition(mappedPosition: Rational) {
        lastPosition = mappedPosition

        val timeBase = TimeConstants.frameDuration
        val sourcePosition = computeRealTimeInRange(
            timeline,
            (mappedPosition * timeBase).toLong(),
            0L
        )
        val position = Rational(sourcePosition, timeBase.numerator)

        mixer?.position = position

        sources.forEach { source ->
            val frameState = frameStates.getValue(source.uuid)
            var seekPosition: Rational? = frameState.sourceStartSec

            if (position >= frameState.timelineStartSec) {
                if (position > frameState.timelineEndSec) {
                    seekPosition = null
                } else {
                    // Speed-affected tracks measure their offset in the unmapped timeline from
                    // timelineNormalStartSec. Other tracks use the mapped position.
                    val trackPosition = if (frameState.isSpeedAffected) {
                        mappedPosition
                            .subtract(frameState.timelineNormalStartSec)
                            .add(frameState.sourceStartSec)
                    } else {
                        position
                            .subtract(frameState.timelineStartSec)
                            .add(frameState.sourceStartSec)
                    }

                    seekPosition = trackPosition
                }
            }

            val uuid = source.uuid

            if (seekPosition != null) {
                frameStates[uuid] = frameState.copy(playStartSec = seekPosition)
                source.seekTo2(seekPosition)
            } else {
                source.pause()
            }

            // The decoder gets the offset inside the track's window, or null outside it.
            decoders[uuid]?.let { decoder ->
                val localPos =
                    if (position >= frameState.timelineStartSec && position <= frameState.timelineEndSec) {
                        position.subtract(frameState.timelineStartSec)
                    } else {
                        null
                    }

                decoder.setOutput(localPos)
            }
        }

        // Workers are restarted only after every source has been repositioned.
        workerFutures = workers.map {
            workerPool.submit(it)
        }

        mixer?.mix()
    }

    /**
     * Millisecond values become seconds as Rational(ms, 1000). For example, startOnSourceMs 1500
     * gives 3/2. Speed tracks map both their timeline start and end through computeRealTime, so
     * their window length can differ from effectDurationMs. Normal tracks map only the start.
     * Because putAll adds normal tracks after speed tracks, a normal track wins if a uuid appears
     * in both.
     */
    private fun rebuildTracks() {
        frameStates.clear()

        val trackPairs = tracks.partition {
            it.isSpeedAffected
        }

        val speedTracks = trackPairs.first
            .sortedWith(TrackStartComparator())
            .map { track ->
                val speedOnTimelineMs = computeRealTime(timeline, track.startOnTimelineMs)
                val speedOnTimelineDurationMs = (
                        computeRealTime(timeline, track.startOnTimelineMs + track.effectDurationMs)
                                - computeRealTime(timeline, track.startOnTimelineMs)
                        )

                val frameParams = SingleAudioParams(
                    sourceStartSec = Rational(track.startOnSourceMs, 1000),
                    playStartSec = Rational(track.startOnSourceMs, 1000),
                    sourceEndSec = Rational(track.startOnSourceMs + track.effectDurationMs, 1000),
                    timelineNormalStartSec = Rational(track.startOnTimelineMs, 1000),
                    timelineStartSec = Rational(speedOnTimelineMs, 1000),
                    timelineEndSec = Rational(
                        speedOnTimelineMs + speedOnTimelineDurationMs,
                        1000,
                    ),
                    volume = track.volume,
                    isSpeedAffected = true
                )

                track.uuid to frameParams
            }

        val normalTracks = trackPairs.second.map { track ->
            val normalPlayInTimeline = computeRealTime(timeline, track.startOnTimelineMs)

            val frameParams = SingleAudioParams(
                sourceStartSec = Rational(track.startOnSourceMs, 1000),
                playStartSec = Rational(track.startOnSourceMs, 1000),
                sourceEndSec = Rational(track.startOnSourceMs + track.effectDurationMs, 1000),
                timelineNormalStartSec = Rational(normalPlayInTimeline, 1000),
                timelineStartSec = Rational(normalPlayInTimeline, 1000),
                timelineEndSec = Rational(
                    normalPlayInTimeline + track.effectDurationMs,
                    1000
                ),
                volume = track.volume,
                isSpeedAffected = false
            )

            track.uuid to frameParams
        }

        frameStates.putAll(speedTracks + normalTracks)

        // The mixer places each track by its mapped timeline window and volume, and writes its
        // output through player::put.
        mixer = AudioMixer(
            frameStates.map { (uuid, frameState) ->
                AudioMixer.Source(
                    uuid,
                    frameState.timelineStartSec,
                    frameState.timelineEndSec.subtract(frameState.timelineStartSec),
                    frameState.volume
                )
            },
            bufferPool,
            player::put
        )

        decoders = buildTempoFilters(
            timeline,
            trackPairs.first
        ) + trackPairs.second.buildFadeFilters()
    }

    /**
     * Blocks on take and leaves the loop only on Release.
     */
    override fun run() {
        while (true) {
            val message = messageQueue.take()

            when (message) {
                is PlayerCommand.OnFrameReceived -> {
                    val buffer = message.params

                    mixer?.enqueue(buffer.uuid, buffer.data)
                }

                is PlayerCommand.Stop -> {
                    mixer?.run {
                        if (underrun) {
                            mix()
                        }
                    }
                }

                is PlayerCommand.SeekTo -> {
                    waitForWorkers()

                    discardMessages(PlayerCommand.OnFrameReceived::class)

                    val latch = CountDownLatch(1)

                    player.awaitDrained(latch)
                    latch.await()

                    mixer?.clear()
                    message.latch.countDown()

                    val mappedCurrentPosition = player.take()

                    if (mappedCurrentPosition != null && mappedCurrentPosition.numerator >= 0L) {
                        applyPosition(mappedCurrentPosition)
                    }
                }

                is PlayerCommand.Prepare -> {
                    // AudioSource.EMPTY is prepended so it also gets frame state and a mixer
                    // source. The position is resolved before anything is torn down, using the
                    // current timeline.
                    tracks = (listOf(AudioController.AudioSource.EMPTY) + message.audios)

                    val currentPosition = resolvePosition()

                    waitForWorkers()

                    discardMessages(PlayerCommand.OnFrameReceived::class, PlayerCommand.Stop::class)

                    mixer?.clear()

                    // Wait for all currently queued frames to be consumed by the player
                    val latch = CountDownLatch(1)
                    player.awaitDrained(latch)
                    latch.await()

                    decoders.forEach { it.value.release() }

                    rebuildTracks()

                    val sourceMap = tracks
                        .associate { it.uuid to it }

                    val knownTracks = mutableListOf<AudioDecodeSession>()
                    val missingTracks = mutableListOf<AudioDecodeSession>()

                    sources.forEach { source ->
                        val sourceUri = source.sourceUri
                        val audio = sourceMap[source.uuid]
                        // A session is reused only when a track with its uuid still exists and has
                        // the same playUri. Replaced sessions are suspended and stopped.
                        val predicate = sourceUri != audio?.playUri

                        (if (predicate) missingTracks else knownTracks) += source
                    }

                    missingTracks.forEach { source ->
                        source.suspend()
                        source.stop()
                    }

                    sources = message.audios
                        .sortedWith(TrackStartComparator())
                        .map { track ->
                            knownTracks.find { it.uuid == track.uuid } ?: AudioDecodeSession(
                                context,
                                track.uuid,
                                track.playUri,
                                format,
                                ProcessNewFrameAdapter(this)
                            )
                        }

                    updateWorkers()
                    applyPosition(currentPosition)
                }

                is PlayerCommand.SetSpeedEffects -> {
                    // The position is resolved with the old timeline before it is replaced, so the
                    // same moment is reapplied under the new speed mapping.
                    val currentPosition = resolvePosition()

                    waitForWorkers()
                    mixer?.clear()

                    val latch = CountDownLatch(1)
                    player.awaitDrained(latch)
                    latch.await()

                    discardMessages(PlayerCommand.OnFrameReceived::class, PlayerCommand.Stop::class)

                    decoders.forEach { it.value.release() }

                    timeline = message.effects.toList()

                    rebuildTracks()
                    updateWorkers()
                    applyPosition(currentPosition)
                }

                is PlayerCommand.Release -> {
                    sources.forEach { it.suspend() }
                    waitForWorkers()

                    workerPool.shutdown()
                    mixer?.clear()
                    player.await()

                    decoders.forEach { it.value.release() }
                    sources.forEach { it.stop() }
                    break
                }
            }
        }
    }

    /**
     * Orders by startOnTimelineMs, ascending. sortedWith is stable, so tracks with equal starts
     * keep their input order.
     */
    private class TrackStartComparator : Comparator<AudioController.AudioSource> {
        override fun compare(a: AudioController.AudioSource, b: AudioController.AudioSource): Int =
            compareValues(a.startOnTimelineMs, b.startOnTimelineMs)
    }

    companion object {
        /**
         * Size of the worker pool and the upper bound on workers built by updateWorkers.
         */
        private const val MUSIC_THREADS_NUMBER = 2
    }

}
