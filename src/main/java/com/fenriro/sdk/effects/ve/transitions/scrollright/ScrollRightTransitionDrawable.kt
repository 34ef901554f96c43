/*
 * Keeps a duration through BaseTransitionEffectDrawable and creates a
 * ScrollRightTransitionRenderer for a given draw size with that durationSec; toString reports the
 * value.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollright

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class ScrollRightTransitionDrawable(
    // sec
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return ScrollRightTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "ScrollRightTransitionDrawable($durationSec ms)"
    }
}
