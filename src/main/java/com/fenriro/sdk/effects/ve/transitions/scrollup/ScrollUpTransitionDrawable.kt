/*
 * Keeps a duration through BaseTransitionEffectDrawable and creates a ScrollUpTransitionRenderer
 * for a given draw size with that durationSec; toString reports the value.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollup

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class ScrollUpTransitionDrawable(
    // sec
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return ScrollUpTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "ScrollUpTransitionDrawable($durationSec ms)"
    }
}
