/*
 * Transition drawable that builds a new FadingFromWhiteTransitionRenderer from the draw size and
 * its duration on each createEffectRenderer call. toString reports that duration.
 */
package com.fenriro.sdk.effects.ve.transitions.fadingfromwhite

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutFadingFromWhiteTransitionDrawable(durationSec: Float) : BaseTransitionEffectDrawable(durationSec) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        FadingFromWhiteTransitionRenderer(drawSize, durationSec)

    override fun toString(): String =
        "AutoCutFadingFromWhiteTransitionDrawable(${durationSec} ms)"
}
