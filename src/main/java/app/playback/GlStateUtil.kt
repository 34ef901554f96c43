package app.playback

import android.opengl.GLES20
import android.util.Log

/** The GL state the brush layer and renderer set and check. */
object GlStateUtil {
    /** Blends premultiplied colour over what is drawn. */
    @JvmStatic
    fun setupBlendMode() {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    }

    /** Logs a pending GL error. */
    @JvmStatic
    fun checkGlError() {
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GlStateUtil", "GL error 0x" + Integer.toHexString(error))
        }
    }
}
