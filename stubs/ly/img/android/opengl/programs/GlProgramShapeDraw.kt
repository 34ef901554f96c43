// Stand-in for the photo editor's GL shape program (part of its renderer, which is not in the
// repository): draws a texture as it is over the shape that it is enabled on.
package ly.img.android.opengl.programs

import android.opengl.GLES20
import gl.ShaderProgram
import ly.img.android.opengl.textures.GlTexture

class GlProgramShapeDraw : ShaderProgram(DEFAULT, false) {
    /** The texture drawn, on the first texture unit. */
    fun setUniformImage(texture: GlTexture) {
        texture.bindTexture(getUniformLocation("u_image"), GLES20.GL_TEXTURE0)
    }
}
