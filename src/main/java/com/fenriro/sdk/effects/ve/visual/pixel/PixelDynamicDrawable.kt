/*
 * Feeds FragmentEffectRenderer a pixelation shader whose block count follows a cosine.
 */
package com.fenriro.sdk.effects.ve.visual.pixel

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Pixelated, with blocks that grow and shrink again every two seconds.
 */
class PixelDynamicDrawable : BaseVisualEffectDrawable() {
    /**
     * n is 96 blocks across at zero seconds, 12 at one second and 96 again at two; rows scale by
     * height over width so blocks stay square, and each block samples its centre.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        float n = mix(12.0, 96.0, 0.5 + 0.5 * cos(iTime * 3.1415926));
        vec2 blocks = vec2(n, n * iResolution.y / iResolution.x);
        return texture(iChannel0, (floor(uv * blocks) + 0.5) / blocks);
    }
""",
        drawSize
    )
}
