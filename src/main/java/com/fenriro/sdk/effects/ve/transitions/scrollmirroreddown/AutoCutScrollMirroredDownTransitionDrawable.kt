/*
 * Pairs a mirrored vertical scroll transition with its renderer: every createEffectRenderer call
 * builds a new ScrollMirroredDownTransitionRenderer for that draw size and the base class's
 * durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollmirroreddown

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutScrollMirroredDownTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    public override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return ScrollMirroredDownTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "AutoCutScrollMirroredDownTransitionDrawable($durationSec ms)"
    }
}
