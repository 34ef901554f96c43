/*
 * Plugs the 3x3 frames shader into the base drawable by returning a new Frames9Render for the
 * given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.frames9

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class AutoCutFrames9Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return Frames9Render(drawSize)
    }
}
