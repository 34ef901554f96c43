/*
 * Feeds FragmentEffectRenderer a shader that flips between the frame and its negative.
 */
package com.fenriro.sdk.effects.ve.visual.revers2

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * The colour negative, shown every other half second.
 */
class AutoCutRevers2Drawable : BaseVisualEffectDrawable() {
    /**
     * floor(iTime * 2.0) counts half seconds: at 0.3 s the count 0 is even and the frame shows as
     * is, at 0.7 s the count 1 gives the negative; alpha is kept.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        vec4 src = texture(iChannel0, uv);
        return mod(floor(iTime * 2.0), 2.0) < 1.0 ? src : vec4(1.0 - src.rgb, src.a);
    }
""",
        drawSize
    )
}
