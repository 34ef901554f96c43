/*
 * Adds a pulsing white flash to each frame. setupRender uploads an eased brightness and a
 * pseudo-random light position as uniforms, and the fragment shader adds that brightness to the
 * texture colour, weighted by how close the pixel is to the light point.
 */
package com.fenriro.sdk.effects.ve.visual.flash

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer
import com.fenriro.sdk.core.effects.BNBValuesAnimatorParameters
import com.fenriro.sdk.effects.ve.visual.NativeInterpolator
import app.gl2.GlUtils
import java.util.Random

class FlashRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(
    """#version 300 es
   in vec4 position;
   in vec2 texCoord;
   out vec2 texCoordVarying;
   void main()
   {
      gl_Position = position;
      texCoordVarying = texCoord;
   }
""",
    fragmentShader = """#version 300 es
    precision highp float;
    uniform sampler2D iChannel0;
    uniform highp vec4 color;
    uniform highp vec4 pointOfLight;
    in highp vec2 texCoordVarying;
    out vec4 frag_color;

    void main()
    {
        highp vec2 lightDir = pointOfLight.xy - texCoordVarying;
        highp float factor2 = clamp((10.0 * pointOfLight.z - dot(lightDir, lightDir)), 0.0, 1.0);
        frag_color = texture(iChannel0, texCoordVarying) + factor2 * color;
    }
""",
    drawSize = drawSize
) {

    private val uniformColor: Int
    private val uniformPoint: Int
    private val rand = Random()
    private val animatorParams: BNBValuesAnimatorParameters

    init {
        // Locations are read from the program set up by the base constructor, which runs before
        // this init block. A name the shader lacks yields -1, and GL silently ignores uploads to
        // location -1.
        uniformColor = GLES20.glGetUniformLocation(mProgramHandle, "color")
        uniformPoint = GLES20.glGetUniformLocation(mProgramHandle, "pointOfLight")
        GlUtils.trace(" Load Flash ")
        animatorParams = BNBValuesAnimatorParameters(150, 0, 0, 500, 10000, false)
    }

    public override fun setupRender(videoTime: Float) {
        val alpha = NativeInterpolator.animatedFloatExpoEaseInOut(animatorParams, videoTime, 0f, 0.7f)
        // Seeding from the time in microseconds makes the same videoTime always give the same
        // light position, so re-rendering a frame repeats it exactly.
        rand.setSeed((videoTime * 1000000).toLong())

        val angle = rand.nextFloat() * 2f
        val pointX = rand.nextFloat() * 255
        // glUniform4f targets the program in use, so this must run while the effect's program is
        // bound. All four channels get alpha, so grey and alpha are added alike.
        GLES20.glUniform4f(uniformColor, alpha, alpha, alpha, alpha)
        // The shader reads x as the light's x, 0 as its y, and z for the radius term. With
        // texCoords in 0..1 and x below 2, the squared distance is at most 5, so any pointX of 0.5
        // or more makes the flash factor 1 across the whole frame.
        GLES20.glUniform4f(uniformPoint, angle, 0f, pointX, 0f)

    }
}
