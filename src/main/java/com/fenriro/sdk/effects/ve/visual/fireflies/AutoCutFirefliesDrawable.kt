/*
 * Supplies the fireflies effect by building a FirefliesRender for the draw size when the base
 * drawable asks for one.
 */
package com.fenriro.sdk.effects.ve.visual.fireflies

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class AutoCutFirefliesDrawable : BaseVisualEffectDrawable(){
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FirefliesRender(drawSize)
}
