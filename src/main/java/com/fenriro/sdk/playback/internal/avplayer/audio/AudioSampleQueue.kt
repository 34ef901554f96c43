package com.fenriro.sdk.playback.internal.avplayer.audio

import app.background.Rational
import app.media5.FrameBuffer
import java.util.concurrent.CountDownLatch

/**
 * The decoder thread's way to the output: it hands mixed frames on and reads the clock back.
 */
interface AudioSampleQueue {
    fun put(frame: FrameBuffer)

    fun clear()

    /**
     * Blocks until the video side gives a position to play from.
     */
    fun take(): Rational?

    /**
     * The position heard now, or null while nothing was heard.
     */
    fun poll(): Rational?

    /**
     * Drops the queued frames; the latch is counted down once the output is empty.
     */
    fun awaitDrained(latch: CountDownLatch)

    /**
     * Stops the output for good.
     */
    fun await()
}
