/*
 * Shifts each row of the input texture along x by subtracting an amount that grows over time and
 * varies a little per row, wrapping with fract. setupRender uploads only the duration; iTime and
 * iChannel0 are not set by this class.
 */
package com.fenriro.sdk.effects.ve.transitions.whipright

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * With p = min(iTime/effectDuration, 1), slide = 2p² plus a hashed 0–0.15 offset per two-texel
 * row, and that slide is subtracted from x. For example, p = 0.5, x = 0.3 and offset 0 give -0.2,
 * which samples 0.8. Where x - slide ≤ -1, which holds everywhere at p = 1, the unshifted x is
 * sampled. A zero effectDuration makes the division undefined.
 */
class WhipRightTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) : AdaptiveVisualEffectRenderer(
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
    
    uniform float iTime;
    uniform sampler2D iChannel0;
    uniform float effectDuration; //sec
    
    in vec2 v_texCoord;
    out vec4 fragColor;
    
    float hash1(float p)
    {
        p = fract(p * .1031);
        p *= p + 33.33;
        p *= p + p;
        return fract(p);
    }

    void main()
    {
        float fxProgress = min(iTime / effectDuration,  1.);
        float slide = fxProgress * fxProgress * 2.;
        vec2 uv = v_texCoord;

        float whip_lines = float(textureSize(iChannel0, 0).y) * 0.5; // 2px wide lines
        const float max_whip = 0.15;
        slide += hash1(floor(uv.y * whip_lines)) * max_whip;

        uv.x = uv.x - slide;
        uv.x = uv.x > -1. ? fract(uv.x) : v_texCoord.x;

        vec4 color = texture(iChannel0, uv);
        fragColor = color;
    }
    """,
    drawSize
) {
    /**
     * This runs after the superclass constructor has set up mProgramHandle. It yields -1 if the
     * shader drops the uniform, and glUniform1f then ignores the write.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        // glUniform1f writes to the program in use, so this must run while mProgramHandle is
        // bound.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}
