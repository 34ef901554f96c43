// Stand-in for the photo editor's brush shader (part of its renderer, which is not in the
// repository): it draws round brush stamps as GL points, of the brush's colour, size and hardness.
// GLES20 draws nothing here, so its draw also stamps the points into the recording texture's
// pixels (see GlTexture).
package shaders

import android.graphics.Color
import android.opengl.GLES20
import gl.ShaderProgram
import ly.img.android.opengl.textures.GlFrameBufferTexture

class BrushShader : ShaderProgram(DEFAULT, false) {
    private var color = Color.WHITE
    private var radius = 1f
    private var hardness = 1f

    /** The stamps' colour, radius (in pixels of the target) and hardness (0 soft to 1 hard). */
    fun setBrush(color: Int, radius: Float, hardness: Float) {
        this.color = color
        this.radius = radius
        this.hardness = hardness
        GLES20.glUniform4f(getUniformLocation("u_color"), Color.red(color) / 255f, Color.green(color) / 255f,
            Color.blue(color) / 255f, Color.alpha(color) / 255f)
        GLES20.glUniform1f(getUniformLocation("u_size"), radius * 2)
        GLES20.glUniform1f(getUniformLocation("u_hardness"), hardness)
    }

    /** Draws a stamp on each of the first [count] points (x, y pairs in the target's pixels). */
    fun drawPoints(points: FloatArray, count: Int) {
        useProgram()
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count)
        GlFrameBufferTexture.recording.get()?.drawStamps(points, count, color, radius, hardness)
    }
}
