/*
 * Fades one texture down to black: the shader multiplies the sampled colour by one minus the
 * clamped ratio of iTime to effectDuration, the mirror image of the from-dark renderer.
 */
package com.fenriro.sdk.effects.ve.transitions.intoDark

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class IntoDarkTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) : AdaptiveVisualEffectRenderer(VERTEX_SHADER, FRAGMENT_SHADER, drawSize) {

    /**
     * Queried once during construction on the linked program; an absent uniform gives -1, and
     * setting it then has no effect.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")
    /**
     * Setup [EffectRenderer]
     */
    override fun setupRender(time: Float) {
        // The time argument is not used; only the duration is uploaded.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }


    /**
     * Example: iTime 0.5 over duration 2 gives t 0.75, a three-quarter-bright frame; from iTime 2
     * on, the output stays black with alpha 1.
     */
    companion object {

        /**
         * Vertex shader source code of the into-dark transition.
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
         * Fragment shader source code of the into-dark transition.
         */
        private val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    uniform float effectDuration; //sec
    
    vec4 effect_into_dark(vec2 uv)
    {
        float t = 1. - clamp(iTime/effectDuration,0.,1.);
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
        return vec4( t*c, 1. );
    }
    
    void main()
    {
        frag_color = effect_into_dark(v_texCoord);
    }
    """
    }
}
