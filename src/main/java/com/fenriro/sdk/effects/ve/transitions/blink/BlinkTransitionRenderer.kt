/*
 * Draws a blink transition on the GPU, masking the input texture with two large circles that close
 * to black at mid-duration and open again. The superclass builds the program from the two shader
 * sources. This class then looks up the effectDuration uniform once and uploads the fixed duration
 * on each setupRender call. The iTime and iChannel0 uniforms are not set in this class.
 */
package com.fenriro.sdk.effects.ve.transitions.blink

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class BlinkTransitionRenderer(drawSize: Size, private val effectDuration: Float) :
    AdaptiveVisualEffectRenderer(
        VERTEX_SHADER,
        FRAGMENT_SHADER,
        drawSize
    ){
    /**
     * Kotlin runs this initializer after the superclass constructor, so mProgramHandle already
     * holds the built program. The lookup needs a current GL context, and a location of -1 turns
     * the upload into a no-op.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")
    /**
     * glUniform1f writes to the currently bound program, so this program must be in use when
     * setupRender runs.
     */
    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }

    companion object {
        /**
         * Passes position straight to clip space and forwards texCoord unchanged.
         */
        private val VERTEX_SHADER = "#version 300 es\n" +
                "    in vec4 position;\n" +
                "    in vec2 texCoord;\n" +
                "    out vec2 v_texCoord;\n" +
                "\n" +
                "    void main()\n" +
                "    {\n" +
                "        gl_Position = position;\n" +
                "        v_texCoord = texCoord;\n" +
                "    }\n"

        /**
         * t = clamp(iTime/effectDuration, 0, 1) is folded by abs(1-2t) into a 1 to 0 to 1 path.
         * Without SINGLE_ITERATION, t would instead repeat every 2*effectDuration. At t=1 both
         * circles are centred at the origin with R1 = sqrt(1+aspect²), the corner distance in
         * aspect-scaled space, so every pixel keeps a=1. At t=0 the centres sit at y=±10 with
         * R1=9.6 and R0=10. Every pixel is then at least 10 from one centre, so a=0 everywhere. In
         * between, the visible area is the lens where the two circles meet, with a 0.4-wide soft
         * edge.
         */
        private val FRAGMENT_SHADER = "#version 300 es\n" +
                "    precision highp float;\n" +
                "    \n" +
                "    in vec2 v_texCoord;\n" +
                "    uniform sampler2D iChannel0;\n" +
                "    uniform float iTime;\n" +
                "    \n" +
                "    out vec4 frag_color;\n" +
                "    \n" +
                "    #define SINGLE_ITERATION\n" +
                "    \n" +
                "    uniform float effectDuration; //sec\n" +
                "    \n" +
                "    vec4 transition_blink(vec2 uv)\n" +
                "    {\n" +
                "    #ifdef SINGLE_ITERATION\n" +
                "        float t = clamp( iTime/effectDuration, 0., 1. );\n" +
                "    #else\n" +
                "        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );\n" +
                "    #endif\n" +
                "    \n" +
                "        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;\n" +
                "    \n" +
                "        t = abs(1.-t*2.);\n" +
                "    \n" +
                "        vec2 sz = vec2(textureSize(iChannel0,0));\n" +
                "        float aspect = sz.x/sz.y;\n" +
                "        \n" +
                "    \n" +
                "        vec2 v = (uv*2.-1.);\n" +
                "        v.x *= aspect;\n" +
                "    \n" +
                "        const float falloff_size = 0.4;\n" +
                "        float R01 = sqrt( 1. + aspect*aspect );\n" +
                "        float R00 = R01 + falloff_size;\n" +
                "        const float C0 = 0.f;\n" +
                "    \n" +
                "        const float R10 = 10.f;\n" +
                "        const float R11 = R10 - falloff_size;\n" +
                "        const float C1 = R10;\n" +
                "    \n" +
                "        float C = mix( C1, C0, t );\n" +
                "        float R0 = mix( R10, R00, t );\n" +
                "        float R1 = mix( R11, R01, t );\n" +
                "    \n" +
                "        float r_p = length( v + vec2(0.,C) );\n" +
                "        float r_m = length( v - vec2(0.,C) );\n" +
                "        \n" +
                "        float a_p = clamp( 1. - (r_p - R1)/(R0-R1), 0., 1. );\n" +
                "        float a_m = clamp( 1. - (r_m - R1)/(R0-R1), 0., 1. );\n" +
                "        float a = a_p*a_m;\n" +
                "    \n" +
                "        return vec4(c*a, 1.);\n" +
                "    }\n" +
                "    \n" +
                "    void main()\n" +
                "    {\n" +
                "        frag_color = transition_blink(v_texCoord);\n" +
                "    }\n" +
                "    "

    }
}
