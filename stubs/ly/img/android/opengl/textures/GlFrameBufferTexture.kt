// Stand-in for the photo editor's render-target texture (part of its renderer, which is not in the
// repository): a texture of a size that an operation renders into. The draws made while it records
// land in its pixels (see GlTexture).
package ly.img.android.opengl.textures

import android.graphics.Color
import android.opengl.GLES20
import gl.ShaderProgram

open class GlFrameBufferTexture @JvmOverloads constructor(width: Int = 1, height: Int = 1) : GlTexture() {
    init {
        changeSize(width, height)
    }

    private var frameBuffer = 0

    /** The texture that recorded before this one started, which records again after it stops. */
    private var previous: GlFrameBufferTexture? = null

    private val copyProgram by lazy { ShaderProgram(ShaderProgram.DEFAULT, false) }

    fun changeSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    /** Takes the size of the other texture. */
    fun matchSize(texture: GlTexture) {
        changeSize(texture.width, texture.height)
    }

    /** Makes the texture the target of the draws that follow, cleared to the colour first if asked. */
    fun startRecord(clearColor: Int, clear: Boolean) {
        if (frameBuffer == 0) {
            val names = IntArray(1)
            GLES20.glGenFramebuffers(1, names, 0)
            frameBuffer = names[0]
        }
        previous = recording.get()?.takeIf { it !== this }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, bindTexture(), 0)
        GLES20.glViewport(0, 0, width, height)
        ensurePixels()
        if (clear) {
            GLES20.glClearColor(Color.red(clearColor) / 255f, Color.green(clearColor) / 255f, Color.blue(clearColor) / 255f, Color.alpha(clearColor) / 255f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            pixels?.eraseColor(clearColor)
        }
        recording.set(this)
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

    /** Draws go where they went before the recording started: the screen, or another texture. */
    fun stopRecord() {
        val before = previous
        previous = null
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, before?.frameBuffer ?: 0)
        recording.set(before)
    }

    companion object {
        /** The texture that the draws on this thread go to, null for the screen. */
        internal val recording = ThreadLocal<GlFrameBufferTexture?>()
    }
}
