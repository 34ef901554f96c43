/*
 * Renders a transition frame by scaling iChannel0's texture coordinates about (0.3, 0.3), folding
 * them back into 0..1 as mirrored tiles, and averaging eight samples taken at slightly later
 * progress values so the motion blurs. Both shader sources and drawSize go to
 * AdaptiveVisualEffectRenderer. The effectDuration uniform is then located once and uploaded on
 * every setupRender.
 */
package com.fenriro.sdk.effects.ve.transitions.retractionminus

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * Progress t is iTime/effectDuration clamped to 0..1, so effectDuration must be positive and in
 * iTime's unit. The scale is 1-t below 0.5 and 2-t from 0.5 on: t=0.25 gives 0.75, t=0.49 gives
 * 0.51, t=0.5 jumps to 1.5, and t=1 returns to 1. Each sample adds 0.01*(1-2|t-0.5|) to t, which
 * is 0.01 at mid-transition and 0 at the ends.
 */
internal class RetractionMinusTransitionRenderer(drawSize: Size, private val effectDuration: Float) : AdaptiveVisualEffectRenderer(
    """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
""",

    """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define SINGLE_ITERATION
    //#define FLIP_DIRECTION
    
    
    uniform float effectDuration; //sec
    
    vec2 uv_for_t( vec2 uv, float t )
    {
    #ifdef FLIP_DIRECTION
        t = 1. - t;
    #endif
        float s = -t+(t<0.5?1.:2.);
        uv -= 0.3;
        uv = s * uv;
        uv += 0.3;
    
        return abs(mod(uv+1.,2.)-1.);
    }
    
    vec4 transition_retraction(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. );
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );
    #endif
    
        const int num_samples = 8;
        const float dt = 0.01;
    
        vec3 c = vec3(0.);
    
        for( int i = 0; i < num_samples; ++i )
        {
            c += textureLod( iChannel0, uv_for_t( uv, t ), 0. ).xyz;
            t += dt*(1.-2.*abs(t-0.5));
        }
        c *= 1./float(num_samples);
    
        return vec4(c, 1.);
    }
    
    void main()
    {
        frag_color = transition_retraction(v_texCoord);
    }
    """,
    drawSize) {

    // Runs after the superclass constructor, so mProgramHandle is already set; under GLES a
    // location of -1 makes the later upload a no-op.
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")
    override fun setupRender(time: Float) {
        // time is ignored, and glUniform1f writes to the program in use, so mProgramHandle must be
        // bound when this runs.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}
