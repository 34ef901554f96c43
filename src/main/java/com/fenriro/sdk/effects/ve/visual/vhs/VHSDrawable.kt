package com.fenriro.sdk.effects.ve.visual.vhs

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

/**
 * Visual effect drawable whose renderer is a VHSRenderer sized to drawSize.
 */
class VHSDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = VHSRenderer(drawSize)
}
