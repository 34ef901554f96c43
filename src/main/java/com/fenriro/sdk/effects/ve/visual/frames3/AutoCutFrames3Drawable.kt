/*
 * Plugs the three-row frames shader into the base drawable by returning a new Frames3Render for
 * the given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.frames3

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class AutoCutFrames3Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return Frames3Render(drawSize)
    }
}
