/*
 * Supplies the flash effect by building a FlashRenderer for the draw size when the base drawable
 * requests a renderer.
 */
package com.fenriro.sdk.effects.ve.visual.flash

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class FlashDrawable : BaseVisualEffectDrawable() {


    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FlashRenderer(drawSize)
}
