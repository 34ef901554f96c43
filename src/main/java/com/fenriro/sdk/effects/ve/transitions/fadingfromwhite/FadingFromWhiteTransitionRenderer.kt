/*
 * Draws a fade from white using the same setup as the other transition renderers here. The
 * superclass compiles the two shaders, and this class finds effectDuration once and uploads it on
 * each setupRender call.
 */
package com.fenriro.sdk.effects.ve.transitions.fadingfromwhite

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class FadingFromWhiteTransitionRenderer(drawSize: Size, private val effectDuration: Float) :
    AdaptiveVisualEffectRenderer(
        VERTEX_SHADER,
        FRAGMENT_SHADER,
        drawSize
    ) {
    /**
     * Relies on mProgramHandle being set by the superclass constructor, which runs before this
     * initializer.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")
    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }

    companion object {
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
         * t = 3*iTime/effectDuration - 1 runs from -1 to 2 over the duration, which splits it into
         * thirds. In the first third the white weight ww rises from 0 to 1 while wc stays 0, so
         * black turns white. In the middle third ww falls as wc climbs, with ww + wc = 1, so each
         * pixel is a blend of white and the image and never brighter than white. In the last third
         * only the image remains. With 3 s, iTime 1.5 gives t=0.5 and an output of 0.5*c + 0.5.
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
                "    uniform float effectDuration; //sec\n" +
                "    \n" +
                "    vec4 effect_fading_from_white(vec2 uv)\n" +
                "    {\n" +
                "        float t = iTime*(3./effectDuration) - 1.;\n" +
                "        float ww = clamp( 1.-abs( t ), 0., 1. );\n" +
                "        float wc = clamp( t, 0., 1. );\n" +
                "        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;\n" +
                "        return vec4( wc*c + ww, 1. );\n" +
                "    }\n" +
                "    \n" +
                "    void main()\n" +
                "    {\n" +
                "        frag_color = effect_fading_from_white(v_texCoord);\n" +
                "    }\n" +
                "    "

    }
}
