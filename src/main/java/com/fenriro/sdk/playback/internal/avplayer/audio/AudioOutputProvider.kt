package com.fenriro.sdk.playback.internal.avplayer.audio

/**
 * Makes the output that an AudioController plays through.
 */
interface AudioOutputProvider {
    fun provide(): AudioOutput
}
