/*
 * Renders a vertical scroll that reflects at the frame edges instead of wrapping, blurred along
 * the motion. Progress from iTime over effectDuration is eased with smoothstep, shifts y by up to
 * 2, and is folded back into 0..1.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollmirroreddown

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * mProgramHandle must already be set when the superclass constructor finishes, since the
 * effectDuration lookup runs right after it.
 */
class ScrollMirroredDownTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) : AdaptiveVisualEffectRenderer(
    VERTEX_SHADER,
    FRAGMENT_SHADER,
    drawSize
) {
    /**
     * Location of the effectDuration uniform (duration in sec)
     */
    private val uniformDuration: Int = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }

    /**
     * abs(mod(u + 1, 2) - 1) mirrors rather than wraps: a shifted y of -0.8 at t = 0.5 becomes
     * 0.8, so mid-transition shows the frame flipped, and a full shift of -2 lands back on y. Each
     * of the 8 samples advances t by 0.005·(1 - 2|t - 0.5|), so the blur peaks midway and fades to
     * none at both ends.
     */
    companion object {
        /* language=glsl */
        private const val VERTEX_SHADER =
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

        /* language=glsl */
        private const val FRAGMENT_SHADER =
            """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    #define SINGLE_ITERATION
    #define SCROLL_AXIS 1 // 1 for vertical
    #define FLIP_DIRECTION
    
    out vec4 frag_color;
    
    uniform float effectDuration; //sec
    
    vec2 uv_for_t( vec2 uv, float t )
    {
    #ifdef FLIP_DIRECTION
        uv[SCROLL_AXIS] -= 2.*smoothstep(0.,1.,t);
    #else
        uv[SCROLL_AXIS] += 2.*smoothstep(0.,1.,t);
    #endif
        return abs(mod(uv+1.,2.)-1.);
    }
    
    vec4 transition_scroll(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. );
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );
    #endif
    
        const int num_samples = 8;
        const float dt = 0.005;
    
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
        frag_color = transition_scroll(v_texCoord);
    }
    """
    }
}
