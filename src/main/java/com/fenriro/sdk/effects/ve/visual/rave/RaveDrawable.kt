package com.fenriro.sdk.effects.ve.visual.rave

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Strobing party colours: the channels swap in turn four times a second and the frame pulses brighter on the beat.
 */
class RaveDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        vec4 src = texture(iChannel0, uv);
        float beat = floor(iTime * 4.0);
        float m = mod(beat, 3.0);
        vec3 c = m < 1.0 ? src.rgb : (m < 2.0 ? src.gbr : src.brg);
        float pulse = 1.0 + 0.4 * (1.0 - fract(iTime * 4.0));
        return vec4(c * pulse, src.a);
    }
""",
        drawSize
    )
}
