/*
 * Scrolls the texture horizontally with wraparound and a quadratic ease-in. The class uploads
 * effectDuration each frame, and the shaders are package-level constants of this package.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollright

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class ScrollRightTransitionRenderer(
    drawSize: Size,
    // sec
    private val effectDuration: Float
) : AdaptiveVisualEffectRenderer(VERTEX, FRAGMENT, drawSize) {

    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}

internal const val VERTEX = """#version 300 es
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
 * slide = p*p*2, with p = min(iTime/effectDuration, 1). fract(x - slide) wraps, so at p=0.5 x=0.2
 * samples 0.7, and at p=1 slide is 2 and the frame equals the input.
 */
internal const val FRAGMENT = """#version 300 es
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
        uv.x = fract(uv.x - slide);
        vec4 color = texture(iChannel0, uv);    
        fragColor = color;
    }
    """
