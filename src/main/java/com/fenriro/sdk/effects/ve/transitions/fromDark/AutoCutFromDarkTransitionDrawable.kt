/*
 * Binds the fade-from-dark transition to the drawable base class: createEffectRenderer builds a
 * FromDarkTransitionRenderer for the given draw size and hands it this drawable's durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.fromDark

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutFromDarkTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return FromDarkTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "AutoCutFromDarkTransitionDrawable(" + durationSec + " ms)"
    }
}
