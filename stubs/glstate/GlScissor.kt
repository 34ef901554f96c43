// Stand-in for the photo editor's GL state helper (part of its renderer, which is not in the
// repository): the clear colour of the frame.
package glstate

import android.opengl.GLES20

object GlScissor {
    @JvmField
    val clearColor = ClearColor()

    class ClearColor {
        fun setColor(red: Float, green: Float, blue: Float, alpha: Float) {
            GLES20.glClearColor(red, green, blue, alpha)
        }
    }
}
