/*
 * Feeds FragmentEffectRenderer a shader that scatters blinking diamond-shaped stars over the frame
 * on a fixed grid.
 */
package com.fenriro.sdk.effects.ve.visual.stars

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.FragmentEffectRenderer

/**
 * Twinkling stars over the frame: a few cells of a 40-wide grid each hold a star that blinks.
 */
class StarsDrawable : BaseVisualEffectDrawable() {
    /**
     * Cells are square, 40 across; rand(cell) never changes, so the same cells above 0.97 hold a
     * star in every frame. Brightness falls from 1 at a cell's centre to 0 where the absolute
     * offsets sum to 0.5, times a twinkle phased per cell.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FragmentEffectRenderer(
        //language=glsl
        """
    vec4 effect(vec2 uv)
    {
        vec4 src = texture(iChannel0, uv);
        vec2 grid = vec2(40.0, 40.0 * iResolution.y / iResolution.x);
        vec2 cell = floor(uv * grid);
        if (rand(cell) > 0.97) {
            vec2 d = (fract(uv * grid) - 0.5) * 2.0;
            float twinkle = 0.5 + 0.5 * sin(iTime * 6.0 + rand(cell + 1.0) * 6.2831853);
            float star = max(0.0, 1.0 - (abs(d.x) + abs(d.y)) * 2.0) * twinkle;
            return vec4(mix(src.rgb, vec3(1.0), star), src.a);
        }
        return src;
    }
""",
        drawSize
    )
}
