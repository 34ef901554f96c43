/*
 * Plugs the whip-up shader renderer into the base transition drawable and hands it the durationSec
 * value.
 */
package com.fenriro.sdk.effects.ve.transitions.whipup

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class WhipUpTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    /**
     * Each call builds a fresh renderer with its own shader program, sized to drawSize.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        WhipUpTransitionRenderer(drawSize, durationSec)

    override fun toString(): String {
        return "WhipUpTransitionDrawable($durationSec ms)"
    }
}
