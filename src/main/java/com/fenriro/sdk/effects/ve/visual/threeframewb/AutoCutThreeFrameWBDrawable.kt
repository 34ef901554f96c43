package com.fenriro.sdk.effects.ve.visual.threeframewb

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * The frame three times, stacked in bands: colour in the middle, black and white above and below.
 */
class AutoCutThreeFrameWBDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        vec2 p = vec2(uv.x, fract(uv.y * 3.0) / 3.0 + 1.0 / 3.0);
        vec4 src = texture(iChannel0, p);
        float band = floor(uv.y * 3.0);
        return band == 1.0 ? src : vec4(vec3(luma(src.rgb)), src.a);
    }
""",
        drawSize
    )
}
