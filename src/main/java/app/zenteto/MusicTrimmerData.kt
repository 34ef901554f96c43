package app.zenteto

import com.fenriro.sdk.core.effects.FadeEffect

/**
 * This is a data class that represents information about music trimmer updates.
 *
 * @param volume is current music volume.
 * @param playbackDuration is current music playback duration.
 * @param fadeEffect is current [FadeEffect].
 */
data class MusicTrimmerData(val fadeEffect: FadeEffect, val playbackDuration: Long, val volume: Float)
