/*
 * Hooks the TV foam effect into the drawable base, creating a TVFoamRenderer for the given draw
 * size.
 */
package com.fenriro.sdk.effects.ve.visual.tvfoam

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class TVFoamDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = TVFoamRenderer(drawSize)
}
