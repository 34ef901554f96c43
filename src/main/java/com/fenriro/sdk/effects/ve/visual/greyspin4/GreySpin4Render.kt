/*
 * Shows the frame as a 2×2 grid of four full copies and turns one copy grey at a time. The class
 * only hands both shaders and the draw size to AdaptiveVisualEffectRenderer. The greyed cell
 * advances every 0.25 units of iTime in the order 0, 1, 3, 2, where a cell's index is row × 2 +
 * column.
 */
package com.fenriro.sdk.effects.ve.visual.greyspin4

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

internal class GreySpin4Render internal constructor(drawSize: Size) :
    AdaptiveVisualEffectRenderer(
        VERTEX_SHADER,
        FRAGMENT_SHADER,
        drawSize
    ) {

    private companion object {

        const val VERTEX_SHADER = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
"""
        /**
         * Example: at iTime 0.6, 0.6 / 0.25 = 2.4, and mod 4 truncates to 2. order[2] is 3, so the
         * cell at column 1, row 1 turns grey. The grey value is the dot product with weights
         * 0.299, 0.587 and 0.114.
         */
        const val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    const float timestep = 0.25;
    
    vec4 effect_colored3(vec2 uv)
    {
        vec2 uv_grid = fract(uv*2.);
    
        vec3 c = textureLod( iChannel0, uv_grid, 0. ).xyz;
        float grey = dot( c, vec3( 0.299, 0.587, 0.114 ) );
    
        ivec2 ij = ivec2(uv*2.);
        int idx = ij.y*2+ij.x;
    
        const int order[] = int[]( 0,1,3,2 );
    
        int current = int(mod(iTime/timestep,float(order.length())));
    
        float color_mix = idx == order[current] ? 1. : 0.;
    
        return vec4( mix( c, vec3(grey), color_mix ), 1. );
    }
    
    void main()
    {
        frag_color = effect_colored3(v_texCoord);
    }
"""
    }
}
