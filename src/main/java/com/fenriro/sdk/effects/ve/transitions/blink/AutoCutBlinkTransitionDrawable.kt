/*
 * Transition drawable whose createEffectRenderer returns a new BlinkTransitionRenderer on each
 * call, built from the draw size and this drawable's duration.
 */
package com.fenriro.sdk.effects.ve.transitions.blink

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutBlinkTransitionDrawable(durationSec: Float) : BaseTransitionEffectDrawable(durationSec) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        BlinkTransitionRenderer(drawSize, durationSec)

    override fun toString(): String =
        "AutoCutBlinkTransitionDrawable(${durationSec} ms)"
}
