/*
 * Mutable holder that the native side fills with playback counters. set overwrites all four fields
 * together, and @Keep stops the class and its members from being stripped or renamed.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

import androidx.annotation.Keep

@Keep
data class AudioTimestampInfo(
    var framesRead: Long,
    var framesAvailable: Int,
    var bufferSize: Int,
    var latencyFrames: Long
) {
    fun set(framesRead: Long, framesAvailable: Int, bufferSize: Int, latencyFrames: Long) {
        this.framesRead = framesRead
        this.framesAvailable = framesAvailable
        this.bufferSize = bufferSize
        this.latencyFrames = latencyFrames
    }
}
