/*
 * Feeds FragmentEffectRenderer a shader that splits colour channels, adds rolling scanlines and
 * darkens the corners.
 */
package com.fenriro.sdk.effects.ve.visual.cathode

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * A cathode-ray screen: dark scanlines that roll slowly, red and blue a little apart, darker corners.
 */
class CathodeDrawable : BaseVisualEffectDrawable() {
    /**
     * Red is sampled 1.5 pixels right and blue 1.5 left; scan swings between 0.5 and 1.0, and
     * vignette falls from 1.0 at the centre to 0.4 at a corner, where dot(d, d) is 0.5.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        float shift = 1.5 / iResolution.x;
        vec3 c = vec3(texture(iChannel0, uv + vec2(shift, 0.0)).r, texture(iChannel0, uv).g, texture(iChannel0, uv - vec2(shift, 0.0)).b);
        float scan = 0.75 + 0.25 * sin((uv.y + iTime * 0.05) * iResolution.y * 1.5);
        vec2 d = uv - 0.5;
        float vignette = 1.0 - dot(d, d) * 1.2;
        return vec4(c * scan * vignette, 1.0);
    }
""",
        drawSize
    )
}
