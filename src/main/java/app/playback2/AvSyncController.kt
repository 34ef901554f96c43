package app.playback2

import android.os.SystemClock
import android.util.Log
import app.background.Rational
import app.decode.ClipTimeline
import app.effects.model.SpeedTimedEffect
import app.effects.pool.PlayState
import app.video.util.DurationCalculator
import com.fenriro.sdk.playback.internal.avplayer.audio.PlaybackStateCallback
import logging.LoggerHolder
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Keeps audio and video within 150 of each other: whichever side leads by more than 150 waits
 * until the lead is 10 or less.
 */
class AvSyncController(
    private val listener: PlaybackListener,
    private val timeline: ClipTimeline
) : PlayerControl, FrameQueue {
    @Volatile
    private var audioReady = false
    private val lock = ReentrantLock()
    private val condition = lock.newCondition()

    private var streamIndex = 0

    @Volatile
    private var state = PlayState.IDLE

    private var startOffset = 0
    override fun pause() {
        lock.withLock {
            // Marks the video position unknown, so take() blocks until getOffset() reports a new
            // one.
            videoPos = Int.MIN_VALUE.toLong()
            videoSpeedPos = Int.MIN_VALUE.toLong()
        }
    }

    override fun enqueue(state: PlayState) {
        if (this.state != state) {
            this.state = state
            listener.onFrame(state)
        }
    }

    override fun flush() {
        stopped = true
        lock.withLock {
            condition.signalAll()
        }
    }

    @Volatile
    private var stopped = false

    private var skippedFrames = 0

    override fun seekTo(pos: Long): Long {
        // Each call lowers the skipped-frame count by one, never below zero.
        skippedFrames = (skippedFrames - 1).coerceAtLeast(0)
        val now = SystemClock.uptimeMillis() * 1000L
        // Times are microseconds; if pos is more than 70 ms old, the current time is returned
        // instead.
        return if ((now - pos) / 1000L > 70) {
            return SystemClock.uptimeMillis() * 1000L
        } else pos
    }

    override fun put(playTime: Rational, playbackController: PlaybackStateCallback) {
        // Cleared before waiting; start() sets it and signals to release a waiting put().
        audioReady = false
        lock.withLock {
            audioSpeedPos = (playTime * TimeConstants.frameDuration).toDouble().toLong()
            condition.signalAll()
            // Playback is switched off for the wait and back on afterwards.
            if (!audioReady && audioSpeedPos - videoSpeedPos > 150) {
                if (videoSpeedPos != Int.MIN_VALUE.toLong()) {
                    val message =
                        "AUDIO WAIT videoSpeedPos: $videoSpeedPos audioSpeedPos: $audioSpeedPos delay: ${audioSpeedPos - videoSpeedPos}"
                    Log.d("AVPlayerAudioToVideoSync", message)
                    LoggerHolder.logger?.log("AVPlayerAudioToVideoSync", message)
                }
                playbackController(false)
                while (!audioReady && audioSpeedPos - videoSpeedPos > 10) condition.await()
                playbackController(true)
            }
        }
    }

    override fun start() {
        audioReady = true
        lock.withLock {
            condition.signalAll()
        }
    }

    // Int.MIN_VALUE marks a position that is not known yet.
    @Volatile
    private var videoPos = Int.MIN_VALUE.toLong()

    @Volatile
    private var videoSpeedPos = Int.MIN_VALUE.toLong()

    @Volatile
    private var audioSpeedPos: Long = Int.MIN_VALUE.toLong()

    private var speedSegments: Iterable<SpeedTimedEffect> = emptyList()

    override fun take(): Rational {
        // flush() sets stopped and signals, so a waiting take() returns Rational(-1, 2) instead of
        // a position.
        stopped = false
        if (videoPos < 0) {
            lock.withLock {
                while (!stopped && videoPos < 0) condition.await()
            }
        }
        // videoPos is in milliseconds, so this gives seconds.
        return if (stopped) Rational(-1L, 2) else Rational(videoPos, 1000L)
    }

    override fun stop() {
        lock.withLock {
            audioSpeedPos = Int.MIN_VALUE.toLong()
        }
    }

    override fun isSeekable(pos: Long): Boolean {
        val now = SystemClock.uptimeMillis() * 1000L
        val time = (now - pos) / 1000L
        // Seekable only when pos is over 70 ms old and at most 3 frames were skipped.
        return time > 70 && skippedFrames <= 3
    }


    override fun getOffset(streamIndex: Int, timestampMs: Long): Long {
        this.streamIndex = streamIndex
        // Example: timestampMs 2500 with startUs 2000000 gives 500 ms into the clip; earlier
        // timestamps clamp to 0.
        startOffset = (timestampMs - timeline.clips[streamIndex].startUs / 1000L).coerceAtLeast(0).toInt()
        lock.withLock {
            videoPos = startOffset + timeline.clipTimes[this.streamIndex]
            videoSpeedPos = DurationCalculator.computeRealTime(speedSegments, videoPos)
            condition.signalAll()
            // The video thread waits only while PLAYING; the result is the wait time in
            // microseconds.
            if (state == PlayState.PLAYING && videoSpeedPos - audioSpeedPos > 150) {
                if (audioSpeedPos != Int.MIN_VALUE.toLong()) {
                    val message =
                        "VIDEO WAIT videoPos: $videoPos videoSpeedPos: $videoSpeedPos audioSpeedPos: $audioSpeedPos delay: ${videoSpeedPos - audioSpeedPos}"
                    Log.d("AVPlayerAudioToVideoSync", message)
                    LoggerHolder.logger?.log("AVPlayerAudioToVideoSync", message)
                }
                val startWait = SystemClock.uptimeMillis() * 1000L
                while (videoSpeedPos - audioSpeedPos > 10) condition.await()
                return SystemClock.uptimeMillis() * 1000L - startWait
            }
        }
        return 0L
    }

    override fun skipFrame() {
        // seekTo() decrements this count again.
        skippedFrames++
        val message = "Skip frame: $skippedFrames"
        Log.w("AVPlayerAudioToVideoSync", message, null)
        LoggerHolder.logger?.log("AVPlayerAudioToVideoSync", message)
    }

    override fun notifyOpened() {
        listener.onOpened()
    }

    override fun notifyClosed() {
        listener.onClosed()
    }
}
