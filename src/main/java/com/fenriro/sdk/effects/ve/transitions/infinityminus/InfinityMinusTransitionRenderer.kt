/*
 * Renders a two-phase zoom on one texture with the same shader as the infinity-plus renderer, but
 * with FLIP_DIRECTION defined, so progress t runs from 1 down to 0. In the first half of the time
 * the frame shrinks toward its middle: coordinates are divided by a falling factor, and anything
 * outside the box fills with the colour sampled at the centre. In the second half every pixel
 * starts out sampling the centre point, and the scale then grows back to the full frame.
 */
package com.fenriro.sdk.effects.ve.transitions.infinityminus

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * effectDuration only sets the pace; the shader clamps iTime/effectDuration to 0..1, so time past
 * the duration holds the final frame.
 */
class InfinityMinusTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) : AdaptiveVisualEffectRenderer(VERTEX_SHADER, FRAGMENT_SHADER, drawSize) {

    /**
     * Resolved once at construction against the already linked program; a missing name yields -1,
     * which makes the later upload a no-op.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")
    /**
     * Setup effect for render
     */
    override fun setupRender(time: Float) {
        // Uploads only the duration; the time argument is unused.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }


    /**
     * Worked example: progress 0.25 flips to t 0.75 and takes the second branch, where t becomes
     * 0.5, zoom_t 0.5 and the divisor 0.6. Points lying more than about 0.6 from the centre in
     * -1..1 space then sample outside the box and show the centre colour, and the mask
     * (1-u²)(1-v²) softens the edges.
     */
    companion object {

        /**
         * Vertex shader source code of the infinity minus transition.
         */
        private val VERTEX_SHADER =
            """#version 300 es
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
         * Fragment shader source code of the infinity minus transition.
         */
        private val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define SINGLE_ITERATION
    #define FLIP_DIRECTION
    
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
