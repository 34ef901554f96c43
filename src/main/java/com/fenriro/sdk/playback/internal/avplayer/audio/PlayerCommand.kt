package com.fenriro.sdk.playback.internal.avplayer.audio

import app.effects.model.SpeedTimedEffect
import java.util.concurrent.CountDownLatch
import app.export4.AudioFrameParams

/**
 * Commands handled by the audio player.
 */
sealed class PlayerCommand {
    /**
     * PlayerCommand is sealed, so a when over these commands can be exhaustive without an else
     * branch.
     */
    object Release : PlayerCommand()

    /**
     * Prepares the given audios.
     */
    data class Prepare(val audios: List<AudioController.AudioSource>) : PlayerCommand()

    object Stop : PlayerCommand()

    /**
     * CountDownLatch keeps identity equality, so two SeekTo values are equal only when they hold
     * the same latch.
     */
    data class SeekTo(val latch: CountDownLatch) : PlayerCommand()

    /**
     * New frame was received
     */
    data class OnFrameReceived(val params: AudioFrameParams) : PlayerCommand()

    data class SetSpeedEffects(val effects: Iterable<SpeedTimedEffect>) : PlayerCommand()
}
