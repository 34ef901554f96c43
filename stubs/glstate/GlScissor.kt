// Stand-in for the photo editor's GL state helper (part of its renderer, which is not in the
// repository): the clear colour of the frame, and a scissor box that clips drawing to a region.
package glstate

import android.graphics.RectF
import android.opengl.GLES20

class GlScissor {
    private val box = IntArray(4)

    /** Clips to the region, placed on the content (the part of the image rendered). */
    fun setClip(region: RectF, content: RectF) {
        box[0] = (region.left - content.left).toInt()
        box[1] = (region.top - content.top).toInt()
        box[2] = region.width().toInt()
        box[3] = region.height().toInt()
    }

    /** The same, under the brush layer's name. */
    fun setClipRect(region: RectF, content: RectF) = setClip(region, content)

    fun enable() {
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
        GLES20.glScissor(box[0], box[1], box[2], box[3])
    }

    fun disable() {
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
    }

    class ClearColor {
        fun setColor(red: Float, green: Float, blue: Float, alpha: Float) {
            GLES20.glClearColor(red, green, blue, alpha)
        }
    }

    companion object {
        @JvmField
        val clearColor = ClearColor()
    }
}
