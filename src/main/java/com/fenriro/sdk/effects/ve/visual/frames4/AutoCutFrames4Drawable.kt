/*
 * Plugs the 2x2 frames shader into the base drawable by returning a new Frames4Render for the
 * given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.frames4

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class AutoCutFrames4Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return Frames4Render(drawSize)
    }
}
