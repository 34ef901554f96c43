/*
 * Groups the effect lists the editor works with: visual, time, equalizer and transition effects,
 * plus separate visual and transition lists for auto cut. Every list defaults to empty, so callers
 * pass only the lists they have.
 */
package app.editor2

import app.effects2.EffectDescriptor
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

data class EditorEffects(
    val visual: List<EffectDescriptor<EffectDrawable>> = emptyList(),
    val time: List<EffectDescriptor<EffectDrawable>> = emptyList(),
    val equalizer: List<EffectDescriptor<EqualizerEffect>> = emptyList(),
    val transitions: List<TransitionEffectProvider<EffectDrawable>> = emptyList(),
    val autoCutVisual: List<EffectDescriptor<EffectDrawable>> = emptyList(),
    val autoCutTransitions: List<TransitionEffectProvider<EffectDrawable>> = emptyList(),
)
