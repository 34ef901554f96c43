/*
 * Plugs the diagonal transition into the visual-effect drawable base by building a
 * TransitionDiagonalRenderer for the given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

internal class TransitionDiagonalDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = TransitionDiagonalRenderer(drawSize)
}
