package com.fenriro.sdk.effects.ve.visual.pendulum

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * The frame swings like a pendulum about the middle of its top edge, up to 0.2 rad each way, once every two seconds.
 */
class AutoCutPendulumDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        float angle = 0.2 * sin(iTime * 3.1415926);
        float aspect = iResolution.x / iResolution.y;
        vec2 p = uv - vec2(0.5, 1.0);
        p.x *= aspect;
        p = mat2(cos(angle), sin(angle), -sin(angle), cos(angle)) * p;
        p.x /= aspect;
        p += vec2(0.5, 1.0);
        if (p.x < 0.0 || p.x > 1.0 || p.y < 0.0 || p.y > 1.0) return vec4(0.0, 0.0, 0.0, 1.0);
        return texture(iChannel0, p);
    }
""",
        drawSize
    )
}
