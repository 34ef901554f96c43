/*
 * Plugs the Lumiere sepia film-style shader into the visual-effect drawable base through
 * LumiereRenderer.
 */
package com.fenriro.sdk.effects.ve.visual.lumiere

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

internal class LumiereDrawable : BaseVisualEffectDrawable()
{
    override fun createEffectRenderer(drawSize: Size) : EffectRenderer =
        LumiereRenderer(drawSize)
}
