/*
 * Renders a wrap-around vertical scroll. A pass-through vertex shader feeds a fragment shader that
 * shifts the sampled row by an amount that grows as iTime advances against effectDuration.
 */
package com.fenriro.sdk.effects.ve.transitions.scrolldown

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class ScrollDownTransitionRenderer(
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
     * Progress p = min(iTime / effectDuration, 1) gives a shift of 2p², so the motion speeds up
     * and wraps twice. At p = 0.5, uv.y 0.2 samples fract(0.2 - 0.5) = 0.7; at p = 1 the shift of
     * 2 returns every pixel to its own texel.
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
    
    uniform float iTime;
    uniform sampler2D iChannel0;
    uniform float effectDuration; //sec
    
    in vec2 v_texCoord;
    out vec4 fragColor;

    void main()
    {
        float fxProgress = min(iTime / effectDuration, 1.);
        float slide = fxProgress * fxProgress * 2.;
        vec2 uv = v_texCoord;
        uv.y = fract(uv.y - slide);
        vec4 color = texture(iChannel0, uv);    
        fragColor = color;
    }
    """
    }
}
