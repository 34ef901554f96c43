// Stand-in for the photo editor's render-target texture (part of its renderer, which is not in the
// repository): a texture of a size that an operation renders into.
package ly.img.android.opengl.textures

import android.graphics.Color
import android.opengl.GLES20
import gl.ShaderProgram

class GlFrameBufferTexture @JvmOverloads constructor(width: Int = 1, height: Int = 1) : GlTexture() {
    init {
        changeSize(width, height)
    }

    private var frameBuffer = 0

    private val copyProgram by lazy { ShaderProgram(ShaderProgram.DEFAULT, false) }

    fun changeSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    /** Takes the size of the other texture. */
    fun matchSize(texture: GlTexture) {
        changeSize(texture.width, texture.height)
    }

    /** How the texture is sampled when scaled and at its edges. */
    fun setFilterAndWrap(minFilter: Int, magFilter: Int, wrapS: Int, wrapT: Int) {
        bindTexture()
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT)
    }

    /** Makes the texture the target of the draws that follow, cleared to the colour first if asked. */
    fun startRecord(clearColor: Int, clear: Boolean) {
        if (frameBuffer == 0) {
            val names = IntArray(1)
            GLES20.glGenFramebuffers(1, names, 0)
            frameBuffer = names[0]
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, bindTexture(), 0)
        GLES20.glViewport(0, 0, width, height)
        if (clear) {
            GLES20.glClearColor(Color.red(clearColor) / 255f, Color.green(clearColor) / 255f, Color.blue(clearColor) / 255f, Color.alpha(clearColor) / 255f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }
    }

    /** Takes the size and the content of the other texture. */
    fun copyTexture(texture: GlTexture) {
        matchSize(texture)
        startRecord(0, true)
        copyProgram.apply {
            texture.bindTexture(getUniformLocation("u_image"), GLES20.GL_TEXTURE0)
            draw()
        }
        stopRecord()
    }

    /** Draws go to the screen again. */
    fun stopRecord() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }
}
