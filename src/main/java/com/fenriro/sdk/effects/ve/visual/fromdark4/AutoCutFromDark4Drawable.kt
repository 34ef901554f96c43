/*
 * Plugs the fading 2x2 grid shader into the base drawable by returning a new FromDark4Render for
 * the given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.fromdark4

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class AutoCutFromDark4Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return FromDark4Render(drawSize)
    }
}
