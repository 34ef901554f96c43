/*
 * Supplies the film-strip effect by building a FilmRender for the draw size whenever the base
 * drawable requests a renderer.
 */
package com.fenriro.sdk.effects.ve.visual.film

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class AutoCutFilmDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FilmRender(drawSize)
}
