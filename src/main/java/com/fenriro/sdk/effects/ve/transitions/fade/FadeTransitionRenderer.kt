/*
 * Draws a fade through black. The superclass builds the program from the pass-through vertex
 * shader and the fragment shader below, and this class uploads the duration uniform on each
 * setupRender call. The shader scales the sampled color by the elapsed time measured against half
 * the duration.
 */
package com.fenriro.sdk.effects.ve.transitions.fade

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class FadeTransitionRenderer(drawSize: Size, private val effectDuration: Float) :
    AdaptiveVisualEffectRenderer(
        VERTEX_SHADER,
        FRAGMENT_SHADER,
        drawSize
    ) {
    /**
     * Reads mProgramHandle after the superclass constructor has built it, and needs a current GL
     * context.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")
    /**
     * The value lands in whichever program is bound, so this program must be in use when this
     * runs.
     */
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
         * progress = iTime/(effectDuration/2). From 0 to 1 the color falls to black, from 1 to 2
         * it rises back, and outside that range the frame is unchanged. With a 2 s duration, iTime
         * 0.5 gives half brightness, 1.0 gives black, 1.5 gives half again and 3.0 gives the
         * original color. Alpha is always 1.
         */
        private val FRAGMENT_SHADER = "#version 300 es\n" +
                "    precision highp float;\n" +
                "    \n" +
                "    uniform float iTime;\n" +
                "    uniform sampler2D iChannel0;\n" +
                "    uniform float effectDuration; //sec\n" +
                "    \n" +
                "    in vec2 v_texCoord;\n" +
                "    out vec4 fragColor;\n" +
                "    \n" +
                "    void main()\n" +
                "    {\n" +
                "        vec4 color = texture(iChannel0, v_texCoord);\n" +
                "        vec3 adjColor = vec3(color.rgb);\n" +
                "        float halfDuration = effectDuration / 2.;\n" +
                "        float fadingProgress = iTime / halfDuration; \n" +
                "    \n" +
                "        if (fadingProgress >= 0.0 && fadingProgress <= 1.0) {\n" +
                "            adjColor = color.rgb * (1.0 - fadingProgress);\n" +
                "        } else if (fadingProgress > 1.0 && fadingProgress <= 2.0) {\n" +
                "            adjColor = color.rgb * (fadingProgress - 1.0);\n" +
                "        }\n" +
                "    \n" +
                "        fragColor = vec4(adjColor, 1.0);\n" +
                "    }\n" +
                "    "

    }
}
