// Stand-in for the photo editor's GL clarity program (part of its renderer, which is not in the
// repository): raises the local contrast against the neighbouring pixels by the clarity, then
// applies a colour matrix; its uniforms' locations, looked up once.
package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix
import android.opengl.GLES20
import gl.ShaderProgram

class GlProgramClarity : ShaderProgram(CLARITY, false) {
    @JvmField
    var imageHandle = -1

    @JvmField
    var pixelDimensionHandle = -1

    @JvmField
    var clarityHandle = -1

    fun getUniform(name: String): Int = getUniformLocation(name)

    /** Hands the matrix to the shader: GL takes it column by column, and the offset in 0 to 1. */
    fun setColorMatrix(colorMatrix: ColorMatrix) {
        val values = colorMatrix.array
        val matrix = FloatArray(16) { values[(it % 4) * 5 + it / 4] }
        GLES20.glUniformMatrix4fv(getUniform("u_colorMatrix"), 1, false, matrix, 0)
        GLES20.glUniform4f(getUniform("u_colorOffset"), values[4] / 255f, values[9] / 255f, values[14] / 255f, values[19] / 255f)
    }

    companion object {
        const val CLARITY = "precision mediump float;varying vec2 v_texCoord;uniform sampler2D u_image;" +
            "uniform vec2 u_pixelDimension;uniform float u_clarity;uniform mat4 u_colorMatrix;uniform vec4 u_colorOffset;" +
            "void main(){vec4 c=texture2D(u_image,v_texCoord);vec2 d=u_pixelDimension*4.0;" +
            "vec4 b=(texture2D(u_image,v_texCoord+vec2(d.x,0.0))+texture2D(u_image,v_texCoord-vec2(d.x,0.0))+" +
            "texture2D(u_image,v_texCoord+vec2(0.0,d.y))+texture2D(u_image,v_texCoord-vec2(0.0,d.y)))*0.25;" +
            "c.rgb+=(c.rgb-b.rgb)*u_clarity;gl_FragColor=clamp(u_colorMatrix*c+u_colorOffset,0.0,1.0);}"
    }
}
