package com.fenriro.sdk.effects.ve.visual.coloring

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Tints the frame with a colour that goes round the hue circle every three seconds.
 */
class AutoCutColoringDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        vec4 src = texture(iChannel0, uv);
        float h = iTime / 3.0 * 6.2831853;
        vec3 tint = 0.5 + 0.5 * cos(h + vec3(0.0, 2.094, 4.188));
        return vec4(mix(src.rgb, tint * luma(src.rgb) * 1.6, 0.6), src.a);
    }
""",
        drawSize
    )
}
