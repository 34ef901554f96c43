/*
 * Immutable pairing of a checkable effect with its toggle state.
 */
package app.state

import com.fenriro.sdk.core.effects.CheckableEffect

data class EqualizerEffectData(
    val effect: CheckableEffect,
    val status: app.state.ToggleState,
)
