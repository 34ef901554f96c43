/*
 * Binds the fade-into-dark transition to the drawable base class: createEffectRenderer produces an
 * IntoDarkTransitionRenderer for drawSize, using this drawable's durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.intoDark

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutIntoDarkTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    /**
     * Creates the [EffectRenderer] for this transition.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        // A fresh renderer is constructed on each call.
        return IntoDarkTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "AutoCutIntoDarkTransitionDrawable(" + durationSec + " ms)"
    }
}
