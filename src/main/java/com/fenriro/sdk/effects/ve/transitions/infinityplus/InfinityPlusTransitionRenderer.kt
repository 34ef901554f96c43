/*
 * Renders a two-phase zoom into and out of the frame's centre. Progress t is iTime over
 * effectDuration, clamped, and it is not flipped, because FLIP_DIRECTION is commented out. Below
 * 0.5 the frame zooms into its centre, and above 0.5 it grows back out from a point over a
 * centre-coloured field.
 */
package com.fenriro.sdk.effects.ve.transitions.infinityplus

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * Identical to the infinity-minus renderer apart from the direction flag, so shader edits usually
 * belong in both.
 */
class InfinityPlusTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) : AdaptiveVisualEffectRenderer(VERTEX_SHADER, FRAGMENT_SHADER, drawSize) {
    /**
     * Fetched once after the base class has built mProgramHandle; -1 is returned for an unknown
     * name, and GL then ignores the upload.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(
        mProgramHandle,
        "effectDuration"
    )

    /**
     * Setup render
     */
    override fun setupRender(time: Float) {
        // Sends only effectDuration; time is ignored here.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }

    /**
     * Example: progress 0.25 takes the first branch, where t becomes 0.5 and smoothstep gives 0.5,
     * so coordinates are pulled halfway to the centre, a 2x zoom. At 0.5 the scale is 0 and every
     * pixel samples the centre. Past it, the mask a reaches 1 once zoom_t passes 1/1.2.
     */
    companion object {
        /**
         * Pass-through vertex stage: positions are emitted unchanged and texCoord is forwarded as
         * v_texCoord.
         */
        private val VERTEX_SHADER = """#version 300 es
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
         * Fragment shader source code of the infinity plus transition.
         */
        private val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define SINGLE_ITERATION
    //#define FLIP_DIRECTION
    
    uniform float effectDuration; //sec
    
    vec4 transition_infinity(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. );
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );
    #endif
    #ifdef FLIP_DIRECTION
        t = 1.-t;
    #endif
    
        vec3 c;
        if( t < 0.5 )
        {
            t = 1. - t*2.;
            uv = mix(smoothstep(0.,1.,uv),uv,t*t*0.75+0.25);
            uv = uv*2. - 1.;
            uv *= smoothstep(0.,1.,t);
            uv = uv*0.5 + 0.5;
            c = textureLod( iChannel0, uv, 0. ).xyz;
        }
        else
        {
            vec3 center_color = textureLod( iChannel0, vec2(0.5), 0. ).xyz;
    
            t = t*2. - 1.;
    
            float zoom_t = smoothstep(0.,1.,t);
    
            uv = mix(smoothstep(0.,1.,uv),uv,t*t*0.75+0.25);
            uv = uv*2. - 1.;
            uv /= clamp(zoom_t*1.2,0.,1.);
    
            vec2 axy = 1.-uv*uv;
            vec2 uvbox = 1. - step(1.,abs(uv));
            float a = uvbox.x*uvbox.y*axy.x*axy.y;
            a = mix(a,1.,clamp((zoom_t*1.2-1.)/0.2,0.,1.));
    
            uv = uv*0.5 + 0.5;
    
            c = textureLod( iChannel0, uv, 0. ).xyz;
    
            c = mix( center_color, c, a );
        }	
    
        return vec4(c, 1.);
    }
    
    void main()
    {
        frag_color = transition_infinity(v_texCoord);
    }
    """
    }
}
