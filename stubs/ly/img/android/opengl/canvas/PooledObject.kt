// Stand-in for the photo editor's GL object base (part of its renderer, which is not in the
// repository): an object that holds GL resources and is told when the GL context drops them.
package ly.img.android.opengl.canvas

import android.opengl.GLES20

abstract class PooledObject {
    /** The GL resources are gone; they are made again on next use. */
    open fun onRelease() {}

    /** The object is used again after a release. */
    open fun onRebound() {}

    /** Drops the object's GL resources. */
    fun releaseGlContext() {
        onRelease()
    }

    companion object {
        @JvmStatic
        fun deleteBuffer(bufferId: Int) {
            GLES20.glDeleteBuffers(1, intArrayOf(bufferId), 0)
        }
    }
}
