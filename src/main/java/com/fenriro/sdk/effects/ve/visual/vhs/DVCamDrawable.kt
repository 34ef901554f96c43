package com.fenriro.sdk.effects.ve.visual.vhs

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * A home camcorder: soft contrast, warm colours, fine noise and darker corners.
 */
class DVCamDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        vec4 src = texture(iChannel0, uv);
        vec3 c = mix(vec3(0.5), src.rgb, 0.85) * vec3(1.05, 1.0, 0.92);
        c += (rand(uv * iResolution + fract(iTime)) - 0.5) * 0.06;
        vec2 d = uv - 0.5;
        return vec4(c * (1.0 - dot(d, d) * 0.8), src.a);
    }
""",
        drawSize
    )
}
