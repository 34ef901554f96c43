package com.fenriro.sdk.effects.ve.visual.mirror

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * The left half of the frame, mirrored onto the right half.
 */
class AutoCutMirrorDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        return texture(iChannel0, vec2(uv.x < 0.5 ? uv.x : 1.0 - uv.x, uv.y));
    }
""",
        drawSize
    )
}
