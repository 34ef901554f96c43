/*
 * Provides the transition drawable that builds a RotationMinusTransitionRenderer, passing it the
 * drawable's duration and the requested draw size.
 */
package com.fenriro.sdk.effects.ve.transitions.rotationminus

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutRotationMinusTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        // Each call builds a new renderer for the given drawSize, passing durationSec as the
        // shader's effectDuration.
        return RotationMinusTransitionRenderer(drawSize, durationSec)
    }

    override fun toString() = "AutoCutRotationMinusTransitionDrawable(${durationSec} ms)"
}
