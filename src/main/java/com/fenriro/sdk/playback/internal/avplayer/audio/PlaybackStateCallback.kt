/*
 * Callback the sink hands to the sync controller. Under the sink's lock, it plays the output only
 * if playback is requested and the sink is set to play.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

import kotlin.concurrent.withLock

class PlaybackStateCallback(private val sink: AudioSinkThread) : (Boolean) -> Unit {
    override fun invoke(playback: Boolean) {
        sink.lock.withLock {
            sink.audioOutput.setPlaying(playback && sink.playing)
        }
    }
}
