/*
 * Transition drawable whose renderer is a SpinRenderer driven by the drawable's durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.spinright

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class SpinTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    /**
     * Each call returns a new SpinRenderer for the given size.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return SpinRenderer(drawSize, durationSec)
    }

    override fun toString(): String = "SpinTransitionDrawable($durationSec ms)"
}
