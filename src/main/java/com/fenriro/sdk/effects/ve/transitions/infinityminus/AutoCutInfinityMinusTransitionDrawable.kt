/*
 * Binds the infinity-minus zoom transition to the drawable base class; createEffectRenderer
 * supplies an InfinityMinusTransitionRenderer sized to drawSize that runs for durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.infinityminus

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutInfinityMinusTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {
    /**
     * Creates the [EffectRenderer] for this transition.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        // Each call constructs a fresh renderer carrying the same duration.
        return InfinityMinusTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "AutoCutInfinityMinusTransitionDrawable(" + durationSec + " ms)"
    }
}
