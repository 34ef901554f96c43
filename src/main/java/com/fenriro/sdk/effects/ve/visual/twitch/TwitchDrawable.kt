package com.fenriro.sdk.effects.ve.visual.twitch

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Twitches: every tenth of a second the frame jumps to a small random zoom and offset.
 */
class TwitchDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        float slot = floor(iTime * 10.0);
        float zoom = 1.0 + 0.08 * rand(vec2(slot, 0.5));
        vec2 offset = (vec2(rand(vec2(slot, 1.5)), rand(vec2(slot, 2.5))) - 0.5) * 0.04;
        return texture(iChannel0, (uv - 0.5) / zoom + 0.5 + offset);
    }
""",
        drawSize
    )
}
