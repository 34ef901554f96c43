/*
 * Supplies the tunnel-vision transition to the drawable base by returning a
 * TransitionTunnelVisionRenderer built for the given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

internal class TransitionTunnelVisionDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = TransitionTunnelVisionRenderer(drawSize)
}
