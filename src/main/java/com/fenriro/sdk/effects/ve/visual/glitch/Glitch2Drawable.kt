/*
 * Feeds FragmentEffectRenderer a shader that, eight times a second, picks random blocks of a 12 by
 * 20 grid to shift.
 */
package com.fenriro.sdk.effects.ve.visual.glitch

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Glitch in blocks: now and then square blocks of the frame are displaced and lose their green.
 */
class Glitch2Drawable : BaseVisualEffectDrawable() {
    /**
     * Adding slot to block gives each block a fresh draw every eighth of a second; above 0.93 the
     * block samples up to 0.05 of the frame away on each axis and keeps 0.3 of its own green.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        float slot = floor(iTime * 8.0);
        vec2 block = floor(uv * vec2(12.0, 20.0));
        vec4 src = texture(iChannel0, uv);
        if (rand(block + slot) > 0.93) {
            vec2 shift = (vec2(rand(block + slot + 0.1), rand(block + slot + 0.2)) - 0.5) * 0.1;
            vec4 moved = texture(iChannel0, uv + shift);
            return vec4(moved.r, src.g * 0.3, moved.b, src.a);
        }
        return src;
    }
""",
        drawSize
    )
}
