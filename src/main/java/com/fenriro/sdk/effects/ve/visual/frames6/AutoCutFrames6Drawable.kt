/*
 * Plugs the three-column, two-row frames shader into the base drawable by returning a new
 * Frames6Render for the given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.frames6

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class AutoCutFrames6Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return Frames6Render(drawSize)
    }
}
