/*
 * Fades one texture up from black: the fragment shader scales the sampled colour by a progress t,
 * which is iTime divided by effectDuration and clamped to 0..1, and always writes full alpha.
 */
package com.fenriro.sdk.effects.ve.transitions.fromDark

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class FromDarkTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) : AdaptiveVisualEffectRenderer(VERTEX_SHADER, FRAGMENT_SHADER, drawSize) {

    /**
     * Looked up once as the object is built, so mProgramHandle must already hold a linked program;
     * if the name is not found GL returns -1 and the upload in setupRender is silently ignored.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")
    /**
     * Passes the effect duration to the shader before rendering.
     */
    override fun setupRender(time: Float) {
        // The time argument is unused, because progress comes from iTime, which the shader divides
        // by this value; both must share one unit. Example: iTime 0.5 and duration 2 give t 0.25,
        // a quarter-bright frame.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }


    /**
     * Once iTime reaches effectDuration, t stays at 1 and the frame shows unchanged; a zero
     * duration makes the division non-finite.
     */
    companion object {

        /**
         * Vertex shader source code of the from-dark transition.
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
         * Fragment shader source code of the from-dark transition.
         */
        private val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    uniform float effectDuration; //sec
    
    vec4 effect_from_dark(vec2 uv)
    {
        float t = clamp(iTime/effectDuration,0.,1.);
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
        return vec4( t*c, 1. );
    }
    
    void main()
    {
        frag_color = effect_from_dark(v_texCoord);
    }
    """
    }
}
