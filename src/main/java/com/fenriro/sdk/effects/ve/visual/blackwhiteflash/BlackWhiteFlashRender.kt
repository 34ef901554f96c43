/*
 * Supplies a GLSL ES 3.0 shader pair that makes the frame flicker. The vertex stage passes
 * coordinates through, and the fragment stage brightens or dims the sampled iChannel0 color
 * according to a hash-driven signal over iTime.
 */
package com.fenriro.sdk.effects.ve.visual.blackwhiteflash

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * discrete_t subtracts two hashed steps, so it is -1, 0 or 1 per integer step. slope_t blends
 * neighbouring steps, and iTime*20 sets 20 steps per unit of iTime. For t=0, wc=1 and ww=0,
 * leaving the color unchanged. For t=1, wc=0.75 and ww=0.25, which lifts it toward white. For
 * t=-1, wc=0.75 and ww=0, which dims it to 75%.
 */
internal class BlackWhiteFlashRender(drawSize: Size) : AdaptiveVisualEffectRenderer(
    //language=glsl
    vertexShader = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
""",

    //language=glsl
    fragmentShader = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    float hash11(float p)
    {
        p = fract(p * .1031);
        p *= p + 33.33;
        p *= p + p;
        return fract(p);
    }
    
    float discrete_t(float t)
    {
        return step(0.6,hash11(floor(t))) - step(0.6,hash11(floor(t+11.)));
    }
    
    float slope_t(float t)
    {
        return mix(discrete_t(t),discrete_t(t+1.),fract(t));
    }
    
    vec4 effect(vec2 uv)
    {
        const float freq = 20.;
        float t = slope_t(iTime*freq);
        float ww = clamp( t, 0., 1. )*0.25;
        float wc = 0.75 + 0.25*clamp( 1. - abs(t), 0., 1. );
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
        return vec4( wc*c + ww, 1. );
    }
    
    void main()
    {
        frag_color = effect(v_texCoord);
    }
""",
    drawSize
)
