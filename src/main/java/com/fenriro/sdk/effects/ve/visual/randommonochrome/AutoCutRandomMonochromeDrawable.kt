/*
 * Feeds FragmentEffectRenderer a grey-scale shader with a tint redrawn every half second.
 */
package com.fenriro.sdk.effects.ve.visual.randommonochrome

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Black and white in a tint that changes at random every half second.
 */
class AutoCutRandomMonochromeDrawable : BaseVisualEffectDrawable() {
    /**
     * slot holds for half a second, so the three rand draws keep one tint over that time; each
     * tint channel lands between 0.55 and 1.0 of the luma.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        vec4 src = texture(iChannel0, uv);
        float slot = floor(iTime * 2.0);
        vec3 tint = 0.55 + 0.45 * vec3(rand(vec2(slot, 1.0)), rand(vec2(slot, 2.0)), rand(vec2(slot, 3.0)));
        return vec4(vec3(luma(src.rgb)) * tint, src.a);
    }
""",
        drawSize
    )
}
