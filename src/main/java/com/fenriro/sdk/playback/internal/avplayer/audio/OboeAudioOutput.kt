/*
 * Implements AudioOutput over a native stream handle that is created once per instance for 48 kHz
 * stereo. Play, pause, flush, release and write go through a one-permit semaphore, so only one of
 * them runs at a time. getPosition refreshes the shared timestamp holder without taking the
 * semaphore, and hasSpace reads whatever that last refresh left there.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

import java.nio.ByteBuffer
import java.util.concurrent.Semaphore

class OboeAudioOutput : AudioOutput {
    companion object {
        init {
            System.loadLibrary("native-playback-sdk")
        }

        private const val SAMPLE_RATE = 48000
        private const val CHANNELS = 2
        private const val FORMAT = 2
    }

    private val lock = Semaphore(1)

    /**
     * Created when the instance is built, after the companion's init has loaded the native
     * library.
     */
    private val handle: Long = nativeCreate(FORMAT, SAMPLE_RATE, CHANNELS)

    private var playing: Boolean = false

    /**
     * Bytes per frame: 2 channels × 16 bits / 8 = 4.
     */
    private val frameSize: Int = CHANNELS * (Short.SIZE_BITS / 8)

    private val timestamp = AudioTimestampInfo(0, -1, 0, 0)

    /**
     * Frames read minus latency frames, which can be negative; AudioSinkThread treats a negative
     * value as nothing written.
     */
    override fun getPosition(): Long {
        nativeGetPlaybackPosition(handle, timestamp)
        return timestamp.framesRead - timestamp.latencyFrames
    }

    override fun setPlaying(playing: Boolean) {
        if (this.playing != playing) {
            this.playing = playing
            lock.acquire()
            try {
                if (playing) {
                    nativePlay(handle)
                } else {
                    nativePause(handle)
                }
            } finally {
                lock.release()
            }
        }
    }

    /**
     * Pauses a playing stream around the native flush and starts it again afterwards.
     */
    override fun flush() {
        lock.acquire()
        try {
            val current = playing
            if (current) {
                nativePause(handle)
            }
            nativeFlush(handle)
            if (playing) {
                nativePlay(handle)
            }
        } finally {
            lock.release()
        }
    }

    override fun release() {
        lock.acquire()
        try {
            nativeRelease(handle)
        } finally {
            lock.release()
        }
    }

    /**
     * Based on the last getPosition refresh. A zero buffer size, as in the initial holder, counts
     * as having space.
     */
    override fun hasSpace(): Boolean =
        timestamp.bufferSize == 0 || timestamp.framesAvailable < timestamp.bufferSize

    override fun write(buffer: ByteBuffer) {
        // the native side counts in frames, the buffer position is in bytes
        lock.acquire()
        try {
            // Example: with position 400 and 1000 bytes remaining, the offset is 100 frames and
            // 250 frames are offered. If 200 frames are written, the position moves 800 bytes, to
            // 1200.
            val numFrames = buffer.remaining() / frameSize
            val writtenFrames = nativeWrite(handle, buffer, buffer.position() / frameSize, numFrames)
            buffer.position(buffer.position() + writtenFrames * frameSize)
        } finally {
            lock.release()
        }
    }

    private external fun nativeCreate(format: Int, sampleRate: Int, channels: Int): Long

    private external fun nativeWrite(handle: Long, buffer: ByteBuffer, offset: Int, numFrames: Int): Int
    private external fun nativeFlush(handle: Long)
    private external fun nativeRelease(handle: Long)
    private external fun nativePlay(handle: Long)
    private external fun nativePause(handle: Long)

    private external fun nativeGetPlaybackPosition(handle: Long, timestamp: AudioTimestampInfo)
}
