/*
 * Provides the transition drawable that builds a RetractionPlusTransitionRenderer, passing it the
 * drawable's duration and the requested draw size.
 */
package com.fenriro.sdk.effects.ve.transitions.retractionplus

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class AutoCutRetractionPlusTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        // Each call builds a new renderer for the given drawSize and passes durationSec from
        // BaseTransitionEffectDrawable as the shader's effectDuration.
        return RetractionPlusTransitionRenderer(drawSize, durationSec)
    }

    override fun toString() = "AutoCutRetractionPlusTransitionDrawable(${durationSec} ms)"
}
