/*
 * Visual effect whose renderer is the black-and-white flash shader at the given draw size;
 * constructing it runs the base license check.
 */
package com.fenriro.sdk.effects.ve.visual.blackwhiteflash

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class AutoCutBlackWhiteFlashDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return BlackWhiteFlashRender(drawSize)
    }
}
