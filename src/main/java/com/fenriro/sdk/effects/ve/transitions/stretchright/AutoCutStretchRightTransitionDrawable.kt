/*
 * Transition drawable that builds a fresh StretchRightTransitionRenderer from its durationSec on
 * every createEffectRenderer call; the shader reads that value as seconds.
 */
package com.fenriro.sdk.effects.ve.transitions.stretchright

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutStretchRightTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return StretchRightTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String = "AutoCutStretchRightTransitionDrawable($durationSec ms)"
}
