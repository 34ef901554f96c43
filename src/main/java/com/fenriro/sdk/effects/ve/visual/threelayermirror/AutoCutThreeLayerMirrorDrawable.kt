package com.fenriro.sdk.effects.ve.visual.threelayermirror

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Three panels side by side: the frame in the middle, mirrored copies at each side.
 */
class AutoCutThreeLayerMirrorDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        float panel = floor(uv.x * 3.0);
        float x = fract(uv.x * 3.0) / 3.0 + 1.0 / 3.0;
        if (panel != 1.0) x = 1.0 - x;
        return texture(iChannel0, vec2(x, uv.y));
    }
""",
        drawSize
    )
}
