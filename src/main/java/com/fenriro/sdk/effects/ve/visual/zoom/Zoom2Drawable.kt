/*
 * Supplies a new Zoom2Renderer sized to the given draw size when the base drawable requests a
 * renderer.
 */
package com.fenriro.sdk.effects.ve.visual.zoom

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class Zoom2Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        Zoom2Renderer(drawSize)
}
