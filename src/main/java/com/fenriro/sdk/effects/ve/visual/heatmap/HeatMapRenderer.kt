/*
 * Recolours each frame; the class only passes its two shaders and the draw size to
 * AdaptiveVisualEffectRenderer. The fragment shader reads the pixel with red and blue swapped. It
 * substitutes the fixed colour (0.3765, 0, 1) when the source blue is below 0.3765. It then
 * overlays a red ramp equal to 1 minus the cube of the vertical texture coordinate. Finally it
 * swaps red and blue back and keeps the source alpha.
 */
package com.fenriro.sdk.effects.ve.visual.heatmap

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

internal class HeatMapRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(
    VERTEX_SHADER,
    FRAGMENT_SHADER,
    drawSize
) {

    private companion object {
        const val VERTEX_SHADER = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 texCoordVarying;

    void main()
    {
        gl_Position = position;
        texCoordVarying = texCoord;
    }
"""
        /**
         * blend_lighter compares only the first channel and returns one whole input colour, not a
         * per-channel maximum. Example: a source blue of 0.2 becomes (0.3765, 0, 1). At y 0.5 the
         * ramp is 1 − 0.125 = 0.875. The overlay gives 2 × 0.3765 × 0.875 ≈ 0.66, then 0, then 1.
         * The final swap outputs red 1, green 0 and blue ≈ 0.66.
         */
        const val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    in vec2 texCoordVarying;
    uniform sampler2D iChannel0;

    out vec4 frag_color;

    float blendOverlay(float base, float blend)
    {
        return base < 0.5 ? (2.0 * base * blend) : (1.0 - 2.0 * (1.0 - base) *( 1.0 - blend));
    }

    vec3 blendOverlay(vec3 base, vec3 blend)
    {
        return vec3(blendOverlay(base.r, blend.r), blendOverlay(base.g, blend.g), blendOverlay(base.b, blend.b));
    }

    vec3 blend_lighter(vec3 a, vec3 b)
    {
        return a.r < b.r ? b : a;
    }

    float blend_subtract(float a, float b)
    {
        return max(a - b, 0.0);
    }

    vec3 blend_subtract(vec3 a, vec3 b)
    {
        return vec3(blend_subtract(a.r, b.r), blend_subtract(a.g, b.g), blend_subtract(a.b, b.b));
    }

    float easeInCirc(float t)
    {
        return 1.0 - sqrt(1.0 - (t * t));
    }

    float easeOutQuintic(float t)
    {
        float f = (t - 1.0);
        return f * f * f * f * f + 1.0;
    }

    float easeInQuad(float t)
    {
        return t * t;
    }

    float easeInCubic(float t)
    {
        return t * t * t;
    }

    float easeInSin(float t)
    {
        return sin((t - 1.0) * 1.57079632679) + 1.0;
    }

    vec4 texSub(float y)
    {
        return vec4(1.0 - y, 0.0, 0.0, 1.0);
    }

    vec4 texLight()
    {
        return vec4(0.3765, 0.0, 1.0, 1.0);
    }

    void main()
    {
        vec4 bg_color = texture(iChannel0, texCoordVarying).bgra;
        
        vec4 tex_color2 = texLight();
        vec4 tex_color3 = texSub(easeInCubic(texCoordVarying.y));

        vec3 color2 = blend_lighter(bg_color.rgb, tex_color2.rgb);

        vec3 color3 = blendOverlay(color2, tex_color3.rgb);
        
        frag_color = vec4(color3.bgr, bg_color.a);
    }
"""
    }
}
