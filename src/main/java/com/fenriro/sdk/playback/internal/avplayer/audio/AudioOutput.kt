package com.fenriro.sdk.playback.internal.avplayer.audio

import java.nio.ByteBuffer

/**
 * Where the player's mixed 16-bit stereo samples at 48 kHz are heard.
 */
interface AudioOutput {
    /**
     * Frames heard since the last flush, or a negative value while nothing was written.
     */
    fun getPosition(): Long

    fun setPlaying(playing: Boolean)

    /**
     * Drops what is written and not yet heard, and starts the position again.
     */
    fun flush()

    fun release()

    /**
     * Whether a write would take more samples now.
     */
    fun hasSpace(): Boolean

    /**
     * Takes what fits from the buffer and moves its position past it.
     */
    fun write(buffer: ByteBuffer)
}
