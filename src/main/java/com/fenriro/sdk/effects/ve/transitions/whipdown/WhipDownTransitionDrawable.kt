/*
 * Plugs the whip-down shader renderer into the base transition drawable and hands it the
 * durationSec value.
 */
package com.fenriro.sdk.effects.ve.transitions.whipdown

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class WhipDownTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    /**
     * Each call builds a fresh renderer with its own shader program, sized to drawSize.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        WhipDownTransitionRenderer(drawSize, durationSec)

    override fun toString(): String {
        return "WhipDownTransitionDrawable($durationSec ms)"
    }
}
