/*
 * Feeds FragmentEffectRenderer a box-blur shader whose radius rises and falls over two seconds.
 */
package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Defocus: every two seconds the frame blurs out and comes back sharp.
 */
class TransitionDefocusDrawable : BaseVisualEffectDrawable() {
    /**
     * amount peaks at 0.015 at one second and is zero at each even second, where all 25 samples
     * coincide; offsets reach 2 times amount times 0.5, so at the peak the box spans 0.015 each
     * way.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        float amount = 0.015 * sin(fract(iTime / 2.0) * 3.1415926);
        vec4 sum = vec4(0.0);
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                sum += texture(iChannel0, uv + vec2(float(x), float(y)) * amount * 0.5);
            }
        }
        return sum / 25.0;
    }
""",
        drawSize
    )
}
