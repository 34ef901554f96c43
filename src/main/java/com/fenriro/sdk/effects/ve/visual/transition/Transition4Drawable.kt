package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Slides: every second the frame slides out to the left while its copy slides in from the right.
 */
class Transition4Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        float t = fract(iTime);
        float s = t * t * (3.0 - 2.0 * t);
        return texture(iChannel0, vec2(fract(uv.x + s), uv.y));
    }
""",
        drawSize
    )
}
