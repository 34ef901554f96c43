/*
 * Transition drawable that gives its duration and the draw size to a new FadeTransitionRenderer on
 * each createEffectRenderer call.
 */
package com.fenriro.sdk.effects.ve.transitions.fade

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class FadeTransitionDrawable(durationSec: Float) : BaseTransitionEffectDrawable(durationSec) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        FadeTransitionRenderer(drawSize, durationSec)

    override fun toString(): String =
        "FadeTransitionDrawable(${durationSec} ms)"
}
