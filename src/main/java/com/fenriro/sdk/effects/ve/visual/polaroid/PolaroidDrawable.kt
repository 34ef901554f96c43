/*
 * Feeds FragmentEffectRenderer a shader that sets a shrunk, tinted copy of the frame inside an
 * off-white border.
 */
package com.fenriro.sdk.effects.ve.visual.polaroid

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * An instant photo: faded warm colours inside a white border, wider at the bottom.
 */
class PolaroidDrawable : BaseVisualEffectDrawable() {
    /**
     * Inside the border, uv is remapped so 0.05 to 0.95 across and 0.18 to 0.96 up cover the whole
     * source; red is raised, blue lowered, then all is scaled by 0.85 and lifted by 0.1.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        if (uv.x < 0.05 || uv.x > 0.95 || uv.y < 0.18 || uv.y > 0.96) return vec4(0.96, 0.95, 0.92, 1.0);
        vec4 src = texture(iChannel0, vec2((uv.x - 0.05) / 0.9, (uv.y - 0.18) / 0.78));
        vec3 c = src.rgb * vec3(1.08, 1.0, 0.86) * 0.85 + 0.1;
        return vec4(c, src.a);
    }
""",
        drawSize
    )
}
