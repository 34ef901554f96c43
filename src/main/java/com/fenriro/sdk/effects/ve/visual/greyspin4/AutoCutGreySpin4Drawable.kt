/*
 * Supplies this drawable's effect by building a new GreySpin4Render for whatever draw size is
 * requested.
 */
package com.fenriro.sdk.effects.ve.visual.greyspin4

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class AutoCutGreySpin4Drawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return GreySpin4Render(drawSize)
    }
}
