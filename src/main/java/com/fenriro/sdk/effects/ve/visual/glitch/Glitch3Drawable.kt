package com.fenriro.sdk.effects.ve.visual.glitch

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Glitch in lines: thin rows jitter sideways, and now and then the whole frame flashes in negative.
 */
class Glitch3Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        float slot = floor(iTime * 12.0);
        float row = floor(uv.y * 90.0);
        float jitter = rand(vec2(row, slot)) > 0.9 ? (rand(vec2(slot, row)) - 0.5) * 0.08 : 0.0;
        vec4 src = texture(iChannel0, vec2(uv.x + jitter, uv.y));
        return rand(vec2(slot, 7.0)) > 0.95 ? vec4(1.0 - src.rgb, src.a) : src;
    }
""",
        drawSize
    )
}
