/*
 * Plugs the two-row frames shader into the base drawable by returning a new Frames2Render for the
 * given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.frames2

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class AutoCutFrames2Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return Frames2Render(drawSize)
    }
}
