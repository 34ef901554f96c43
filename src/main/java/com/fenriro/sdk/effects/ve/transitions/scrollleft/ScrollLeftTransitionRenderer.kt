/*
 * Renders a wrap-around horizontal scroll. The fragment shader adds a time-driven offset to the
 * sampled column and wraps it with fract, so the frame ends where it began.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollleft

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class ScrollLeftTransitionRenderer(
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
    private val uniformDuration: Int =
        GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    /**
     * Pushes effectDuration each time; the shader divides iTime by it, so a duration of zero
     * leaves progress undefined in GLSL.
     */
    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }

    /**
     * Uses the same schedule as the vertical scroll, but on x and with a plus sign. At p = 0.5 the
     * shift is 2·0.25 = 0.5, so uv.x 0.2 samples fract(0.7) = 0.7; at p = 1 the shift is 2 and the
     * image is back in place.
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
        uv.x = fract(uv.x + slide);
        vec4 color = texture(iChannel0, uv);    
        fragColor = color;
    }
    """
    }
}
