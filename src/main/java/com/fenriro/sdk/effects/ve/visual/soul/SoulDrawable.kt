package com.fenriro.sdk.effects.ve.visual.soul

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Soul out: a fading, growing copy of the frame leaves it once a second.
 */
class SoulDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        float t = fract(iTime);
        vec4 src = texture(iChannel0, uv);
        vec4 ghost = texture(iChannel0, (uv - 0.5) / (1.0 + t * 0.6) + 0.5);
        return vec4(mix(src.rgb, ghost.rgb, 0.5 * (1.0 - t)), src.a);
    }
""",
        drawSize
    )
}
