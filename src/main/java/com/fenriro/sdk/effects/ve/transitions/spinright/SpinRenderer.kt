/*
 * Rotates the sampled frame about its center by progress times a full turn, where progress =
 * iTime/effectDuration capped at 1, so the image starts and ends unrotated. Angles are taken after
 * dividing y by the aspect ratio so the spin stays circular, and a hashed per-ring jitter scaled
 * by 4p(1-p) peaks at p = 0.5. The superclass compiles the two shader sources and owns iTime; this
 * class only feeds effectDuration.
 */
package com.fenriro.sdk.effects.ve.transitions.spinright

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class SpinRenderer(drawSize: Size, private val effectDuration: Float) :
    AdaptiveVisualEffectRenderer(
        //language=GLSL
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
        //language=GLSL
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
        float fxProgress = min(iTime / effectDuration, 1.);

        vec2 tex_sz = vec2(textureSize(iChannel0, 0));
        float aspect = tex_sz.x / tex_sz.y;

        vec2 v = v_texCoord * 2. - 1.;
        v.y /= aspect;

        float r = length(v);
        float a = atan(v.y, v.x);

        a += fxProgress * 6.2831853;

        float twist_rings = float(textureSize(iChannel0, 0).x) * 0.5; // 2px wide rings
        const float max_twist = 0.5; // radians
        float twist_modulate = max(4. * fxProgress * (1. - fxProgress), 0.); // quadratic from 0 at fxProgress=0, through 1 at fxProgress=0.5 and to 0 at fxProgress=1
        a += hash1(floor(r * twist_rings)) * max_twist * twist_modulate;

        vec2 uv = vec2(cos(a), sin(a)) * r;
        uv.y *= aspect;
        uv = uv * 0.5 + 0.5;

        vec4 color = texture(iChannel0, uv);
        fragColor = color;
    }
    """,
        drawSize) {
    // Looked up once, after the superclass has linked mProgramHandle; a location of -1 makes the
    // upload a no-op.
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        // The time argument is not used here.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}
