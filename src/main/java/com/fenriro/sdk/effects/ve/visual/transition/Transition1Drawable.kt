/*
 * Feeds FragmentEffectRenderer a shader that pulses a zoom once a second and averages six samples
 * for blur.
 */
package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Punch in: the frame zooms in and back out every second, blurred along the zoom.
 */
class Transition1Drawable : BaseVisualEffectDrawable() {
    /**
     * At half a second zoom peaks at 1.25 and the six samples spread from 1.25 down to 1.1875; at
     * whole seconds zoom is 1 and all samples coincide, so the frame is sharp.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        float t = fract(iTime);
        float zoom = 1.0 + 0.25 * sin(t * 3.1415926);
        vec4 sum = vec4(0.0);
        for (int i = 0; i < 6; i++) {
            float z = zoom * (1.0 - float(i) * 0.01 * sin(t * 3.1415926));
            sum += texture(iChannel0, (uv - 0.5) / z + 0.5);
        }
        return sum / 6.0;
    }
""",
        drawSize
    )
}
