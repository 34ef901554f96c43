/*
 * Supplies the electrical-diagram effect by building an ElectricalDiagramRender for the given draw
 * size whenever the base drawable asks for a renderer.
 */
package com.fenriro.sdk.effects.ve.visual.electricaldiagram

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class AutoCutElectricalDiagramDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = ElectricalDiagramRender(drawSize)
}
