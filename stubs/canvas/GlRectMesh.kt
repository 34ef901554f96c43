// Stand-in for the photo editor's GL rectangle (part of its renderer, which is not in the
// repository): the place of a layer on the render target and the part of its texture drawn there.
// Its draw puts the texture on unit 0 over that place in the recording texture's pixels.
package canvas

import android.graphics.Matrix
import android.graphics.RectF
import android.opengl.GLES20
import gl.ShaderProgram
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture

class GlRectMesh {
    private val position = RectF()
    private val textureRect = RectF()
    private var program: ShaderProgram? = null
    private val content = RectF()

    /** Places the rect, moved by the matrix, on the content region that the target shows. */
    fun setPositionRect(rect: RectF, matrix: Matrix?, content: RectF) {
        // A region flipped upside down (as GL's render targets count rows from the bottom) is the
        // same region in the pixels, which count rows from the top.
        this.content.set(content)
        this.content.sort()
        position.set(rect)
        matrix?.mapRect(position)
        position.offset(-this.content.left, -this.content.top)
    }

    /** The part of the texture drawn, as the rect's share of the region. */
    fun setTextureRect(rect: RectF, matrix: Matrix?, region: RectF) {
        textureRect.set(rect)
        matrix?.mapRect(textureRect)
        textureRect.offset(-region.left, -region.top)
    }

    /** Draws the whole texture over the rect, on the content region that the target shows. */
    fun setRect(rect: RectF, contentRect: RectF) {
        setPositionRect(rect, null, contentRect)
        textureRect.set(0f, 0f, 1f, 1f)
    }

    fun enable(program: ShaderProgram) {
        this.program = program
        program.useProgram()
    }

    fun draw() {
        if (program != null && !position.isEmpty) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            val target = GlFrameBufferTexture.recording.get() ?: return
            val image = GlTexture.units.get()[0]?.pixels?.let { program!!.shade(it) } ?: return
            // The content region fills the target.
            val scaleX = if (content.width() > 0) target.width / content.width() else 1f
            val scaleY = if (content.height() > 0) target.height / content.height() else 1f
            val destination = RectF(position.left * scaleX, position.top * scaleY, position.right * scaleX, position.bottom * scaleY)
            target.drawPixels(image, null, destination, true)
        }
    }

    fun disable() {
        program = null
    }
}
