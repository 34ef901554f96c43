package app.zenteto

import com.fenriro.sdk.core.effects.FadeEffect

/**
 * The selected track's fade, the length of its played range and its volume, as the music
 * editor's fade controls show them.
 */
data class FadeSettings(
    val fadeEffect: FadeEffect,
    val playbackDuration: Long,
    val volume: Float
)
