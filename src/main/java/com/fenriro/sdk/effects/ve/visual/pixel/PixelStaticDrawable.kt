/*
 * Feeds FragmentEffectRenderer a fixed pixelation shader.
 */
package com.fenriro.sdk.effects.ve.visual.pixel

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Pixelated: the frame in blocks of a 48th of its width.
 */
class PixelStaticDrawable : BaseVisualEffectDrawable() {
    /**
     * Rows are 48 times height over width so blocks stay square, such as 85.3 for 1080 by 1920;
     * adding 0.5 before dividing samples each block at its centre.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        vec2 blocks = vec2(48.0, 48.0 * iResolution.y / iResolution.x);
        return texture(iChannel0, (floor(uv * blocks) + 0.5) / blocks);
    }
""",
        drawSize
    )
}
