package com.fenriro.sdk.effects.ve.visual.vhs

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * A worn tape: a wave bends the rows, colour bleeds to the right, and a bright band of noise rolls up the frame.
 */
class VHS2Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        float wave = sin(uv.y * 40.0 + iTime * 5.0) * 0.002;
        float band = smoothstep(0.02, 0.0, abs(uv.y - fract(iTime * 0.3)));
        vec2 p = vec2(uv.x + wave + band * 0.02, uv.y);
        vec3 c = vec3(texture(iChannel0, p + vec2(0.004, 0.0)).r, texture(iChannel0, p).g, texture(iChannel0, p - vec2(0.004, 0.0)).b);
        float noise = rand(uv * iResolution + iTime) * 0.12;
        return vec4(c * 0.92 + noise + band * 0.3, 1.0);
    }
""",
        drawSize
    )
}
