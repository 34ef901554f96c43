/*
 * Constructing it runs the base license check; each renderer it creates is an AcidRenderer for the
 * given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.acid

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class AcidDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = AcidRenderer(drawSize)
}
