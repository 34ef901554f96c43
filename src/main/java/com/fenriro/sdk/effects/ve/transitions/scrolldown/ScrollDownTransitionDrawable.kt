/*
 * Pairs a vertical scroll transition with its renderer: each createEffectRenderer call builds a
 * new ScrollDownTransitionRenderer for the requested draw size, using the base class's
 * durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.scrolldown

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class ScrollDownTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    public override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return ScrollDownTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "ScrollDownTransitionDrawable($durationSec ms)"
    }
}
