/*
 * Called by the sink after each written frame; it queues a Stop command on the decoder's message
 * queue.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

internal class SinkResetCallback(
    private val controller: AudioController
) : () -> Unit {
    override fun invoke() {
        controller.decoder.messageQueue.put(PlayerCommand.Stop)
    }
}
