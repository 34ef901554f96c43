/*
 * Transition drawable that builds a fresh Stretching2TransitionRenderer from its durationSec on
 * every createEffectRenderer call; the shader reads that value as seconds.
 */
package com.fenriro.sdk.effects.ve.transitions.stretching2

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutStretching2TransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return Stretching2TransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String = "AutoCutStretching2TransitionDrawable($durationSec ms)"
}
