/*
 * Pairs a horizontal scroll transition with its renderer, building a new
 * ScrollLeftTransitionRenderer for each draw size from the base class's durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollleft

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class ScrollLeftTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    public override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        ScrollLeftTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "ScrollLeftTransitionDrawable($durationSec ms)"
}
