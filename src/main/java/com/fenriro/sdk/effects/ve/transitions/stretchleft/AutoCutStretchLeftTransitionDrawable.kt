/*
 * Transition drawable that builds a fresh StretchLeftTransitionRenderer from its durationSec on
 * every createEffectRenderer call; the shader reads that value as seconds.
 */
package com.fenriro.sdk.effects.ve.transitions.stretchleft

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutStretchLeftTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return StretchLeftTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String = "AutoCutStretchLeftTransitionDrawable($durationSec ms)"
}
