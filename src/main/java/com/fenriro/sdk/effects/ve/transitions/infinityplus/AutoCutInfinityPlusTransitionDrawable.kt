/*
 * Binds the infinity-plus zoom transition to the drawable base class; createEffectRenderer returns
 * an InfinityPlusTransitionRenderer for drawSize using durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.infinityplus

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutInfinityPlusTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        // A new renderer is built for every call, each with this drawable's duration.
        return InfinityPlusTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "AutoCutInfinityPlusTransitionDrawable(" + durationSec + " ms)"
    }
}
