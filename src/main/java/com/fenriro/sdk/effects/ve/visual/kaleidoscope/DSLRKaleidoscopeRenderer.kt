/*
 * Renders the input as a grid of square tiles masked to a soft-edged circle. Each tile shows the
 * centre square of the texture. Outside a central diamond, each tile samples at a point shifted
 * half a tile towards its centre. The Kotlin class only hands its two GLSL sources and the draw
 * size to AdaptiveVisualEffectRenderer, and the fragment stage reads iChannel0 and iResolution.
 */
package com.fenriro.sdk.effects.ve.visual.kaleidoscope

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class DSLRKaleidoscopeRenderer(
    drawSize: Size
) : AdaptiveVisualEffectRenderer(VERTEX, FRAGMENT, drawSize) {

    companion object {
        /**
         * Takes no texture-coordinate attribute: v_tex_coord is derived from the clip-space
         * position, so x = -1 maps to 0 and x = 1 maps to 1.
         */
        private const val VERTEX =
            """#version 300 es

    in vec3 position;
    out vec2 v_tex_coord;
    void main()
    {
        
        gl_Position = vec4(position, 1.0);
        v_tex_coord = gl_Position.xy * 0.5 + 0.5;
    }
"""

        /**
         * step_cond is 1 when height ≥ width, so aspect is always ≥ 1. For 1920x1080 it is about
         * 1.778 and dxdy = (0.5625, 1), so uv*4 gives cells 270 px square, and mod plus (1 -
         * dxdy)/2 keeps x within 0.219..0.781. st maps each cell to -1..1. The rhombus is full
         * where |x|+|y| < 0.83 and zero beyond 1.11, and box is 1 outside it, so cond reduces to
         * the circle mask, which fades between radius 0.9 and 1.1 in height units.
         */
        private const val FRAGMENT =
            """#version 300 es
    precision highp float;

    in vec2 v_tex_coord;
    uniform sampler2D iChannel0;
    uniform vec2 iResolution;

    out vec4 frag_color;

    float box(vec2 st, vec2 size)
    {
        size = 0.5 - size * 0.5;
        vec2 uv = step(size, st) * step(size, 1.0 - st);
        return uv.x * uv.y;
    }


    float circle(vec2 uv, float r)
    {
        float l = length(uv);
        return smoothstep(l - 0.1, l + 0.1, r);
    }


    float rhombus(vec2 uv, float r)
    {
        //r = r / sqrt(2.0);
        //vec2 xy = abs(0.0 - uv);
        
        //r = mix(r * 0.98, r, step(0.01, xy.x) * step(0.01, xy.y));
        return 1.0 - smoothstep(1.5, 2.0, abs((uv.x) / r) + abs((uv.y) / r));
    }


    void main()
    {
        float step_cond = step(iResolution.x, iResolution.y);
        vec2 uv = v_tex_coord;

        float aspect = mix(iResolution.x / iResolution.y, iResolution.y / iResolution.x, step_cond);
        
        vec2 dxdy = mix(vec2(1.0 / aspect, 1.0), vec2(1.0, 1.0  / aspect), step_cond);
        
        float is_circle = circle((uv * 2.0 - 1.0) * mix(vec2(aspect, 1.0), vec2(1.0, aspect), step_cond), 1.0);
        
        uv *= 4.0;
        vec2 iuv = floor(uv / dxdy);
        uv = mod(uv, dxdy) + (1.0 - dxdy) * 0.5;
        
        vec2 st = uv * 2.0 - 1.0;
        st *= mix(vec2(aspect, 1.0), vec2(1.0, aspect), step_cond);
        
        float is_rhombus = rhombus(st * 0.9, 0.5);
        float is_edge_box = box(uv, dxdy * (1.0 - step(0.9999, is_rhombus)));

        vec3 may_be_mix = texture(iChannel0, uv).rgb;
        
        uv = mix(uv, uv - dxdy * (step(0.5, uv) - 0.5), is_edge_box);
        vec3 col = texture(iChannel0, uv).rgb;
        
        col = mix(col, may_be_mix, is_rhombus);
        
        float cond = (is_edge_box + step(0.9999, is_rhombus)) * is_circle;

        frag_color = vec4(col * cond,  1.0);
    }
"""
    }
}
