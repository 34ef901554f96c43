// Stand-in for the photo editor's GL helpers (part of its renderer, which is not in the
// repository): a draw of vertices with a program and a texture.
package gl

import android.opengl.GLES20

object GlUtils {
    /** Draws [count] vertices from [first] with the program, the texture bound to unit [unit]. */
    @JvmStatic
    fun drawQuad(program: ShaderProgram, texture: Int, unit: Int, first: Int, count: Int) {
        program.useProgram()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, first, count)
    }
}
