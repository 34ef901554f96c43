// Stand-in for the photo editor's GL program that draws a layer texture over the image below it
// (part of its renderer, which is not in the repository).
package programs

import android.opengl.GLES20
import gl.ShaderProgram
import ly.img.android.opengl.textures.GlTexture

class LayerDrawProgram : ShaderProgram(DEFAULT, false) {
    var texture: GlTexture? = null

    @JvmField
    var uImagePosition = -1

    @JvmField
    var uAlphaPosition = -1

    @JvmField
    var uBackgroundImagePosition = -1

    private var uBlendModePosition = -1

    /** Draws the texture: it goes on unit 0 as u_image. */
    fun setUniformImage(image: GlTexture) {
        texture = image
        if (uImagePosition == -1) uImagePosition = getUniformLocation("u_image")
        image.bindTexture(uImagePosition, GLES20.GL_TEXTURE0)
    }

    /** How the layer mixes with the image below, by the index of its blend mode. */
    fun setBlendModeIndex(index: Int) {
        if (uBlendModePosition == -1) uBlendModePosition = getUniformLocation("u_blendMode")
        GLES20.glUniform1i(uBlendModePosition, index)
    }
}
