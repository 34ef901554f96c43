package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * The effect loops every 2 seconds, with t = mod(iTime, 2) / 2. The wobble is scaled by (1 -
 * t)^1.5, so it settles to zero; at iTime 3, t is 0.5 and the scale is about 0.354. Y is divided
 * by aspect before rotating to avoid skew, and coordinates past 0..1 are mirrored back. Eight
 * samples 0.002 apart in t are averaged; the later ones can pass t = 1, where the scale stays 0.
 */
internal class TransitionDiagonalRenderer(drawSize: Size) :
    AdaptiveVisualEffectRenderer(
        """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 texCoordVarying;

    void main()
    {
        gl_Position = position;
        texCoordVarying = texCoord;
    }
""",
"""#version 300 es
    precision highp float;

    in vec2 texCoordVarying;
    uniform float iTime;
    uniform sampler2D iChannel0;

    out vec4 frag_color;

    vec2 uv_for_t(vec2 uv, float t, float aspect)
    {
        float amplitude = pow(max(mix(1.,0.,t),0.),1.5);

        float angle = -cos(t*3.141592*2./0.6)*0.4*amplitude;
        float c = cos(angle);
        float s = sin(angle);
        mat2 r = mat2(c,s,-s,c);

        uv -= vec2(-1.,1.5);
        uv.y /= aspect;
        uv = r*uv;
        uv.y *= aspect;
        uv += vec2(-1.,1.5);
        uv = abs(mod(uv+1.,2.)-1.);

        return uv;
    }
    
    vec4 transition_diagonal(vec2 uv, vec2 texCoordVarying, float iTime, sampler2D textureRGBA)
    {
        vec2 sz = vec2(textureSize(textureRGBA,0));
        float aspect = sz.x/sz.y;
    
        const float duration = 2.0;
        float t = mod(iTime, duration)/duration;
        
        const int num_samples = 8;
        const float dt = 0.002;
    
        vec3 c = vec3(0.);
    
        for( int i = 0; i < num_samples; ++i )
        {
            c += textureLod(textureRGBA, uv_for_t(uv, t, aspect), 0.).xyz;
            t += dt;
        }
    
        return vec4(c/float(num_samples), 1.);
    }
    
    void main()
    {
        vec2 uv = texCoordVarying;
    
        frag_color = transition_diagonal(uv, uv, iTime, iChannel0);
    }
""", drawSize
)
